/*
 * A process-wide singleton that keeps on/off flags for trading venues and services in two int
 * arrays, where 1 means active. Venue flags are indexed from 0 up to the length of Config.VENUES.
 * Services are addressed by the 1-based SERVICE_ codes and shifted down by one before indexing a
 * 12-slot array. destory drops both arrays and the static reference, so the next getInstance
 * starts with every flag at 0.
 */
package com.weldelin.flipmea.conf;

import conf.Config;

public class PrivilegeManager {


    private static PrivilegeManager instance;

    private PrivilegeManager(){
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PrivilegeManager getInstance(){
        if(instance==null){
            instance=new PrivilegeManager();
        }
        return instance;
    }

    /* Service Constants*/
    public static final int SERVICE_MBP=1;
    public static final int SERVICE_BP=2;
    public static final int SERVICE_SNAP_QUOTE=3;
    public static final int SERVICE_TRADE_IDEAS=4;
    public static final int SERVICE_TRADE_BOOK=5;
    public static final int SERVICE_PORTFOLIO=6;
    public static final int SERVICE_ORDER_ADD=7;
    public static final int SERVICE_ORDER_MODIFY =8;
    public static final int SERVICE_ORDER_CANCEL =9;
    public static final int SERVICE_ORDER_STATUS =10;
    public static final int SERVICE_ADMIN_MSG=11;
    public static final int ALERT_MSG=12;



    /**
     * Sized from Config.VENUES when the singleton is built, with every slot starting inactive at
     * 0.
     */
    private int[]  venuePrivileges =new int[Config.VENUES.length];
    /**
     * One slot per code from 1 to 12, so ALERT_MSG (12) lands in index 11.
     */
    private int[] servicePrivileges=new int[12];

    public void activateVenue(int venueIndex){
        checkVenueIndex(venueIndex);
        venuePrivileges[venueIndex]=1;
    }

    /**
     * Only the upper bound is tested, so a negative index passes here and fails at the array
     * access with ArrayIndexOutOfBoundsException instead.
     */
    private void checkVenueIndex(int venueIndex){
        if(venueIndex>=venuePrivileges.length){
            throw new IllegalArgumentException("Invalid venue Index:"+venueIndex);
        }
    }

    public boolean isVenueActive(int venueIndex){
        // An index at or past the end gives false rather than an exception.
        return venueIndex<venuePrivileges.length&&venuePrivileges[venueIndex]==1;
    }
    public void activateService(int serviceIndex){
        // Converts the 1-based code to a slot: SERVICE_MBP 1 becomes 0. A code of 13 becomes 12
        // and is rejected with IllegalArgumentException.
        serviceIndex--;
        checkServiceIndex(serviceIndex);
        servicePrivileges[serviceIndex]=1;
    }
    private void checkServiceIndex(int serviceIndex){
        if(serviceIndex>=servicePrivileges.length){
            throw new IllegalArgumentException("Invalid service index:"+serviceIndex);
        }
    }
    public boolean isServiceActive(int serviceInd){
        serviceInd--;
        // Unlike isVenueActive, an out-of-range code throws instead of returning false.
        checkServiceIndex(serviceInd);
        return servicePrivileges[serviceInd]==1;
    }

    /*cleanup data*/
    public synchronized static void destory(){
         // The next getInstance call builds a new manager with all flags cleared.
         if(null!=instance){
         instance.venuePrivileges=null;
         instance.servicePrivileges=null;
         instance=null;
         }
    }


}
