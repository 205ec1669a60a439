/*
 * A translucent popup whose spinner lists "ALL" followed by the venues the user may filter on. The
 * "class" extra says which report the filter belongs to: Portfolio, or TradeBook for any other
 * value. On open, the spinner shows the index saved in that report's static filter. Choosing an
 * entry writes the index back to that filter, sets keepFilter and closes the popup. The first flag
 * absorbs the spinner's initial selection callback, so merely opening the popup does not count as
 * a choice.
 */
package com.weldelin.flipmea.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.util.enums.Themes;

import conf.Config;

import java.util.ArrayList;
import java.util.List;

public class VenueSpinner extends AppCompatActivity implements OnItemSelectedListener {

    // Spinner element
    Spinner spinner;
    /**
     * True until the first onItemSelected call, which Spinner delivers for the initial selection
     * after layout and not because the user tapped an entry.
     */
    boolean first;
    private SettingsData instance;
    private List<String> venues = new ArrayList<>();

    private PrivilegeManager privilegeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SettingsData.getInstance(this);
        // The aqua theme gets the light translucent style and every other theme the dark one;
        // setTheme must run before setContentView.
        if (instance.theme == Themes.THEME_AQUABLUE.value()) {

            setTheme(R.style.ThemeAppCompatTranslucent);
        } else {
            setTheme(R.style.ThemeAppCompatTranslucentDark);

        }
        setContentView(R.layout.orderstatusfilter);
        spinner = (Spinner) findViewById(R.id.filter_spinner);

        privilegeManager = PrivilegeManager.getInstance();
        instance = SettingsData.getInstance(this);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.main_bg);
        TextView titil = (TextView) findViewById(R.id.watchtypelabel);
        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            ll_back.setBackgroundResource(R.drawable.round_corner_popup);
            titil.setTextColor(getResources().getColor(
                    R.color.list_color_level2));
        } else {
            ll_back.setBackgroundResource(R.drawable.round_corner_popup_black);
            titil.setTextColor(getResources().getColor(
                    R.color.list_color_level2_black));
        }
        venues = loadVenues();
        // "ALL" takes position 0, so spinner position n is the venue at index n-1 of loadVenues.
        // For example, position 2 is the second allowed venue.
        venues.add(0,"ALL");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                VenueSpinner.this, R.layout.custom_spinner, venues);

        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            spinnerArrayAdapter
                    .setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        } else {
            spinnerArrayAdapter
                    .setDropDownViewResource(R.layout.custom_spinner_dropdown_item_black);
        }
        spinner.setAdapter(spinnerArrayAdapter);
        // The extras must exist and include "class", compared without regard to case; any value
        // other than "portfolio" is treated as TradeBook.
        if (getIntent().getExtras().get("class").toString()
                .equalsIgnoreCase("portfolio")) {
            // -1 means no saved filter, so the "ALL" entry at position 0 is shown.
            if (Portfolio.filter != -1) {
                spinner.setSelection(Portfolio.filter);
            } else {
                spinner.setSelection(0);
            }

        } else {

            if (TradeBook.filter != -1) {
                spinner.setSelection(TradeBook.filter);
            } else {
                spinner.setSelection(0);
            }
        }
        spinner.setOnItemSelectedListener(this);
        // Set after the listener is attached, so the pending initial callback is the one that gets
        // skipped.
        first = true;

    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View arg1,
                               int position, long arg3) {
        // Both branches colour the selected view black.
        if (parentView.getChildCount() > 0) {
            if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                ((TextView) parentView.getChildAt(0))
                        .setTextColor(Color.BLACK);
            } else {
                ((TextView) parentView.getChildAt(0))
                        .setTextColor(Color.BLACK);
            }
        }
        if (first) {
            first = false;
            return;
        }
        Log.e("select", "" + position);
        Intent intent = new Intent();

        // The spinner position is passed back as the result code; for example, picking the third
        // entry gives 2.
        setResult(spinner.getSelectedItemPosition(), intent);
        if (getIntent().getExtras().get("class").toString()
                .equalsIgnoreCase("portfolio")) {
            // The stored position includes the "ALL" offset, which matches the restore step in
            // onCreate.
            Portfolio.filter = position;
            Portfolio.keepFilter = true;
        } else {
            TradeBook.filter = position;
            TradeBook.keepFilter = true;
        }
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Walks Config.VENUES in order, using getVenueIndex to map each name into the same index space
     * as VENUE_ACCESS_SUPPORT and isVenueActive. A logged-in user needs both the access-support
     * flag and an active venue, while a user who is not logged in needs only an active venue.
     */
    private List<String> loadVenues() {
        List<String> venues = new ArrayList<String>();
        String[] strArrVenues = Config.VENUES;
        for (String venue : strArrVenues) {
            if (User.getInstance().loggedIn) {
                if (Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex(venue)]) {


                    if (privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                        venues.add(venue);
                    }
                }
            } else {
                if (privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                    venues.add(venue);
                }
            }
        }
        return venues;
    }
}
