package com.weldelin.flipmea.util;

/**
 * The market data server in use for this run: its URL, chosen at the first MDS login and reused
 * by later logins, and the feed IP the server reported (shown in About). Both are null until set.
 */
public class SingletonKeepRunningFlair {

    private static SingletonKeepRunningFlair instance;

    private String runningFlair;
    private String runningFlairIP;

    private SingletonKeepRunningFlair() {
    }

    public static synchronized SingletonKeepRunningFlair getInstance() {
        if (instance == null) {
            instance = new SingletonKeepRunningFlair();
        }
        return instance;
    }

    public String getRunningFlair() {
        return runningFlair;
    }

    public void setRunningFlair(String runningFlair) {
        this.runningFlair = runningFlair;
    }

    public String getRunningFlairIP() {
        return runningFlairIP;
    }

    public void setRunningFlairIP(String runningFlairIP) {
        this.runningFlairIP = runningFlairIP;
    }
}
