/*
 * Maps each market-data subject string to the list of Instrument objects subscribed to it, and
 * copies incoming quote and depth values into every instrument on that list. attach and detach
 * report whether a subject just gained its first subscriber or lost its last one, so a caller can
 * start or stop that subject's feed. A subscriber that joins later is seeded from the first list
 * entry's current values. Membership is tested by object identity, and an exception while updating
 * one instrument is logged without stopping updates to the rest.
 */
package com.weldelin.flipmea.controller.mds;

import android.util.Log;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;

import java.util.Hashtable;

/**
 * Market data subscription manager.
 */
public class MDSSubscriptionManager{
	/**
	 * Initial capacity of 40 subjects; the Hashtable grows beyond that as needed.
	 */
	public MDSSubscriptionManager(){
		subscriptionMap = new Hashtable(40);
	}
	
	/**
	 * Returns the live map itself, so a caller's changes alter the subscriptions directly.
	 */
	public Hashtable getSubscriptionMap(){
		return subscriptionMap;
	}
	
	/**
	 * adds the given Instrument object for the given subject and notifies the caller if notification is
     * required to be triggered for the said subject
	 */
	boolean attach(String subject, Instrument instrument){
		// Example: the first instrument on a new subject returns true. A second, different
		// instrument is seeded and returns false. The same instrument again returns false and
		// changes nothing.
		ArrayList subscribedInstruments = (ArrayList)subscriptionMap.get(subject);
		boolean alreadySubscribed = indexOf(instrument,subscribedInstruments) >=0;
		if(alreadySubscribed){return false;}
		boolean fresh = subscribedInstruments == null;
        if(fresh){
            subscribedInstruments = new ArrayList();
            subscriptionMap.put(subject,subscribedInstruments);
        }else{
            // detach removes a subject once its list is empty, so a list found here holds at least
            // one entry.
            final Instrument firstSubscriber = (Instrument)subscribedInstruments.elementAt(0);
            if(firstSubscriber!=null)updateInstrument(instrument, firstSubscriber);
        }
		subscribedInstruments.addElement(instrument);
		return fresh;
	}

    /**
     * Copies three groups from the first subscriber: last price, change and times; the four depth
     * lists; and the day, limit, 52-week and quantity figures.
     */
    private void updateInstrument(final Instrument instrument, final Instrument firstSubscriber) {
        instrument.update(firstSubscriber.getLtp(),firstSubscriber.getPriceChange(),
                firstSubscriber.percentageChange,firstSubscriber.lastTradeTime,firstSubscriber.luTime);
        instrument.update(firstSubscriber.bestBuyQtys,firstSubscriber.bestBuyPrices,firstSubscriber.bestSellQtys,firstSubscriber.bestSellPrices);
        instrument.update(firstSubscriber.openPrice, firstSubscriber.prevClosePrice,
                firstSubscriber.dayHighPrice,firstSubscriber.dayLowPrice,firstSubscriber.avgTradePrice,
                firstSubscriber.upperCheckLimit,firstSubscriber.lowerCheckLimit,firstSubscriber.spotPrice,
                firstSubscriber._52weekHigh,firstSubscriber._52weekLow,firstSubscriber.openInterest,firstSubscriber.totalTradeQty,firstSubscriber.totalSellQty,firstSubscriber.totalBuyQty);
    }

	/**
	 * Compares with ==, so two distinct but equal Instrument objects count as separate
	 * subscribers. A null list yields -1, which attach reads as not subscribed.
	 */
	private int indexOf(Instrument instrument, ArrayList subscribedInstruments){
		if(subscribedInstruments==null)return -1;
		int size = subscribedInstruments.size();
		for(int i=0; i<size; i++){
			if(subscribedInstruments.elementAt(i)==instrument) return i;
		}
		return -1;	
	}
	
	/**
	 * removes a subscription with the given instrument
	 * @return true if no subscription remains for the given subject after removal. false otherwise
	 */
	boolean detach(String subject, Instrument instrument){
		// An unknown subject returns false. Otherwise it returns true only when the list is empty
		// after removal; for example, detaching the sole subscriber removes the subject and
		// returns true.
		ArrayList subscribedInstruments = (ArrayList)subscriptionMap.get(subject);
		boolean notSubscribed = (subscribedInstruments==null);
		if(notSubscribed)return false;
		int idx = indexOf(instrument,subscribedInstruments);
		if(idx>=0)subscribedInstruments.removeElementAt(idx);
		notSubscribed = (subscribedInstruments.size()==0);
		if(notSubscribed)subscriptionMap.remove(subject);
		return notSubscribed;
	}
	
	/**
	 * Forwards to the full overload with null and 0 for the missing values, so those fields keep
	 * their current contents in each instrument.
	 */
	void notifySubscribersOf(String subject, Decimal ltp, Decimal priceChange, Decimal percentageChange, String lastTradeTime, String luTime,
            Decimal _52Whigh, Decimal _52Wlow, Decimal dayHigh, Decimal dayLow){
		this.notifySubscribersOf(subject,ltp,priceChange,percentageChange,lastTradeTime,luTime,
                null,null,dayHigh,dayLow,null,null,null,null,
                _52Whigh,_52Wlow,0,0,0,0,null,null,null,
                null,0);
	}
	
	/**
	 * A null Decimal or String leaves that field unchanged, quantities apply only when above 0,
	 * and openInterest applies when nonzero. ltp, priceChange and percentageChange are always
	 * handed to Instrument.update.
	 */
	void notifySubscribersOf(String subject, Decimal ltp, Decimal priceChange, Decimal percentageChange, String lastTradeTime, String luTime,
            Decimal openPrice, Decimal prevClosePrice, Decimal dayHighPrice, Decimal dayLowPrice, Decimal avgTradePrice,
            Decimal upperCheckLimit, Decimal lowerCheckLimit, Decimal spotPrice, Decimal _52weekHigh, Decimal _52weekLow,
            long lastTradeQty, long totalBuyQty, long totalSellQty, long totalTradeQty, Decimal bestBuyPrice, Decimal bestSellPrice, Decimal nav,
            String navDate, long openInterest){

		ArrayList subscribedInstruments = (ArrayList)subscriptionMap.get(subject);
		if(subscribedInstruments==null)return;
		// The list size is read once, before the loop starts.
		for(int i=0, size=subscribedInstruments.size(); i<size; i++){
			Instrument instru = (Instrument)subscribedInstruments.elementAt(i);
			if(instru==null)continue;
            ArrayList subscribedInstrumentsTemp=subscribedInstruments;
             // Field assignments happen before update, so if update throws, those assignments stay
             // in place for that instrument.
             try {
            if (openPrice != null) {
                instru.openPrice = openPrice;
            }
            if (prevClosePrice != null) {
                instru.prevClosePrice = prevClosePrice;
            }
            if (dayHighPrice != null) {
                instru.dayHighPrice = dayHighPrice;
            }
            if (dayLowPrice != null) {
                instru.dayLowPrice = dayLowPrice;
            }
            if (avgTradePrice != null) {
                instru.avgTradePrice = avgTradePrice;
            }
            if (upperCheckLimit != null) {
                instru.upperCheckLimit = upperCheckLimit;
            }
            if (lowerCheckLimit != null) {
                instru.lowerCheckLimit = lowerCheckLimit;
            }
            if (spotPrice != null) {
                instru.spotPrice = spotPrice;
            }
            if (_52weekHigh != null) {
                instru._52weekHigh = _52weekHigh;
            }
            if (_52weekLow != null) {
                instru._52weekLow = _52weekLow;
            }
            if (totalBuyQty > 0) {
                instru.totalBuyQty = totalBuyQty;
            }
            if (totalSellQty > 0) {
                instru.totalSellQty = totalSellQty;
            }
            if (totalTradeQty > 0) {
                instru.totalTradeQty = totalTradeQty;
            }
            if (lastTradeQty > 0) {
                instru.lastTradeQty = lastTradeQty;
            }
            if (bestBuyPrice != null) {
                instru.bestBuyPrice = bestBuyPrice;
            }
            if (bestSellPrice != null) {
                instru.bestSellPrice = bestSellPrice;
            }
            if (nav != null) {
                instru.nav = nav;
            }
            if (navDate != null) {
                instru.navDate = navDate;
            }

            if (luTime != null) {
                instru.luTime = luTime;
            }
                if(openInterest!=0){
                    instru.openInterest=openInterest;
                }
           // A lastTradeTime of "" or "00:00:00" keeps the instrument's previous time; for
           // example, "00:00:00" with a stored "10:15:02" keeps "10:15:02". A null lastTradeTime
           // throws here and is caught below.
           instru.update(ltp,priceChange,percentageChange,lastTradeTime.equals("")||lastTradeTime.equals("00:00:00")?instru.lastTradeTime:lastTradeTime,luTime);
            }catch(Exception e){
                subscribedInstruments=subscribedInstrumentsTemp;
                Log.d("notifySubscribersOf",e.toString());
            }
		}	
	}
	
	/**
	 * Passes the four depth lists unchanged to each subscriber's update; a failure for one
	 * instrument is logged and the loop goes on to the next.
	 */
	void notifySubscribersOf(String subject, ArrayList bestBuyQtys, ArrayList bestBuyPrices, ArrayList bestSellQtys, ArrayList bestSellPrices){
		ArrayList subscribedInstruments = (ArrayList)subscriptionMap.get(subject);
		if(subscribedInstruments==null)return;
		for(int i=0, size=subscribedInstruments.size(); i<size; i++){
			Instrument instru = (Instrument)subscribedInstruments.elementAt(i);
			if(instru==null)continue;
			try {
                instru.update(bestBuyQtys,bestBuyPrices,bestSellQtys,bestSellPrices);
            }catch (Exception e){Log.d("notifySubscribersOf2",e.toString());
            }
		}
		
	}
	
	/**
	 * Holds key = subject, and value = ArrayList<Instrument>;
	 */
	private Hashtable subscriptionMap;
	
	public void test(){
	}

    /**
     * Drops every subject at once, so later notifications find no list and return. The instruments
     * themselves are not touched.
     */
    public void clear() {
        subscriptionMap.clear();
    }
}
