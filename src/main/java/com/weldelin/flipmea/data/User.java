/*
 * One shared object holds the logged-in session's state: credentials, session ids, server timing,
 * permissions and UI flags, all as public fields read and written directly. getInstance creates it
 * lazily, and destroy drops it so the next getInstance starts from defaults. The static members,
 * including the watch-list ID lists and the market watch fragment reference, belong to the class
 * and keep their values across destroy.
 */
package com.weldelin.flipmea.data;

import com.weldelin.flipmea.ui.watch.MarketWatchFragment;

import java.util.ArrayList;

public class User {

    public String userName,sessionId,secondarySessionId,cookie,ipAddress,bioua,ua,password;
    public long bagroundTime;//bagground time
    public long serverTime;
    public String tin;
    public String crmid;//crm id
    public String Pin;
    public String SIN;
    public static String LOGGED_IN="in", LOGGED_OUT="out";
    public static String userAddress = "";
    public boolean mojoSessionSuccess;
    public boolean loggedIn;
    public String loginStatus = "";
    public boolean patternConfirmed;
    private static User instance = null;
    public boolean mktwtchUnSubOnDestroy=false;
    public String bgdate,currentdate;//background date, server date
    public boolean notificationGroupClicked=false;
    public String clientType;
    public boolean isOTPRequired = false;
    public boolean birthday;
    public static MarketWatchFragment marketWatchFragment = null;
    public boolean isnonPoa = false;
    public boolean orderPermission;

    public boolean smartOrderPermission;
    public boolean mbpViewDefaultStyle;

    public boolean isListView = false;
    /**
     * Being static, these lists keep their contents across destroy and into the next User object.
     */
    public static ArrayList<String> alAddedOrChangedWatchIDs = new ArrayList<>();//watchlistIds added or changed
    public static  ArrayList<String> alDeletedWatchIDs = new ArrayList<>();

    private User() {
    }

    /**
     * Get User Object
     *
     *
     * @return User
     */
    public static synchronized User getInstance() {

        if (instance == null) {
            instance = new User();
        }
        return instance;
    }



    public static void destroy() {

        if (instance != null) {
            instance = null;
        }
    }
}
