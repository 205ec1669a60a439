/*
 * Keeps the app's user settings in one shared object and copies them to and from a SETTINGS table.
 * Toggles are booleans, the theme is a level from 0 to 2, and the poll delay is a static level.
 * Each entry of type is the stored TYPE key, and the index constants name the same positions, so
 * saveSettings and loadData walk that array and switch on the index. getInstance(Context) must run
 * first, since it creates both the object and the static dataStore these methods use. Toggles are
 * stored as "On"/"Off" and levels as "0"/"1"/"2".
 */
package com.weldelin.flipmea.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SettingsData {

    public boolean orientation, mktHeader, tradeAlert, pfHeader, fastorder,colornotification, popupwin, orderAlert;
    public boolean pushResearchNews;
    public boolean enablePattern;
    private static SettingsData instance = null;
    private static DataHelper dataStore = null;
    /**
     * Order is fixed: position i is the key for constant i, from ORIENTATION = 0 to ENABLE_PATTERN
     * = 10. A new setting needs an entry here, a matching constant and a case in both saveSettings
     * and loadData.
     */
    public String type[] = {"Orientation", "MktWatchHeader", "TradeIdeaAlert", "Theme", "PortfolioHeader", "ColorNotification", "PollDelay", "PopUpWin", "OrderAlert","PushResearchNews","EnablePattern"};
    public String value[] = {"On", "Off"};
    /**
     * A theme_new of -1 means no new theme is set; any other value is what saveSettings stores for
     * THEME in place of theme, while onActivityCreateSetTheme reads only theme.
     */
    public int theme, theme_new=-1;
    public static int pollDelay;//0: 4 sec, 1: 2 sec,2: 1 sec
    public static final int ORIENTATION = 0;
    public static final int MKTHEADER = 1;
    public static final int TRADEALERT = 2;
    public static final int THEME = 3;
    public static final int PORTFOLIOHEADER = 4;
    public static final int COLORNOTIFICATION = 5;
    public static final int POLLDELAY = 6;
    public static final int POPUPWIN = 7;
    public static final int ORDERALERT = 8;
    public static final int PUSH_RESEARCHNEWS = 9;
    public static final int ENABLE_PATTERN = 10;
    /**
     * Only enablePattern starts on; every other toggle starts off until loadData reads stored
     * values.
     */
    private SettingsData() {
        enablePattern = true;
    }



    /**
     * Get SettingsData Object
     *
     *
     * @return SettingsData
     */
    public static synchronized SettingsData getInstance(Context context) {

        // The data helper is bound only when the object is first created, so later calls ignore
        // their context.
        if (instance == null) {
            dataStore = DataHelper.getInstance(context);
            instance = new SettingsData();
        }
        return instance;
    }

    /**
     * Clears only the object; dataStore and the static pollDelay keep their values. The next
     * getInstance builds a fresh object with default toggles and rebinds dataStore.
     */
    public static void destroy() {

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Maps the stored level to milliseconds: 0 gives 4000, 1 gives 2000, and any other value gives
     * 1000.
     */
    public static int getPollDelay() {
        return SettingsData.pollDelay == 0 ? 4000 : (SettingsData.pollDelay == 1 ? 2000 : 1000);
    }

    /**
     * Builds one row per type entry, each with TYPE, VALUE and an empty OPTIONS, then replaces the
     * stored settings with them.
     */
    public void saveSettings() {

        ArrayList<Hashtable> alSettings = new ArrayList<>();

        for (int index = 0; index < instance.type.length; index++ ) {

            Hashtable hs = new Hashtable();
            hs.put("TYPE", instance.type[index]);

            switch (index) {
                case ORIENTATION:
                    hs.put("VALUE", instance.orientation ? "On" : "Off");
                    break;
                case MKTHEADER:
                    hs.put("VALUE", instance.mktHeader ? "On" : "Off");
                    break;
                case TRADEALERT:
                    hs.put("VALUE", instance.tradeAlert ? "On" : "Off");
                    break;
                case THEME:
                    // Any theme value other than 0 or 1 is saved as "2".
                    if(instance.theme_new !=-1)
                        hs.put("VALUE", instance.theme_new == 0 ? "0" : (instance.theme_new == 1 ? "1" : "2"));
                    else
                        hs.put("VALUE", instance.theme == 0 ? "0" : (instance.theme == 1 ? "1" : "2"));
                    break;
                case PORTFOLIOHEADER:
                    hs.put("VALUE", instance.pfHeader ? "On" : "Off");
                    break;
                case COLORNOTIFICATION:
                    hs.put("VALUE", instance.colornotification ? "On" : "Off");
                    break;
                case POLLDELAY:
                    hs.put("VALUE", SettingsData.pollDelay == 0 ? "0" : (SettingsData.pollDelay == 1 ? "1" : "2"));
                    break;
                case POPUPWIN:
                    hs.put("VALUE", instance.popupwin ? "On" : "Off");
                    break;
                case ORDERALERT:
                    hs.put("VALUE", instance.orderAlert ? "On" : "Off");
                    break;
                case PUSH_RESEARCHNEWS:
                    hs.put("VALUE", instance.pushResearchNews ? "On" : "Off");
                    break;
                case ENABLE_PATTERN:
                    hs.put("VALUE", instance.enablePattern ? "On" : "Off");
                    break;
            }
            hs.put("OPTIONS", "");
            alSettings.add(hs);
        }
        // Delete-then-insert leaves exactly one fresh row per key. Rows with TYPE 'SELECTED_WATCH'
        // share the table but are not written here, so the filter keeps them.
        dataStore.deleteRows("SETTINGS", "TYPE!='SELECTED_WATCH'");
        dataStore.insertAll(alSettings, "SETTINGS");
    }

    /**
     * Runs one query per key and copies matching rows into fields; a key with no stored row leaves
     * its field as it was. A toggle counts as on only for exactly "On", and a level other than "0"
     * or "1" becomes 2.
     */
    public void loadData() {

        try {

            for (int index = 0; index < instance.type.length; index++) {

                ArrayList<HashMap<String, String>> alWatchListNames = dataStore.selectRows("SETTINGS", "TYPE" + "='" + instance.type[index] + "'", new String[]{"TYPE", "VALUE", "OPTIONS"}, null);
                HashMap<String, String> hashmap;

                if (alWatchListNames.size() > 0) {
                    for (int i = 0; i < alWatchListNames.size(); i++) {
                        hashmap = alWatchListNames.get(i);

                        if (hashmap.get("TYPE").equals(instance.type[0]))
                            instance.orientation = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[1]))
                            instance.mktHeader = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[2]))
                            instance.tradeAlert = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[3])) {
                            instance.theme = hashmap.get("VALUE").equals("0") ? 0 : (hashmap.get("VALUE").equals("1") ? 1 : 2);
                        }
                        if (hashmap.get("TYPE").equals(instance.type[4]))
                            instance.pfHeader = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[5]))
                            instance.colornotification = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[6]))
                            SettingsData.pollDelay = hashmap.get("VALUE").equals("0") ? 0 : (hashmap.get("VALUE").equals("1") ? 1 : 2);
                        if (hashmap.get("TYPE").equals(instance.type[7]))
                            instance.popupwin = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[8]))
                            instance.orderAlert = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[9]))
                            instance.pushResearchNews = hashmap.get("VALUE").equals("On") ? true : false;
                        if (hashmap.get("TYPE").equals(instance.type[10]))
                            instance.enablePattern = hashmap.get("VALUE").equals("On") ? true : false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a row with a null VALUE, is only logged. Fields read before it
            // keep their loaded values and the rest keep their previous ones.
            Log.d("settings",e.toString());
        }
    }

    /**
     * Applies the stored theme by matching it against the Themes values; a value that matches none
     * leaves the activity's theme unchanged. Android's setTheme affects only views inflated after
     * it is called.
     */
    public void onActivityCreateSetTheme(Activity activity){
            if (theme == Themes.THEME_AQUABLUE.value()) {
                activity.setTheme(R.style.Theme_AquaBlue);
            } else if (theme == Themes.THEME_CRYSTALBLACK.value()) {
                activity.setTheme(R.style.Theme_CrystalBlack);
            } else if (theme == Themes.THEME_MINTYGREY.value()) {
                activity.setTheme(R.style.Theme_MintyGray);
            }
    }
}
