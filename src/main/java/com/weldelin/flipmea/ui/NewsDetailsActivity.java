/*
 * Shows the NewsItem passed as the serializable extra "item": its name as toolbar title, its
 * headline, a source and time line, an optional description, and its link loaded in a WebView.
 * Views for an empty description or link are hidden rather than left blank.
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
import com.weldelin.flipmea.ui.news.NewsItem;

/**
 * One news story picked in a news list: headline, source and time, the summary when the feed has
 * one, and the story's own page below.
 */
public class NewsDetailsActivity extends FlipMeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsItem item = (NewsItem) getIntent().getSerializableExtra("item");
        // Without the extra nothing is laid out and the activity closes at once.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_news_details);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.title_text)).setText(item.getName() != null ? item.getName() : "News");
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.nd_title)).setText(item.getTitle());
        // A missing source or time counts as empty; with no source the line is just the time,
        // otherwise source, two spaces, then time, so no leading gap appears.
        String source = item.getSource() != null ? item.getSource() : "";
        String time = item.getLastFetch() != null ? item.getLastFetch() : "";
        ((TextView) findViewById(R.id.nd_source)).setText(source.isEmpty() ? time : source + "  " + time);
        TextView description = findViewById(R.id.nd_description);
        // A description of only whitespace counts as missing and removes the view from the layout.
        if (item.getDescription() != null && !String.valueOf(item.getDescription()).trim().isEmpty()) {
            description.setText(String.valueOf(item.getDescription()));
        } else {
            description.setVisibility(View.GONE);
        }

        WebView webView = findViewById(R.id.nd_webview);
        if (item.getLink() != null && !item.getLink().trim().isEmpty()) {
            // A plain WebViewClient keeps pages the link leads to inside this view instead of
            // handing them to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(item.getLink().trim());
        } else {
            webView.setVisibility(View.GONE);
        }
    }
}
