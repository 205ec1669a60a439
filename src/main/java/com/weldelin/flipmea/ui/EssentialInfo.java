/*
 * Displays the page at Config.LICENCE in a WebView and shows the details of an X.509 certificate
 * fetched from Config.SSLCERTIFICATE. onCreate opens a loading dialog and starts the page load.
 * Each onResume starts a new CertificateFetchTask: doInBackground fills a CustomX509Certificate,
 * and onPostExecute, on the UI thread, either copies its values into twelve TextViews or hides
 * their ScrollView, then closes the dialog. onCreate also replaces the process-wide default
 * uncaught-exception handler with one that passes crashes on to the earlier handler, and onDestroy
 * puts the earlier one back.
 */
package com.weldelin.flipmea.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

public class EssentialInfo extends Activity  {
	
	/**
	 * Filled only in onPostExecute, one certificate getter per view; field12 gets getIssuedTo,
	 * while fields 6 to 11 get the validity dates, subject, key algorithm, key usage and basic
	 * constraints.
	 */
	private TextView txtsslfield1, txtsslfield2, txtsslfield3,
					txtsslfield4, txtsslfield5, txtsslfield6,
					txtsslfield7, txtsslfield8, txtsslfield9,
					txtsslfield10, txtsslfield11, txtsslfield12;

	String url = Config.LICENCE;
	/**
	 * Passed to CustomX509Certificate.setCertificate on the task's background thread, not loaded
	 * into the WebView.
	 */
	String https_url = Config.SSLCERTIFICATE; 
   
	/**
	 * Closed by CertificateFetchTask.onPostExecute, so on the normal path it covers the
	 * certificate fetch rather than the page load.
	 */
	ProgressDialog progressDialog;
	
	private WebView webView;
	
	/**
	 * Holds the default handler found at creation, so a crash is still passed to it and it can be
	 * restored later.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Holds this activity's handler so onDestroy can check whether it is still the installed one.
	 */
	private Thread.UncaughtExceptionHandler crashHandler;
	
	Handler uiHandler = new Handler();

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.login_webview);
        
    	progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
    	// Cancelable, so Back can close the spinner before the fetch ends.
    	progressDialog.setCancelable(true);
        
        webView = (WebView) findViewById(R.id.loginwebview);
        
        
        txtsslfield1 = (TextView) findViewById(R.id.ssl_field_value1);
        txtsslfield2 = (TextView) findViewById(R.id.ssl_field_value2);
        txtsslfield3 = (TextView) findViewById(R.id.ssl_field_value3);
        txtsslfield4 = (TextView) findViewById(R.id.ssl_field_value4);
        txtsslfield5 = (TextView) findViewById(R.id.ssl_field_value5);
        txtsslfield12 = (TextView) findViewById(R.id.ssl_field_value12);
        
        txtsslfield6 = (TextView) findViewById(R.id.ssl_field_value6);
        txtsslfield7 = (TextView) findViewById(R.id.ssl_field_value7);
        txtsslfield8 = (TextView) findViewById(R.id.ssl_field_value8);
        txtsslfield9 = (TextView) findViewById(R.id.ssl_field_value9);
        txtsslfield10 = (TextView) findViewById(R.id.ssl_field_value10);
        txtsslfield11 = (TextView) findViewById(R.id.ssl_field_value11);
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPersistentDrawingCache(0);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // The page sees this as window.injectedObject; only its annotated toString can be called
        // from script.
        webView.addJavascriptInterface(new JsObject(), "injectedObject");
        
        // Must be saved before the call below replaces it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is process-wide, so it catches uncaught exceptions from any thread,
        // not only this activity's.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler = new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread t, final Throwable ex) {
               try {
               // On a crash, installs a client that keeps link loads inside this WebView and
               // closes the spinner when a page finishes.
               webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try{
                                webView.loadUrl(url);
                                Log.e("URL", " UncaughtException "+url);
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        // Returning true tells the WebView the app handled the URL; the loadUrl
                        // above does the navigation.
                        return true;
                    }

                            @Override
                            public void onPageFinished(WebView view, String url) {                                                    
                                try{
                                    progressDialog.dismiss();
                                }catch(NullPointerException e)
                                {
                                    e.printStackTrace();
                                }
                             }

                             @Override
                             public void onLoadResource (WebView view, String url){}
                    });
               } finally {
                   if (previousHandler != null) {
                       previousHandler.uncaughtException(t, ex);
                   }
               }
            }
        });
        
        try{
        	// A failure is only logged, so the activity stays open and the certificate fetch still
        	// runs.
        	webView.loadUrl(url);
            Log.e("URL", " FFD "+url);
        		}catch(Exception e)
        		{
        			e.printStackTrace();
        		}
        
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// An AsyncTask instance can execute only once, so each resume creates a new one and the
		// certificate is fetched again.
		new CertificateFetchTask().execute();
		Utils.applyStatusBarColor(this);
	  }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Restores only if no other code has replaced this handler since onCreate; otherwise the
		// newer handler is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		super.onDestroy();
	}
	
	private void changeLayout()
	{
		
	}
	
	
	class JsObject
	{
	   @JavascriptInterface
	   public String toString() { return "injectedObject"; }
	}

		
	class CertificateFetchTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * doInBackground replaces this object, and onPostExecute reads the instance assigned
		 * there.
		 */
		CustomX509Certificate certificate = new  CustomX509Certificate();
		/**
		 * Stays false unless setCertificate returns true, including when it throws.
		 */
		boolean isCertificateSet=false;
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			ScrollView scrollview1=(ScrollView)findViewById(R.id.scrollview1);
			
			if(isCertificateSet)
			{
				if(scrollview1.getVisibility()!= View.VISIBLE)
				{
					scrollview1.setVisibility(View.VISIBLE);
				}
				
				//Setting values to the View
				txtsslfield1.setText(certificate.getVersionAsString());
				txtsslfield2.setText(certificate.getSerialNumber());
				txtsslfield3.setText(certificate.getSigAlgName());
				txtsslfield4.setText(certificate.getSigHashAlg());
				txtsslfield5.setText(certificate.getIssuer());
				txtsslfield6.setText(certificate.getValidFromAsString());
				txtsslfield7.setText(certificate.getValidToAsString());
				txtsslfield8.setText(certificate.getSubject());
				txtsslfield9.setText(certificate.getAlgorithmWithLength());
				txtsslfield10.setText(certificate.getKeyUsageAsString());
				txtsslfield11.setText(certificate.getBasicConstraintsAsString());
				txtsslfield12.setText(certificate.getIssuedTo());
			}
			else
			{
				// GONE hides the details and frees their space in the layout.
				scrollview1.setVisibility(View.GONE);
			}
			// Runs on both outcomes, so the spinner closes even when no certificate was read.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try{
					// The new instance is assigned before setCertificate runs, so when it throws,
					// the flag keeps its false value and onPostExecute hides the details.
					isCertificateSet = (certificate = new CustomX509Certificate()).setCertificate(https_url);
			}catch(Exception e)
			{e.printStackTrace();}
			
				return null;
			}	
		}
}
