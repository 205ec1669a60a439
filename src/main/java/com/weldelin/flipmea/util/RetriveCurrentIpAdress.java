/*
 * Finds the device's IPv4 address through a lazily created single instance. It first asks the
 * system for the active network's link addresses. If that yields nothing, it walks every network
 * interface. It returns the first IPv4 address that is not loopback, or "" when neither search
 * finds one.
 */
package com.weldelin.flipmea.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's IPv4 address, sent with the login.
 */
public class RetriveCurrentIpAdress {

    private static RetriveCurrentIpAdress instance;

    private RetriveCurrentIpAdress() {
    }

    /**
     * Synchronized so that simultaneous first calls create only one instance.
     */
    public static synchronized RetriveCurrentIpAdress getInstance() {
        if (instance == null) {
            instance = new RetriveCurrentIpAdress();
        }
        return instance;
    }

    /**
     * The IPv4 address of the active network; without one, the first non-loopback IPv4 address of
     * any interface; "" when the device has none.
     */
    public String retriveCurrentIpAddress(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            Network network = manager.getActiveNetwork();
            // With no active network, link is null and the search falls through to the interface
            // walk.
            LinkProperties link = network == null ? null : manager.getLinkProperties(network);
            if (link != null) {
                for (LinkAddress address : link.getLinkAddresses()) {
                    // IPv6 and loopback addresses are skipped; the first remaining address in the
                    // link's order wins.
                    if (address.getAddress() instanceof Inet4Address && !address.getAddress().isLoopbackAddress()) {
                        return address.getAddress().getHostAddress();
                    }
                }
            }
        }
        try {
            // getNetworkInterfaces can return null, which the loop condition treats as no
            // interfaces.
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces != null && interfaces.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
