/*
 * Opens the link passed in the intent in a WebView with JavaScript on, and titles the toolbar with
 * the page's own title once loading ends. A missing or blank link ends the activity before any
 * layout is set.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;

/**
 * Shows the page that a campaign notification links to (the DEEPLINK extra that Workspace passes
 * on when the app was opened from such a notification). Back returns to the workspace.
 */
public class AdobeCampaignShowDeepLink extends FlipMeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra(Workspace.DEEPLINK);
        // Whitespace alone counts as blank; the same trimmed value is what gets loaded below.
        if (link == null || link.trim().isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_deep_link);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView title = findViewById(R.id.title_text);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A null or empty page title keeps whatever text the layout already shows.
                if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                    title.setText(view.getTitle());
                }
            }
        });
        // Surrounding whitespace is removed so the loaded address matches the value checked above.
        webView.loadUrl(link.trim());
    }
}
