/*
 * Loads the pay-in web page in a WebView and passes client type, user name and the OMS session key
 * as query parameters. While the page loads, the window progress bar and title show its progress;
 * at 100 the title goes back to the app name. Links open inside the same WebView, and load errors
 * appear as a toast.
 */
package com.weldelin.flipmea.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;

import conf.Config;

public class Payin extends Activity {

	String userCode, clientType;
	final Activity activity = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.payin);
		
		WebView webView = (WebView) this.findViewById(R.id.payin_webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		userCode = User.getInstance().userName;

		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				activity.setTitle( getResources().getString( R.string.loading));
				// WebView reports progress from 0 to 100, but setProgress expects 0 to 10000, so
				// 42 becomes 4200.
				activity.setProgress(progress * 100);
				if( progress == 100)
					activity.setTitle(com.meltelin.sdk.R.string.app_name);
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			 @Override
			 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    Toast.makeText(activity, "Oops! " + description, Toast.LENGTH_SHORT).show();
			 }
			 // returning true causes the current WebView to abort loading the URL, while returning false causes the WebView to continue loading the URL as usual.
			 @Override
			 public boolean shouldOverrideUrlLoading( WebView view, String url) {
			    // Loading the link in this WebView keeps navigation inside the screen.
			    view.loadUrl(url);
			    return true; // then it is not handled by default action
			   }
			});
		
		// The client type is read from User directly; the clientType field of this class is not
		// used.
		webView.loadUrl( Config.PAYIN_URL.trim() + "?ClientType=" + User.getInstance().clientType
                + "&UserCode=" + userCode + "&OmsSessionKey=" + OMSMessageController.getInstance().omsMsgSessionKey);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared MessageHandler.currentContext at this activity each time it comes to
		// the foreground.
		MessageHandler.currentContext = Payin.this;
	}
	
	
}
