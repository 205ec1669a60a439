/*
 * Lists fourteen settings rows in a fixed order given by the row constants, which index LABELS.
 * Rows up to VIBRATION are on/off switches read by isOn and flipped by setOn; theme and refresh
 * rate open a single-choice dialog; the last row starts FastOrderSettingsForm. SettingsData
 * changes are made on the shared object and reach storage with Save, while the two preference
 * flags are written the moment they are toggled. After each change the adapter is notified so the
 * rows redraw from the current values.
 */
package com.weldelin.flipmea.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.order.FastOrderSettingsForm;
import com.weldelin.flipmea.util.enums.Themes;

/**
 * The settings tab of the workspace. Display and alert switches and the theme and refresh rate
 * are the fields of SettingsData, stored in the SETTINGS table with Save; biometric login and the
 * vibration of research notifications are the MyPref flags that the login screen and the
 * notification service read, stored at once. A last row opens the fast order settings.
 */
public class SettingsView extends FlipMeActivity {

    /**
     * File and keys of the shared preferences holding the two flags kept outside SettingsData.
     */
    private static final String PREFS = "MyPref";
    private static final String ENABLE_BIOMETRIC = "ENABLE_BIOMETRIC";
    private static final String RESEARCH_VIBRATION = "RESEARCH_VIBRATION";

    /**
     * Row positions: each equals its label's index in LABELS, and every row up to VIBRATION is a
     * switch, so a new switch must go before THEME and the arrays must shift with it.
     */
    private static final int ORIENTATION = 0;
    private static final int MKT_HEADER = 1;
    private static final int PF_HEADER = 2;
    private static final int TRADE_ALERT = 3;
    private static final int ORDER_ALERT = 4;
    private static final int COLOR_NOTIFICATION = 5;
    private static final int POPUP_WINDOW = 6;
    private static final int RESEARCH_NEWS = 7;
    private static final int PATTERN = 8;
    private static final int BIOMETRIC = 9;
    private static final int VIBRATION = 10;
    private static final int THEME = 11;
    private static final int POLL_DELAY = 12;
    private static final int FAST_ORDER = 13;

    /**
     * Fourteen labels, one per row constant in the same order; getCount takes its size from here.
     */
    private static final String[] LABELS = {"Landscape orientation", "Market watch header", "Portfolio header",
            "Trading idea alerts", "Order alerts", "Colour notification", "Pop-up window", "Research news notifications",
            "Pattern lock", "Biometric login", "Vibrate on research notifications", "Theme", "Refresh rate",
            "Fast order settings"};
    private static final String[] THEMES = {"Aqua Blue", "Crystal Black", "Minty Grey"};
    /**
     * Parallel to THEMES: the name at index i is shown for the theme value THEME_VALUES[i].
     */
    private static final int[] THEME_VALUES = {Themes.THEME_AQUABLUE.value(), Themes.THEME_CRYSTALBLACK.value(),
            Themes.THEME_MINTYGREY.value()};
    /** SettingsData.pollDelay 0, 1 and 2 (see SettingsData.getPollDelay). */
    private static final String[] POLL_DELAYS = {"4 seconds", "2 seconds", "1 second"};

    private SettingsData settings;
    private SharedPreferences prefs;
    private SettingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsview);
        // loadData is called before the adapter exists, so the first draw of the rows reads the
        // loaded values.
        settings = SettingsData.getInstance(this);
        settings.loadData();
        // Read through the application context; MODE_PRIVATE keeps the file to this app.
        prefs = getApplicationContext().getSharedPreferences(PREFS, MODE_PRIVATE);

        ListView list = findViewById(R.id.settings_list);
        adapter = new SettingsAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClicked(position);
            }
        });
        findViewById(R.id.settings_btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save covers the SettingsData fields; the biometric and vibration flags were
                // already stored when toggled.
                settings.saveSettings();
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Settings saved.");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MessageHandler is pointed at this activity each time it returns, before any row or Save
        // shows a message through it.
        MessageHandler.bindDisplayContext(this);
        // Inside the workspace's tab host the title bar belongs to the parent.
        if (getParent() != null) {
            TextView title = getParent().findViewById(R.id.title_text);
            if (title != null) {
                title.setText("Settings");
            }
        }
        // Runs on every resume, not only the first.
        Workspace.addToStack("settings");
    }

    /**
     * Switch state per row: SettingsData fields for most, preference flags for biometric and
     * vibration, false for rows that are not switches.
     */
    private boolean isOn(int row) {
        switch (row) {
            case ORIENTATION:
                return settings.orientation;
            case MKT_HEADER:
                return settings.mktHeader;
            case PF_HEADER:
                return settings.pfHeader;
            case TRADE_ALERT:
                return settings.tradeAlert;
            case ORDER_ALERT:
                return settings.orderAlert;
            case COLOR_NOTIFICATION:
                return settings.colornotification;
            case POPUP_WINDOW:
                return settings.popupwin;
            case RESEARCH_NEWS:
                return settings.pushResearchNews;
            case PATTERN:
                return settings.enablePattern;
            case BIOMETRIC:
                // Biometric login stays off until it is turned on here.
                return prefs.getBoolean(ENABLE_BIOMETRIC, false);
            case VIBRATION:
                // The notification service vibrates until the flag is set to false.
                return prefs.getBoolean(RESEARCH_VIBRATION, true);
            default:
                return false;
        }
    }

    private void setOn(int row, boolean on) {
        switch (row) {
            case ORIENTATION:
                settings.orientation = on;
                break;
            case MKT_HEADER:
                settings.mktHeader = on;
                break;
            case PF_HEADER:
                settings.pfHeader = on;
                break;
            case TRADE_ALERT:
                settings.tradeAlert = on;
                break;
            case ORDER_ALERT:
                settings.orderAlert = on;
                break;
            case COLOR_NOTIFICATION:
                settings.colornotification = on;
                break;
            case POPUP_WINDOW:
                settings.popupwin = on;
                break;
            case RESEARCH_NEWS:
                settings.pushResearchNews = on;
                break;
            case PATTERN:
                settings.enablePattern = on;
                break;
            case BIOMETRIC:
                // Turning biometric login on needs enrolled biometrics; otherwise a message is
                // shown and nothing is stored, so the check box stays clear on redraw. Turning it
                // off is never checked.
                if (on && BiometricManager.from(this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, "No fingerprint or face is enrolled on this device.");
                    return;
                }
                prefs.edit().putBoolean(ENABLE_BIOMETRIC, on).apply();
                break;
            case VIBRATION:
                prefs.edit().putBoolean(RESEARCH_VIBRATION, on).apply();
                break;
            default:
                break;
        }
    }

    /**
     * Position and row constant are the same number, so the clicked position picks the action
     * directly; e.g. position 4 flips orderAlert and position 11 opens the theme choice.
     */
    private void onRowClicked(int row) {
        if (row <= VIBRATION) {
            setOn(row, !isOn(row));
            adapter.notifyDataSetChanged();
        } else if (row == THEME) {
            // theme_new of -1 means no pending choice, so the saved theme is preselected; e.g.
            // theme_new -1 with theme equal to THEME_CRYSTALBLACK's value checks index 1.
            int current = settings.theme_new != -1 ? settings.theme_new : settings.theme;
            choose("Theme", THEMES, indexOf(THEME_VALUES, current), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The new theme applies from the next start; theme stays what is shown now.
                    settings.theme_new = THEME_VALUES[which];
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (row == POLL_DELAY) {
            // pollDelay is a static field of SettingsData, used directly as the checked index in
            // POLL_DELAYS.
            choose("Refresh rate", POLL_DELAYS, SettingsData.pollDelay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog index itself becomes the pollDelay value, 0 to 2.
                    SettingsData.pollDelay = which;
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (row == FAST_ORDER) {
            startActivity(new Intent(this, FastOrderSettingsForm.class));
        }
    }

    /**
     * Position of value in values, or 0 when absent, so an unknown theme shows and preselects the
     * first name.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private void choose(String title, String[] items, int checked, DialogInterface.OnClickListener listener) {
        // The listener fires on each tap of a choice and dismisses the dialog itself.
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(items, checked, listener).show();
    }

    private String valueText(int row) {
        if (row == THEME) {
            // Same pending-over-saved rule as the theme dialog.
            return THEMES[indexOf(THEME_VALUES, settings.theme_new != -1 ? settings.theme_new : settings.theme)];
        } else if (row == POLL_DELAY) {
            // Clamped to 0..2 for display, e.g. pollDelay 5 shows "1 second" and -1 shows "4
            // seconds".
            return POLL_DELAYS[Math.max(0, Math.min(SettingsData.pollDelay, POLL_DELAYS.length - 1))];
        }
        return "";
    }

    /**
     * One row per setting: a check box for the switches, the chosen value for theme and refresh
     * rate, nothing for the fast order row.
     */
    private class SettingsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        SettingsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per label, fourteen in all.
            return LABELS.length;
        }

        @Override
        public Object getItem(int position) {
            return LABELS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; every view in the row is set below, so a reused switch row turned
            // into a value row still draws correctly.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settings_label)).setText(LABELS[position]);
            CheckBox check = convertView.findViewById(R.id.settings_check);
            TextView value = convertView.findViewById(R.id.settings_value);
            // Same boundary as onRowClicked: switches show the check box, other rows the value
            // text.
            boolean isSwitch = position <= VIBRATION;
            check.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            check.setChecked(isSwitch && isOn(position));
            value.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
            // valueText gives empty text for the fast order row, which still shows the value view.
            value.setText(valueText(position));
            return convertView;
        }
    }
}
