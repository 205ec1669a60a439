/*
 * Shows the terms page from Config.TERMS_URL for the user code passed in the USERCODE extra, in a
 * WebView with JavaScript enabled. A cancellable progress dialog stays up until the page reports
 * 100 percent progress. At that point the title is reset to the app name.
 */
package com.weldelin.flipmea.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldelin.flipmea.gbnpp.R;

import conf.Config;

@SuppressLint("SetJavaScriptEnabled")
public class TermsAndConditions extends Activity {
	
	final Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_conditions);

		final ProgressDialog progressDialog = ProgressDialog.show(activity, "Loading", "Please wait...", true);
		progressDialog.setCancelable(true);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		String usercode = bundle.getString("USERCODE");
		WebView termsPage = (WebView) findViewById(R.id.webViewTerms);
		termsPage.getSettings().setJavaScriptEnabled(true);
		termsPage.getSettings().setLoadWithOverviewMode(true);
		termsPage.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, final int progress) {
				activity.setTitle(getResources().getString(R.string.loading));
				// Activity progress runs from 0 to 10000, so WebView progress is scaled by 100;
				// for example, 45 becomes 4500.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					activity.setTitle(com.meltelin.sdk.R.string.app_name);
					progressDialog.dismiss();
				}
			}
		});
		termsPage.setWebViewClient(new WebViewClient() {
			// Returning true after loading in the same view keeps followed links inside this
			// WebView instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		// The user code is appended as the txtUsercode query parameter; for example, code ABC
		// gives TERMS_URL?txtUsercode=ABC.
		termsPage.loadUrl(Config.TERMS_URL + "?txtUsercode=" + usercode);
	}
}
