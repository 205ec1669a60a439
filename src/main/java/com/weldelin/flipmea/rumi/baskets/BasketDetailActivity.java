/*
 * Shows the details of one basket. It reads the basket id and name from the launching intent,
 * applies theme colours, then sends an asynchronous request for that basket through the RumiTrade
 * API service. When the request succeeds, it hides the spinner, loads the image and description,
 * and appends the basket's items, sorted, to messageList. The adapter was built on that same list
 * instance, so appending to it and calling notifyDataSetChanged is how rows appear. The adapter
 * and layout manager are attached before the request is sent, so the list is ready for the
 * callback to fill.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.api.RumiTrade;
import com.weldelin.flipmea.rumi.api.RumiTradeError;
import com.weldelin.flipmea.rumi.api.RumiTradeResponseHandler;
import com.weldelin.flipmea.rumi.api.baskets.Basket;
import com.weldelin.flipmea.rumi.api.baskets.BasketItem;
import com.weldelin.flipmea.util.enums.Themes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class BasketDetailActivity extends AppCompatActivity {

    /**
     * Also used as the log tag by BasketDetailAdapter when binding a row fails.
     */
    protected final static String LOG_TAG = "BasketDetailActivity";
    /**
     * Passed by reference to BasketDetailAdapter and only appended to in onSuccess; it is never
     * cleared, so each successful response adds to whatever rows are already there.
     */
    private final List<BasketItem> messageList = new ArrayList<>();
    BasketDetailAdapter mMessageAdapter;
    String basketID;
    ProgressBar spinner;
    SettingsData instance;
    private RecyclerView mMessageRecycler;
    private Toolbar toolbar;
    private String sBG, sFG, tBG, tFG, fBG,
            fFG, fiBG,
            fiFG, foBG, foFG;
    private RelativeLayout layout_bd;
    private CardView basket_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_basket_detail);

        spinner = (ProgressBar) findViewById(R.id.basket_stocks_prg);
        layout_bd = (RelativeLayout) findViewById(R.id.layout_bd);
        basket_description =(CardView) findViewById(R.id.basket_description);

        instance = SettingsData.getInstance(this);
        instance.onActivityCreateSetTheme(this);

        mMessageRecycler = (RecyclerView) findViewById(R.id.basket_stocks_recycler);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView back_button = (ImageView) findViewById(R.id.imvBack);
        final TextView basket_title = (TextView) findViewById(R.id.title_text);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter keeps this exact list instead of a copy, which is why later additions to
        // messageList show up after a notify call.
        mMessageAdapter = new BasketDetailAdapter(messageList, this);
        mMessageRecycler.setLayoutManager(new LinearLayoutManager(this));
        mMessageRecycler.setAdapter(mMessageAdapter);

        Bundle extras = getIntent().getExtras();
        // This id is the only argument identifying which basket the request below fetches.
        basketID = extras.getString("basketID");

        // Concatenating with an empty string turns a missing name into the text "null" instead of
        // throwing.
        basket_title.setText("" + extras.getString("basketName"));

        // basket description
        final TextView desc = (TextView) findViewById(R.id.basket_detail_description);

        // Only two theme values get explicit colours here; any other theme keeps the colours
        // defined in the layout.
        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColorDark));
            basket_description.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColorDark));
            desc.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            layout_bd.setBackgroundColor(ContextCompat.getColor(this, com.mirarel.hello_geojit.R.color.white));

        } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
            basket_title.setTextColor(Color.WHITE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_color_black));
            basket_description.setBackgroundColor((getResources().getColor(R.color.page_bg_color_black)));
            layout_bd.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_color_black));
            desc.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));

        }

        // The request is enqueued, so onCreate returns before any result arrives; the spinner
        // stays visible until onSuccess hides it, and onError and onFailure only write to the log.
        RumiTrade.getApiService().getBasket("YOUR_API_KEY", basketID).enqueue(new RumiTradeResponseHandler<Basket[]>() {
            @Override
            public void onSuccess(Basket[] result) {
                try {
                    spinner.setVisibility(View.GONE);
                    mMessageRecycler.setVisibility(View.VISIBLE);

                    // Only the first basket in the array is used; the spinner is already hidden
                    // before this index, so an empty array leaves an empty, visible list.
                    Basket basket = result[0];
                    // The image view is filled only when a URL is present; otherwise it keeps
                    // whatever the layout gives it.
                    if (basket.getBasketImageURL() != null) {
                        ImageView imvDetail = (ImageView) findViewById(R.id.basket_detail_image);
                        Picasso.with(BasketDetailActivity.this).load(basket.getBasketImageURL()).into(imvDetail);
                    }
                    desc.setText(basket.getBasketDescription());

                    //Adding the basket items
                    ArrayList<BasketItem> list = new ArrayList<BasketItem>();
                    // The items come from a map's values, whose order is not fixed, so they are
                    // sorted by BasketItem's own ordering before being shown.
                    list.addAll(basket.getItems().values());
                    Collections.sort(list);
                    // The sorted rows are appended to the list the adapter reads, and the
                    // following notify makes it rebind every row.
                    messageList.addAll(list);


                    mMessageAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // a malformed or empty response is ignored
                }
            }

            @Override
            public void onError(RumiTradeError error) {
                Log.e("basket", "error fetching");
            }

            @Override
            public void onFailure(Call<Basket[]> call, Throwable t) {
                Log.e("basket", "exception", t);
            }
        });

    }

    /**
     * The toolbar's home item closes the screen in the same way as the back image.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
