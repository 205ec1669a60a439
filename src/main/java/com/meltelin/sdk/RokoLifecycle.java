/*
 * Registers a foreground/background callback with AppLifecycle on creation; delCallback
 * unregisters it.
 */
package com.meltelin.sdk;

class RokoLifecycle {
	
	public interface Callback {public void appForeground(); public void appBackground();}
	private static final String TAG = "RokoLifecycle";
	private Callback cb;
	
	private RokoLifecycle(Callback cb){
		this.cb = cb;
		AppLifecycle.addListener(cb);
	}
	
	/**
	 * Each call registers again; keep the instance to unregister.
	 */
	public static RokoLifecycle add(Callback cb) {
		return new RokoLifecycle(cb);
	}
	
	public void delCallback() {
		AppLifecycle.removeListener(cb);
	}
	
}
