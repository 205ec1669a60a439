/*
 * Loads the page at Config.GCC_MY_GEOJIT_URL in a WebView and lets that page close the activity
 * through a JavaScript bridge. initializeWebView and loadUrl both queue their work with
 * webview.post, so it runs after the view is attached and in queue order: settings and clients are
 * set first, then the load. Back first closes a login dialog that is showing for a logged-out
 * user, then steps back through the WebView history, and leaves the activity only when there is no
 * history left.
 */
package com.weldelin.flipmea.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.login.LoginDialog;

import conf.Config;

public class GccActivityMyGeojit extends FlipMeActivity {

    private WebView webview;
    private LoginDialog loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcc);

        initializeWebView();
        loadUrl();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void loadUrl() {
        final String url = Config.GCC_MY_GEOJIT_URL;
        // Queued after the runnable from initializeWebView, so JavaScript and the clients are
        // already set when the page starts loading.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
                // Registered under the name "Android", so page script calls Android.closeGCC() to
                // end the activity.
                webview.addJavascriptInterface(new WebviewJavaScriptInterface(GccActivityMyGeojit.this), "Android");
                webview.getSettings().setDomStorageEnabled(true);
                webview.getSettings().setDatabaseEnabled(true);
                // An explicit database directory under the app's data folder is set only below
                // KitKat.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webview.getSettings().setDatabasePath("/data/data/" +
                            webview.getContext().getPackageName() + "/databases/");
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initializeWebView() {
        webview = findViewById(R.id.gcccwebview);
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebChromeClient(new WebChromeClient());
                // With a wide viewport, the page is laid out at its viewport width and zoomed out
                // to fit the screen.
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setDisplayZoomControls(false);
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loads each link in this WebView and returns true, so navigation never
                        // leaves the app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView webview, final SslErrorHandler handler, SslError error) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GccActivityMyGeojit.this);
                        String message = "SSL certificate invalid! Continue?";
                        builder.setMessage(message);

                        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });

                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For a logged-out user, an open login dialog is closed and the activity ends before any
        // web history is used.
        if (!User.getInstance().loggedIn) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
                GccActivityMyGeojit.this.finish();
                return;
            }
        }
        // Each Back goes one page back in the web history, and the activity closes only when there
        // is no earlier page.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Static, so the only reference it keeps to an activity is the one passed in.
     */
    public static class WebviewJavaScriptInterface
    {
        private Activity mActivity;

        WebviewJavaScriptInterface(Activity activity)
        {
            this.mActivity = activity;
        }

        /**
         * The annotation makes this callable from page script; it finishes the activity it was
         * built with.
         */
        @JavascriptInterface
        public void closeGCC() {

            mActivity.finish();
        }
    }



}
