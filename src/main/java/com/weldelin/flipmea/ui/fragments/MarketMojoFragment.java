/*
 * Shows one section of a stock's web page inside a WebView. getInstance packs a stock identifier
 * and a menu title into the fragment arguments, and onCreate reads them back into fields.
 * onCreateView then builds a URL from Config.MOJO_URL, the identifier and the section anchor that
 * mojoMap gives for the title, and loads it. The progress bar stays visible until the page reports
 * it has finished loading.
 */
package com.weldelin.flipmea.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.gbnpp.R;

import conf.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarketMojoFragment extends Fragment {
    /**
     * Bundle keys used both by getInstance to store the two arguments and by onCreate to read
     * them, so the two methods must keep using these same constants.
     */
    private static final String ARG_PARAM1 = "extScriptCode3";
    private static final String ARG_PARAM2 = "title";

    /**
     * Set only in onCreate from the arguments; both stay null when the fragment was created
     * without arguments.
     */
    private String extScriptCode3;
    private String title;
    public static String TAG = "MarketMojoFragment";
    private WebView webview;
    private ProgressBar pb;
    // Maps a menu title to the SID section anchor of the mojo page
    public static Map<String, String> mojoMap = new ConcurrentHashMap<>();
    static {
        // Several titles share one anchor: "Company Background", "Capital History" and "Board of
        // Directors" all open FinancialsCompanyCV, and "News" and "Bonus History" both open
        // NewsOnCompany.
        mojoMap.put("Dashboard", "Dashboard#navDashboard");
        mojoMap.put("Detailed Quotes", "Price#navPrice");
        mojoMap.put("Bonus History", "NewsOnCompany#navNewsOnCompany");
        mojoMap.put("Balance Sheet", "FinancialsBalanceSheet#navFinancialsBalanceSheet");
        mojoMap.put("Company Background", "FinancialsCompanyCV#navFinancialsCompanyCV");
        mojoMap.put("Capital History", "FinancialsCompanyCV#navFinancialsCompanyCV");
        mojoMap.put("Board of Directors", "FinancialsCompanyCV#navFinancialsCompanyCV");
        mojoMap.put("Price", "Price#navPrice");
        mojoMap.put("Score Board", "StockMojo#navStockMojo");
        mojoMap.put("Profit/Loss", "FinancialsProfitNLoss#navFinancialsProfitNLoss");
        mojoMap.put("Share Holding Pattern", "FinancialsShareholding#navFinancialsShareholding");
        mojoMap.put("MF Holding", "FinancialsShareholding#navFinancialsShareholding");
        mojoMap.put("Quality", "Quality#navQuality");
        mojoMap.put("Valuation", "Valuation#navValuation");
        mojoMap.put("Financial Trend", "FinancialTrend#navFinancialTrend");
        mojoMap.put("Returns", "ReturnAnalysis#navReturnAnalysis");
        mojoMap.put("News", "NewsOnCompany#navNewsOnCompany");
        mojoMap.put("Recos", "Recos#navRecos");
        mojoMap.put("Financials", "FinancialsQuarterly#navFinancialsQuarterly");
        mojoMap.put("Shareholding", "FinancialsShareholding#navFinancialsShareholding");
        mojoMap.put("Company CV", "FinancialsCompanyCV#navFinancialsCompanyCV");
        mojoMap.put("Compare", "Compare#navCompare");
    }


    /**
     * The framework recreates fragments through this no-argument constructor, so inputs must
     * travel through the arguments set in getInstance.
     */
    public MarketMojoFragment() {
        // Required empty public constructor
    }


    /**
     * Storing the values in a Bundle, not in fields, lets them survive the fragment being
     * recreated; onCreate restores them.
     */
    public static MarketMojoFragment getInstance(String ext_string, String title) {
        MarketMojoFragment fragment = new MarketMojoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ext_string);
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and the URL built later carries the text null in
        // their place.
        if (getArguments() != null) {
            extScriptCode3 = getArguments().getString(ARG_PARAM1);
            title = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_market_mojo, container, false);
        webview = (WebView) view.findViewById(R.id.webview);
        pb = (ProgressBar) view.findViewById(R.id.progress);
        // Shown while loading; onPageFinished hides it again.
        pb.setVisibility(View.VISIBLE);

        WebSettings webSettings = webview.getSettings();
        // JavaScript and DOM storage are both switched on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        // Wide viewport with overview mode lays the page out at its own width, then zooms out to
        // fit the screen.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than handing off to
        // another app, and onPageFinished gives the hook to swap the spinner for the page.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    // Each finished load runs this; hiding an already hidden bar has no effect.
                    pb.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Example: identifier 123 and title "Price" give MOJO_URL plus
        // ?Force=1&Exchange=0&StockId=123&SID=Price#navPrice. A title missing from mojoMap makes
        // the lookup return null, which concatenation writes as SID=null.
        String url = Config.MOJO_URL +"?Force=1&Exchange=0&StockId="+extScriptCode3+"&SID="+mojoMap.get(title);
        webview.loadUrl(url);
        return view;
    }

}
