/*
 * Fetches the trading-idea page at Config.TRADE_IDEA on a background thread and shows it as
 * HTML-styled text in a scroll view. A progress bar is shown while it loads. DownloadJsonData is a
 * second path that reads a JSON array of messages and dates into list, then shows them through
 * TradingIdeasMoreAdapter in a list view. Each task's onPostExecute shows one of the scroll view
 * and list view and hides the other. On each resume, this activity is registered with
 * MessageHandler; on destroy, its popup is removed. The header tap and the left-to-right swipe
 * both close the screen.
 */
package com.weldelin.flipmea.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.util.ServiceHandler;

import conf.Config;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingIdeasMore extends FlipMeActivity {

    private TextView txtContent;
    private ProgressBar proBar;
    private ListView listView;
    private ScrollView scrollView;
    /**
     * DownloadJsonData appends parsed items here and then assigns the same list back, so repeated
     * runs keep adding to it.
     */
    public List<TradIdeaMoreObj> list = new ArrayList<TradIdeaMoreObj>();


    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle();
        // Set on every resume so that MessageHandler uses whichever of its screens is currently in
        // front.
        MessageHandler.orderFormContext = TradingIdeasMore.this;
        MessageHandler.bindDisplayContext(TradingIdeasMore.this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the activity is still valid.
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradindideamore);
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));

        scrollView = findViewById(R.id.trade_idea_scroll_view);
        txtContent = findViewById(R.id.txtresponce);
        listView = findViewById(R.id.trade_idea_list);
        proBar = findViewById(R.id.tim_loading_view);
        // Called only after proBar and the other views are found, because the task shows and hides
        // them.
        readWebpage(null);

        LinearLayout header = findViewById(R.id.header_linearlayout_back);

        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setActivityTitle();
    }

    public void onLeftToRightSwipe() {
        this.finish();
    }

    public void readWebpage(View v) {
        proBar.setVisibility(View.VISIBLE);
        DownloadWebPageTask task = new DownloadWebPageTask();
        // A single URL is passed, so doInBackground makes one request.
        task.execute(new String[]{Config.TRADE_IDEA});
    }

    /**
     * Returns the whole response body, or null on any failure, and onPostExecute uses null to
     * choose the error text.
     */
    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            StringBuffer response = new StringBuffer();
            // Each URL gets its own client. The finally block shuts down its connection manager
            // whether the read succeeds or fails.
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    try {
                        String s = "";
                        while ((s = buffer.readLine()) != null) {
                            // Lines are joined without separators, which suits HTML because line
                            // breaks there are only whitespace.
                            response.append(s);
                        }
                    } finally {
                        buffer.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure discards text that was already read and reports null.
                    return null;
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            Log.i("Trading idea response", response.toString());
            return response.toString();

        }

        @Override
        protected void onPostExecute(String result) {
            proBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Null comes only from the exception path in doInBackground.
            if (result == null) {
                txtContent.setText("Error...");
            } else {
                // Renders HTML tags as styled text, not as raw markup.
                txtContent.setText(Html.fromHtml(result));
            }
        }
    }

    private class DownloadJsonData extends
            AsyncTask<String, String, List<TradIdeaMoreObj>> {
        @Override
        protected List<TradIdeaMoreObj> doInBackground(String... params) {

            ServiceHandler sh = new ServiceHandler();
            Log.e("check", params[0]);
            String json = sh.makeServiceCall(params[0], 1);
            Log.e("Response TradIdea JSON", json);
            // If json is null or parsing fails, the list is returned as it was, including any
            // items added before an error.
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = (JSONObject) jsonArray.get(i);
                        // get throws JSONException when the key is absent, which ends the loop;
                        // items already added stay in the list.
                        String message = jObject.get("MESSAGE").toString();
                        String Lastupdateon = jObject.get("LASTUPDATEDON")
                                .toString();
                        TradIdeaMoreObj obj = new TradIdeaMoreObj();
                        obj.setMessage(message);
                        obj.setDate(Lastupdateon);
                        list.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<TradIdeaMoreObj> result) {
            // result is the same list object that doInBackground filled.
            list = result;
            proBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            TradingIdeasMoreAdapter adapter = new TradingIdeasMoreAdapter(
                    TradingIdeasMore.this, list);
            listView.setAdapter(adapter);
        }

    }

    public void setActivityTitle() {
        TextView title = findViewById(R.id.title_text);
        title.setText("Trading Idea");
    }

    public void onRightToLeftSwipe() {
    }
}
