package com.weldelin.flipmea.message;

import com.weldelin.flipmea.util.SymbolSearchHeaderInfo;

/**
 * Handler of global symbol search messages.
 * 
 */
public interface IGlobalSymbolSearchMessageHandler {
	
	public abstract void handleMessageInfo(SymbolSearchHeaderInfo symbolMsgInfo);

}
