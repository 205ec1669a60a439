/*
 * Opens the URL from the "url" extra in a WebView with JavaScript and zoom enabled. A cancellable
 * loading dialog is closed when a page finishes. Links keep loading in the same view. Back walks
 * the web history, except when the screen was opened with an "edis" or "pledg" extra; then it
 * closes the screen.
 */
package com.weldelin.flipmea.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.Utils;

public class WebviewLoader extends Activity {

	WebView loadonweb;
	ProgressDialog progressDialog;
	String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_webview);
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		url = getIntent().getExtras().getString("url");
		loadonweb = (WebView) findViewById(R.id.loadonweb);
		// Turns on remote debugging of web contents only on KitKat or later, where the call
		// exists, and only when the app is built as debuggable.
		enableJavaScriptDebug();
		loadonweb.setPersistentDrawingCache(0);
		loadonweb.getSettings().setJavaScriptEnabled(true);
		loadonweb.setWebChromeClient(new WebChromeClient());
		// allowing zooming in pages
		loadonweb.getSettings().setBuiltInZoomControls(true);
		loadonweb.getSettings().setSupportZoom(true);
		progressDialog = ProgressDialog
				.show(WebviewLoader.this, "",
						getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		// The empty anonymous subclass behaves exactly like myWebClient.
		loadonweb.setWebViewClient(new myWebClient() {
		});
		loadonweb.loadUrl(url);
	}

    private void enableJavaScriptDebug() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
	            && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

	public class myWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished fires for every page this view loads, not only the first; any
			// exception from closing the dialog is printed and not thrown.
			try {
				progressDialog.dismiss();
				progressDialog.cancel();
				super.onPageFinished(view, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading in the same view keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && loadonweb.canGoBack()) {
			// With either extra, the screen is finished, and control then falls through to the
			// default key handling below.
			if (getIntent().hasExtra("edis") || getIntent().hasExtra("pledg")) {
				finish();
			} // edis intent close activity
			else {
				// Returning true consumes the key, so the activity stays open while there is page
				// history.
				loadonweb.goBack();
				return true;
			}
		}
		// If it wasn't the Back key or there's no web page history, bubble up
		// to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume so the status bar colour is restored when the screen returns to
		// the front.
		Utils.applyStatusBarColor(this);

	}
}
