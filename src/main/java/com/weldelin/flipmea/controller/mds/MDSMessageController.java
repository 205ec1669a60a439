/*
 * Talks to a market-data server through one HttpConnector: it builds login, search, subscription
 * and report requests, then routes each decoded reply to a handler that updates the subscription
 * manager, the alert list, market status or a screen registered through a setter.
 * handleMdsResponse dispatches by correlation id, or, for pushed messages carrying -1, by the id
 * that getMessageIdFromSendSubject derives from the send subject. Subjects are dotted strings such
 * as "1.<venue code>.1.<scrip>", whose third segment names the feed kind. init must create the
 * connector before any send, and a successful login reply starts polling. After a disconnect, all
 * replies are dropped until the next login is sent.
 */
package com.weldelin.flipmea.controller.mds;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.MarketStatus;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.AlertMessages;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.mds.MdsMessage;
import com.weldelin.flipmea.message.mds.MdsMessageField;
import com.weldelin.flipmea.network.ConnectionHandler;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.ActivateStandingInsConfirmation;
import com.weldelin.flipmea.ui.PayoutRequestConfirmation;
import com.weldelin.flipmea.ui.PayoutRequestForm;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.PayoutStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;
import com.weldelin.flipmea.ui.report.TopGainersLosers;
import com.weldelin.flipmea.ui.vos.alertlist.AlertListVO;
import com.weldelin.flipmea.ui.vos.alertlist.AlertResp;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Base64Codec;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.MdsMessageCodec;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;
import com.weldelin.flipmea.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import conf.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MDSMessageController {
	/**
	 * Session id taken from field 56 of the last accepted login reply and handed to the connector;
	 * sendMdsLoginMessage sends the OMS session id instead, through a local variable of the same
	 * name.
	 */
	public static String sessionId;

	private String txtpopupvenue = "";
	private PrivilegeManager privilegeManager;
	public static final int BUYING_POWER_DETAILS_MSG = 17;
	public static final int ALERT_MSG = 112;
    private static final int NO_INITIAL_SUBSCRIPTION = 5;

	/**
	 * Single shared instance, created by getInstance or getInstanceNew and cleared by destroy.
	 */
	private static MDSMessageController instance;
	/**
	 * Null after destroy; several senders check for that and return without sending.
	 */
	private MDSSubscriptionManager subscriptionManager;
	private AlertMessages alertMessages;

	/**
	 * Created by init, replaced on the silent reconnect path in handleMdsResponse and nulled by
	 * destroy; init must have run before any send.
	 */
	private HttpConnector mdsHttpConnector;

	private PayoutRequestConfirmation payoutRequestConfirmation;
	private ActivateStandingInsConfirmation activateStandingInsConfirmation;
	private Workspace workSpace;
	/**
	 * Screen receivers registered by setters. Handlers return early when their receiver is null,
	 * except the lot size, standing instruction activation and top gainers handlers, which call
	 * theirs directly.
	 */
	private volatile OrderForm orderForm;
    private OrderForm orderFormSip;
	private volatile PayoutRequestForm payoutRequestForm;
	private volatile OrderStatus orderStatus;
	private volatile SmartOrderStatus smartOrderStatus;
	private Portfolio portfolio;
	private PayoutStatus payoutstatus;
	private TopGainersLosers topGainersLosers;
	private SymbolSearch symbolSearchForm;
    private Instrument sipInstrument;
	private volatile IChartMessage chartView;

	/**
	 * MARKET_WATCH_SUBSCRIPTION_MSG and EXCHANGE_NEWS_MSG both equal 2, so replies correlated with
	 * either reach the same case in handleMdsResponse.
	 */
	public static final int MARKET_WATCH_SUBSCRIPTION_MSG = 2;
	public static final int LOGIN_MSG = 1;
	public static final int TRADEBOOK_MSG = 6;
	public static final int EXCHANGE_NEWS_MSG = 2;
	public static final int LOGOUT_MSG = 20;
	public static final int SUBSCRIPTION_MSG = 3;
	public static final int SYMBOL_SEARCH_MSG = 4;
	public static final int UNSUBSCRIPTION_MSG = 5;
	public static final int SNAPQUOTE_MSG = 7;
	public static final int SINGLE_BUYINGPOWER_MSG = 8;
	public static final int RESEARCH_NEWS_SUBSCRIPTION_MSG = 9;
	public static final int MARKETWATCH_INITIAL_DATA_MSG = 10;
	public static final int LOT_SIZE_FETCH_MSG = 11;
	public static final int PORTFOLIO_MSG = 12;
	/**
	 * getMessageIdFromSendSubject returns this for subjects whose third segment is 6, but
	 * handleMdsResponse has no case for it, so such pushes fall to the default branch.
	 */
	public static final int TIMEANDSALES_MSG = 105;
	public static final int INTRA_DAY_CHART_MSG = 14;

	public static final int ORDER_STATUS_MSG = 15;
	public static final int MULTI_BUYINGPOWER_MSG = 16;
	public static final int PAYOUT_JOIN_MSG = 18;
	public static final int PAYOUT_AMT_TRANSFR_MSG = 19;
	public static final int PAYOUT_SI_ACTIVATION_MSG = 22;
	public static final int PAYOUT_SI_DEACTIVATION_MSG = 21;
	public static final int PAYOUT_STATUS_MSG = 23;

	public static final int MARKET_STATUS_SUBSCRIPTION_MSG = 31;
	public static final int ORDER_STATUS_SUBSCRIPTION_MSG = 30;
	public static final int LOGOUT_SUBSCRIPTION_MSG = 32;

	/**
	 * getMessageIdFromSendSubject assigns these ids to pushed messages; INSTRUMENT_FEED_MSG and
	 * ADMIN_FEED_MSG are also used as request correlation ids by the option and admin
	 * subscriptions.
	 */
	public static final int INSTRUMENT_FEED_MSG = 100;
	public static final int MARKET_INDEX_FEED_MSG = 101;
	public static final int DISCONNECT_MSG = 102;
	public static final int MBP_MSG = 103;
	public static final int LOGGED_OUT = 104;

	public static final int RESEARCH_NEWS_FEED_MSG = 106;
	public static final int ORDER_STATUS_FEED_MSG = 107;
	public static final int MARKET_STATUS_FEED_MSG = 108;
	public static final int EXCHANGE_NEWS_FEED_MSG = 109;
	public static final int ADMIN_FEED_MSG = 110;

	private String mdsUrl, omsUrl;

	public static final String CHANNEL = "6";
	/**
	 * Used both as the correlation of the top gainers request and for pushes whose subject is
	 * listed in Config.TOPGAINERLOSER_MSG_SUBJECTS.
	 */
	private static final int TOP_RANKING_MSG = 200;

	private static final int REQUEST_REPLY = 1;
	private static final int SUBSCRIPTION = 2;
	private static final int UN_SUBSCRIPTION = 3;

	/**
	 * Holds "0.0.0.<user>$<OMS session>" once sendLogoutSubscriptionMessage or sendCombinedRequest
	 * has run; a push on this subject with field 2 "LOGOUT" becomes LOGGED_OUT. While null, no
	 * push is recognised that way.
	 */
	private String logoutSendSubject;

	private MarketWatchFragment marketWatch;
	/**
	 * Set by handleDisconnetMessage and cleared only by sendMdsLoginMessage; while true,
	 * handleMdsResponse drops whole batches.
	 */
	private boolean disconnected;

    private String omsMsgUserCode = "XX";
	private String omsMsgNextOrderId = "0";
	/**
	 * True after a login reply passes every check; destroy sends a logout only when it is set.
	 */
	private boolean loggedIn;

	/**
	 * Time stamp of the last research news item passed on, used to skip repeats.
	 */
	private String previousTime = null;
	/**
	 * Starts true. The disconnect case sets it false for an invalid-session logout, and the next
	 * login reply then resubscribes everything and sets it back to true.
	 */
	private boolean forceLogout = true;
	/**
	 * Result of the third-segment parse in getMessageIdFromSendSubject; as a field it keeps the
	 * last parsed value between calls.
	 */
	String subserviceStr = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss:SSS", Locale.getDefault());
	private Date date = new Date();

	public TopGainersLosers getTopGainersLosers() {
		return topGainersLosers;
	}
	public void setTopGainersLosers(TopGainersLosers topGainersLosers) {
		this.topGainersLosers = topGainersLosers;
	}


	/**
	 * Creates and starts the connector. Inside the handler, mdsUrl refers to the final parameter,
	 * so polling and heartbeat messages keep the URL given here even after setMdsUrl changes the
	 * field. Decoded reply batches go to handleMdsResponse, network errors to
	 * handleMdsNetworkException and security errors to handleSecurityExceptionImpl; omsUrl is only
	 * stored for omsUrl().
	 */
	public void init(final String mdsUrl, final String omsUrl) {
		this.mdsUrl = mdsUrl;
		this.omsUrl = omsUrl;
		mdsHttpConnector = new HttpConnector(SettingsData.getPollDelay(), 0,
				"application/octect-stream", false,
				new ConnectionHandler() {
					@Override
					public void handleSecurityException() {
						handleSecurityExceptionImpl();
					}

					@Override
					public void handleNetworkException(String message,
													   boolean messageSent, Message requestMessage) {
						handleMdsNetworkException(message, messageSent);
					}

					@Override
					public void handleResponse(byte[] data,
											   Message requestMessage) throws IOException {
						// One response body can hold several messages; the codec returns them as
						// an array that handleMdsResponse walks in order.
						MdsMessage messages[] = MdsMessageCodec.decode(data);
						handleMdsResponse(messages);
					}

					@Override
					public Message getPollingMessage() {
						return new MdsMessage(0, "0.1.1.1", mdsUrl);
					}

					@Override
					public Message getHearbeatMessage() {
						return new MdsMessage(0, "CLIENT.PING.MDS", mdsUrl);
					}
				});
		mdsHttpConnector.start();

	}

	/**
	 * Reached through getInstance. The context field is still null while this runs, so the block
	 * below is skipped and no connector is created; init has to be called separately before
	 * anything is sent.
	 */
	private MDSMessageController() {
		this.privilegeManager = PrivilegeManager.getInstance();
		this.subscriptionManager = new MDSSubscriptionManager();
		alertMessages = AlertMessages.INSTANCE;

		SharedPreferences sharedPreferences = null;
		if(context != null){
			sharedPreferences = context.getSharedPreferences("PrefGetFlairURL", Context.MODE_PRIVATE);

			String RunningFlair = null;
			if(SingletonKeepRunningFlair.getInstance().getRunningFlair()!=null) {
				RunningFlair = SingletonKeepRunningFlair.getInstance().getRunningFlair();
				Log.e("RunningFlair is ", "not null \t" + SingletonKeepRunningFlair.getInstance().getRunningFlair());
			} else {
				Log.e("RunningFlair is ", "null \t");
				if(sharedPreferences.getString("flairURL", null)!=null && !sharedPreferences.getString("flairURL",null).isEmpty()
						&& !sharedPreferences.getString("flairURL",null).equalsIgnoreCase("")
						&& !sharedPreferences.getString("flairURL", null).equalsIgnoreCase("null")){
					RunningFlair = "https://"+sharedPreferences.getString("flairURL",null)+":443/m/r";
				} else {
					RunningFlair = Config.FREEFLAIR_URL;
				}
			}
			init(RunningFlair, "");
		}
	}

	private Context context;

	/**
	 * Reached through getInstanceNew. With a non-null context it chooses the server URL and calls
	 * init, so the connector is running once construction returns; the OMS URL is left empty.
	 */
	private MDSMessageController(Context con) {
		this.context = con;
		this.privilegeManager = PrivilegeManager.getInstance();
		this.subscriptionManager = new MDSSubscriptionManager();
		alertMessages = AlertMessages.INSTANCE;

		SharedPreferences sharedPreferences = null;
		if(context != null){
			sharedPreferences = context.getSharedPreferences("PrefGetFlairURL", Context.MODE_PRIVATE);

			String RunningFlair = null;
			// A URL already held by SingletonKeepRunningFlair wins over the stored preference.
			if(SingletonKeepRunningFlair.getInstance().getRunningFlair()!=null) {
				RunningFlair = SingletonKeepRunningFlair.getInstance().getRunningFlair();
				Log.e("RunningFlair is ", "not null \t" + SingletonKeepRunningFlair.getInstance().getRunningFlair());
			} else {
				Log.e("RunningFlair is ", "null \t");
				if(sharedPreferences.getString("flairURL", null)!=null && !sharedPreferences.getString("flairURL",null).isEmpty()
						&& !sharedPreferences.getString("flairURL",null).equalsIgnoreCase("")
						&& !sharedPreferences.getString("flairURL", null).equalsIgnoreCase("null")){
					RunningFlair = "https://"+sharedPreferences.getString("flairURL",null)+":443/m/r";
				} else {
					RunningFlair = Config.FREEFLAIR_URL;
				}
			}
			init(RunningFlair, "");
		}

	}

	/**
	 * Whichever factory runs first decides which constructor builds the instance; later calls
	 * return it and ignore c. checkandsetcontext can still attach a context later, but it does not
	 * call init.
	 */
	public static synchronized MDSMessageController getInstanceNew(Context c) {
		if(instance == null){
			instance = new MDSMessageController(c);
		}
		return instance;
	}

	public static synchronized MDSMessageController getInstance() {
		if (instance == null) {
			instance = new MDSMessageController();
		}
		return instance;
	}

	/**
	 * Sends the logout while the connector still exists, and only when loggedIn is set. It then
	 * stops the connector, clears the subscriptions and drops the instance, so the next
	 * getInstance call builds a fresh one.
	 */
	public static void destroy() {
		if (instance != null) {
			if (instance.loggedIn) {
				instance.loggedIn = false;
				instance.sendMdsLogoutMessage();
			}
			if (instance.mdsHttpConnector != null) {
				instance.mdsHttpConnector.destroy();
				instance.mdsHttpConnector = null;
			}
			if (instance.subscriptionManager != null) {
				instance.subscriptionManager.clear();
				instance.subscriptionManager = null;
			}
		}
		instance = null;
	}

	/**
	 * Sends the ping request.
	 */
	public void sendMdsPing() {
		// Uses the field mdsUrl, unlike the connector's own polling message, which keeps the URL
		// given to init.
		MdsMessage request = new MdsMessage(0,
				"0.1.1.1", mdsUrl);
		mdsHttpConnector.send(request);
	}

	/**
	 * Ignored when no PayoutStatus screen is registered. Error 6004 shows LocaleMsgs.str[48]; any
	 * other positive code shows str[49] followed by the code, for example str[49] + ":[17]".
	 */
	private void handleMdsPayoutStatusResponeMessage(final MdsMessage mdsMessage) {

		if (payoutstatus == null) {
			return;
		}

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			if (errorCode == 6004) {
				payoutstatus.handleMessageInfo(LocaleMsgs.str[48]);
			} else {
				payoutstatus.handleMessageInfo(LocaleMsgs.str[49] + ":["
						+ errorCode + "]");
			}
			return;
		}

		// Each field is a column list with one entry per payout row; all seven must be present,
		// because their values are read without a null check.
		ArrayList billDate = mdsMessage.getField(35).value;
		ArrayList bankName = mdsMessage.getField(36).value;
		ArrayList billAmount = mdsMessage.getField(81).value;
		ArrayList reason = mdsMessage.getField(37).value;
		ArrayList status = mdsMessage.getField(4).value;
		ArrayList billNumber = mdsMessage.getField(38).value;
		ArrayList settleDate = mdsMessage.getField(39).value;

		payoutstatus.handlePayoutStatusData(billDate, bankName, billAmount,
				reason, status, billNumber, settleDate);

	}

	public void setPayoutstatus(PayoutStatus payoutstatus) {
		this.payoutstatus = payoutstatus;
	}


	/**
	 * Sends the mds login message.
	 */
	public void sendMdsLoginMessage(String appVersion, String deviceType) {
		// Clearing disconnected lets handleMdsResponse process replies again, including the reply
		// to this login.
		disconnected = false;
		User user = User.getInstance();
		String mdsUser = user.userName;
		String mdsPassword = user.password;
		// An empty or missing (a guest's) user name or password, or an empty OMS session id, is
		// replaced by the literal "dummy" so no field is empty. User name and password go out
		// Base64-encoded from their platform-default-charset bytes.
		if (mdsUser == null || mdsUser.isEmpty()) {
			mdsUser = "dummy";
		}
		if (mdsPassword == null || mdsPassword.isEmpty()) {
			mdsPassword = "dummy";
		}
		// This local shadows the static sessionId: it carries the OMS session key, while the
		// static field is set from the reply.
		String sessionId = getOmsSessionId();
		if (sessionId.isEmpty()) {
			sessionId = "dummy";
		}

		// Correlated as LOGIN_MSG, so the reply reaches handleMdsLoginResponseMessage.
		MdsMessage mdsMessage = new MdsMessage(LOGIN_MSG,
				"0.0.0.0", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(53, "LOGIN");
		mdsMessage.addField(54, Base64Codec.encode(mdsUser.getBytes()));
		mdsMessage.addField(55, Base64Codec.encode(mdsPassword.getBytes()));
		mdsMessage.addField(35, appVersion);
		mdsMessage.addField(36, deviceType);
		mdsMessage.addField(37, sessionId);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Correlated as TOP_RANKING_MSG, so the reply goes to handleTopGainersnLosersMessage, which
	 * calls topGainersLosers without a null check.
	 */
	public void sendTopGainersnLosersMessage(String venue, String subject) {
		MdsMessage mdsMessage = new MdsMessage(TOP_RANKING_MSG,
				"0.0.0.8", mdsUrl);

		mdsMessage.addField(52, 1);

		mdsMessage.addField(2,subject);
		mdsMessage.addField(81,venue);
		mdsMessage.addField(74,1);

		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Sends the subscribe message.
	 *
	 * @param instrument
	 */
	public void sendSubscribeMessage(Instrument instrument) {
		// Nothing is sent when the venue is inactive or the manager's attach returns false. This
		// form always uses the plain feed subject, even for spread instruments.
		if (privilegeManager.isVenueActive(instrument.venueIndex) == false) {
			return;
		}

		String subject = getFeedSubscriptionSubject(instrument);

		if (subscriptionManager.attach(subject, instrument) == false) {
			return;
		}

		MdsMessage mdsMessage = new MdsMessage(MARKET_WATCH_SUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 2);
		mdsMessage.addField(2, subject);
		mdsHttpConnector.send(mdsMessage);
	}


	/**
	 * Looks only at the first instrument. It returns true when that instrument's venue is inactive
	 * or attach refuses its plain feed subject, and false otherwise or for an empty array. A
	 * passing check leaves the instrument attached.
	 */
	public boolean isAlreadySubscribed(final Instrument[] instruments) {
		MdsMessage mdsMessage = new MdsMessage(MARKET_WATCH_SUBSCRIPTION_MSG, "0.0.0.1", mdsUrl);
		mdsMessage.addField(52, 2);
		boolean valid;
		if (instruments.length > 0) {
			Instrument instrument = instruments[0];
			String subsciption = getFeedSubscriptionSubject(instrument);

			valid = privilegeManager.isVenueActive(instrument.venueIndex)
					&& subscriptionManager.attach(subsciption, instrument);
			if(!valid)
				return true;
		}
		return false;
	}
	/**
	 * Sends the subscribe messages for multiple instruments.
	 *
	 * @param instruments
	 */
	public void sendSubscribeMessage(Instrument[] instruments) {
		// Builds one request with a field-2 value for each accepted subject; if none is accepted,
		// nothing is sent.
		MdsMessage mdsMessage = new MdsMessage(MARKET_WATCH_SUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		boolean valid = false;
		mdsMessage.addField(52, 2);
		for (int i = 0; i < instruments.length; ++i) {
			Instrument instrument = instruments[i];

			try {
				// The spread flag is refreshed from preference file "sharedPrefChkSpread", keyed
				// by ISIN: only a stored "true", in any case, sets it, and a missing or empty
				// entry clears it. Without a context the flag keeps its value; any exception is
				// printed and the loop goes on.
				if(context != null) {
					SharedPreferences prefs = context.getSharedPreferences("sharedPrefChkSpread", Context.MODE_PRIVATE);
					if (prefs.getString(instrument.isin, null) == null
							|| prefs.getString(instrument.isin, null).isEmpty()){
						instrument.setSpread(false);
					} else {
						if(prefs.getString(instrument.isin, null).equalsIgnoreCase("true")){
							instrument.setSpread(true);
						} else {
							instrument.setSpread(false);
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			String subsciption = "";
			// Spread instruments on NSEFO, NSECD or BSEFO use the segment-21 spread subject, and
			// spread instruments on other venues use the plain subject. A spread instrument with
			// no venue name gets the empty subject, which is still passed to attach.
			if(instrument.isSpread()) {
				if(instrument.getVenueName()!=null && !instrument.getVenueName().isEmpty()) {
					if (instrument.getVenueName().equalsIgnoreCase("NSEFO")
							|| instrument.getVenueName().equalsIgnoreCase("NSECD")
							|| instrument.getVenueName().equalsIgnoreCase("BSEFO")) {
						subsciption = getFeedSubscriptionSubjectForSpread(instrument);
					} else {
						subsciption = getFeedSubscriptionSubject(instrument);
					}
				} else {
					subsciption = "";
				}
			} else {
				subsciption = getFeedSubscriptionSubject(instrument);
			}

			// valid is recomputed for each instrument. isVenueActive is checked first, so attach
			// is not called for an inactive venue.
			valid = privilegeManager.isVenueActive(instrument.venueIndex)
					&& subscriptionManager.attach(subsciption, instrument);
			if(valid)
				mdsMessage.addField(2, subsciption);
		}
		// getField(2) is null only when no subject was added.
		if(mdsMessage.getField(2)==null)
			return;
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Sends the unsubscribe messages for multiple instruments.
	 *
	 * @param instruments
	 */
	public void sendUnSubscribeMessage(Instrument[] instruments) {
		// Mirrors the array subscribe path, with the same spread refresh and subject choice, but
		// detach decides which subjects go out. Spread instruments need a venue name here, because
		// it is read without a null check.
		MdsMessage mdsMessage = new MdsMessage(UNSUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 3);
		for (int i = 0; i < instruments.length; i++) {
			Instrument instrument = instruments[i];
			String subsciption = "";

			try {
				if(context != null) {
					SharedPreferences prefs = context.getSharedPreferences("sharedPrefChkSpread", Context.MODE_PRIVATE);
					if (prefs.getString(instrument.isin, null) == null
							|| prefs.getString(instrument.isin, null).isEmpty()){
						instrument.setSpread(false);
					} else {
						if(prefs.getString(instrument.isin, null).equalsIgnoreCase("true")){
							instrument.setSpread(true);
						} else {
							instrument.setSpread(false);
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			if (instrument.isSpread()) {
				if (instrument.getVenueName().equalsIgnoreCase("NSEFO") || instrument.getVenueName().equalsIgnoreCase("NSECD")
						|| instrument.getVenueName().equalsIgnoreCase("BSEFO")) {
					subsciption = getFeedSubscriptionSubjectForSpread(instrument);
				} else {
					subsciption = getFeedSubscriptionSubject(instrument);
				}
			} else {
				subsciption = getFeedSubscriptionSubject(instrument);
			}

			// After destroy the manager is null; the method then returns without sending anything,
			// even subjects already collected.
			if(subscriptionManager == null)
				return;
			boolean valid = subscriptionManager.detach(subsciption, instrument);
			if(valid)
				mdsMessage.addField(2, subsciption);
		}
		if(mdsMessage.getField(2)==null)
			return;
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * The MBP subject is "1.<venue code>.2.<scrip>", or uses segment 22 for a spread instrument on
	 * NSEFO, NSECD or BSEFO; venue code "V" and scrip "500" give "1.V.2.500". Returns false when
	 * the manager is null or attach refuses, and true after sending.
	 */
	public boolean sendMbpSubscriptionMessage(Instrument instrument) {

		String mbpSubject = "";

		if(instrument.isSpread()){
				if (instrument.getVenueName().equalsIgnoreCase("NSEFO") || instrument.getVenueName().equalsIgnoreCase("NSECD")
						|| instrument.getVenueName().equalsIgnoreCase("BSEFO")) {
					mbpSubject = "1"
							+ "." + Config.VENUE_CODES[instrument.venueIndex]
							+ ".22." + instrument.scripCode;
				} else {
					mbpSubject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
							+ ".2." + instrument.scripCode;
				}
		}else{
			mbpSubject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
					+ ".2." + instrument.scripCode;
		}

		if(subscriptionManager == null)
			return false;
		boolean valid = subscriptionManager.attach(mbpSubject, instrument);
		if (valid == false) {
			return valid;
		}

		subscriptionManager.attach(mbpSubject, instrument);
		// Correlated as SUBSCRIPTION_MSG, which handleMdsResponse has no case for; depth updates
		// come as pushes whose segment 2 maps to MBP_MSG.
		MdsMessage mdsMessage = new MdsMessage(SUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 2);
		mdsMessage.addField(2, mbpSubject);

		mdsHttpConnector.send(mdsMessage);

		return valid;
	}

	/**
	 * Null instruments are ignored. The instrument's MBP data is cleared even when detach returns
	 * false and no request is sent.
	 */
	public void sendMbpUnSubscriptionRequest(Instrument instrument) {

		if (instrument == null) {
			return;
		}

		String mbpSubject = "";

		if(instrument.isSpread()){
			if (instrument.getVenueName().equalsIgnoreCase("NSEFO") || instrument.getVenueName().equalsIgnoreCase("NSECD")
					|| instrument.getVenueName().equalsIgnoreCase("BSEFO")) {
				mbpSubject = "1"
						+ "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".22." + instrument.scripCode;
			} else {
				mbpSubject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".2." + instrument.scripCode;
			}
		}else{
			mbpSubject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
					+ ".2." + instrument.scripCode;
		}

		if(subscriptionManager == null)
			return;
		boolean valid = subscriptionManager.detach(mbpSubject, instrument);

		instrument.clearMbpData();

		if (valid == false) {
			return;
		}
		MdsMessage mdsMessage = new MdsMessage(UNSUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 3);
		mdsMessage.addField(2, mbpSubject);

		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Forced subscribe the feed for given instrument. The subscription manager
	 * is not affected in any way.
	 */
	public void sendSubscribeMessageForced(Instrument instruments[]) {
		MdsMessage mdsMessage = new MdsMessage(MARKET_WATCH_SUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		boolean valid = false;
		mdsMessage.addField(52, 2);
		for (int i = 0; i < instruments.length; ++i) {
			Instrument instrument = instruments[i];
			// Only the plain feed subject is used, and the venue check is the only filter.
			String subsciption = getFeedSubscriptionSubject(instrument);

			valid = privilegeManager.isVenueActive(instrument.venueIndex);
			if(valid)
				mdsMessage.addField(2, subsciption);
		}
		if(mdsMessage.getField(2)==null)
			return;
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Returns the feed subject for given security.
	 *
	 * @param instrument
	 * @return String
	 * @preconditions instrument != null
	 */
	public String getFeedSubscriptionSubject(Instrument instrument) {
		// An index yields "1.<scrip>" with no venue; any other instrument yields "1.<venue
		// code>.1.<scrip>", such as "1.V.1.500". If building the subject throws, for instance on a
		// venue index outside Config.VENUE_CODES, a single space is returned.
		String subject = " ";
		try {
			if (instrument.isIndex()) {
				subject = "1" + "." + instrument.scripCode;
			} else {
				subject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".1." + instrument.scripCode;
			}
		} catch (Exception e) {
		}
		return subject;
	}

	/**
	 * Same as getFeedSubscriptionSubject, but non-index instruments get segment 21, for example
	 * "1.V.21.500".
	 */
	public String getFeedSubscriptionSubjectForSpread(Instrument instrument) {
		String subject = " ";
		try {
			if (instrument.isIndex()) {
				subject = "1" + "." + instrument.scripCode;
			} else {
				subject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".21." + instrument.scripCode;
			}
		} catch (Exception e) {
		}
		return subject;
	}

	/**
	 * Sends the symbol search message.
	 */
	public void sendSymbolSearchMessage(int sequenceId, String venue,
										String instrumentType, String optionStyle, String symbol,
										long strikePrice, String contractDate, String series,
										String mfCatgry, String mfAMCCode, String isin) {

		// Correlated as SYMBOL_SEARCH_MSG, which handleMdsResponse has no case for.
		MdsMessage mdsMessage = new MdsMessage(SYMBOL_SEARCH_MSG,
				"0.0.0.4", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(3, venue);

		if(symbol != null){
			// An empty symbol is sent as a single space; a null symbol leaves field 4 out.
			String symbolValue = symbol.length() == 0 ? " " : symbol;
			mdsMessage.addField(4, symbolValue);
		}

		mdsMessage.addField(36, instrumentType);

		if(Instrument.ACT_FLAG==1){
			mdsMessage.addField(47, 1);
		}

		// venue must not be null, because it is compared here.
		if (venue.equalsIgnoreCase("NSEMF")){
			mdsMessage.addField(53, "INCLUDE_DISCRIPTION");
		}

		if (optionStyle != null) {
			mdsMessage.addField(37, optionStyle);
		}

		if (strikePrice > 0) {
			mdsMessage.addField(26, strikePrice);
		}

		if (contractDate != null) {
			mdsMessage.addField(35, contractDate);
		}

		if (series != null) {
			mdsMessage.addField(5, series);
		}

		// AMC code and category are left out when null or "ALL" in any case.
		if (mfAMCCode != null && !mfAMCCode.equalsIgnoreCase("ALL")) {
			mdsMessage.addField(33, mfAMCCode);
		}

		if (mfCatgry != null && !mfCatgry.equalsIgnoreCase("ALL")) {
			mdsMessage.addField(34, mfCatgry);
		}

		if (isin != null) {
			mdsMessage.addField(38, isin);
		}

		// sequenceId goes in field 88, while field 87 is always 0 here.
		mdsMessage.addField(87, 0);
		mdsMessage.addField(88, sequenceId);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Sends the message to fetch the lot size of the given instrument from
	 * the MDS.
	 *
	 * @param instrument
	 * @preconditions instrument != null
	 */
	public void sendLotSizeFetchMessage(Instrument instrument) {
		// Throws instead of returning when the venue is inactive, with LocaleMsgs.str[37] as the
		// message.
		if (privilegeManager.isVenueActive(instrument.venueIndex) == false) {
			throw new IllegalArgumentException(LocaleMsgs.str[37]);
		}

		String seriesName = instrument.getTypeName();
		// Option series are recognised by type name. They must have a non-zero strike, and they
		// send optionStyle + 1 and the strike.
		boolean isOption = "OPTSTK".equals(seriesName)
				|| "OPTIDX".equals(seriesName)
				|| "OPTCUR".equals(seriesName);

		if (isOption && instrument.strikePrice.value() == 0) {
			throw new IllegalArgumentException(
					"Invalid strike price for the option.");
		}
		MdsMessage mdsMessage = new MdsMessage(LOT_SIZE_FETCH_MSG,
				"0.0.0.4", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(3, Config.VENUES[instrument.venueIndex]);
		mdsMessage.addField(4, instrument.symbol);
		mdsMessage.addField(74, instrument.type);
		if (isOption) {
			mdsMessage.addField(75, instrument.optionStyle + 1);
			mdsMessage.addField(26, instrument.strikePrice.value());
		}
		// The contract date check comes after the fields are added but before sending, so a
		// missing date sends nothing.
		if (instrument.contractDate == null) {
			throw new IllegalArgumentException(
					"Invalid contract date for the option.");
		}
		mdsMessage.addField(35, converToNetworkFormat(instrument));

		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Turns a dd/MMM/yyyy-shaped contract date into ddMMyyyy: slashes are removed, characters 0 to
	 * 2 are the day, 2 to 5 the month name and the rest the year. A month name at index 2 of
	 * LocaleMsgs.MONTHS becomes "03". Any failure, an unknown month included, prints the stack
	 * trace and returns an empty string.
	 */
	private String converToNetworkFormat(Instrument instrument) {
		try {
			String str = instrument.contractDate;
			str = str.replace("/", "");
			String date = str.substring(0, 2);
			String year = str.substring(5);
			String monthName = str.substring(2, 5);
			int monthIndex = getMonthIndex(monthName) + 1;
			String monthStr = monthIndex < 10 ? "0" + String.valueOf(monthIndex)
					: String.valueOf(monthIndex);

			return date + monthStr + year;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Case-insensitive linear search of LocaleMsgs.MONTHS; returns the zero-based index or throws
	 * IllegalArgumentException.
	 */
	private int getMonthIndex(String monthName) {
		int count = LocaleMsgs.MONTHS.length;
		for (int i = 0; i < count; i++) {
			if (LocaleMsgs.MONTHS[i].equalsIgnoreCase(monthName)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Invalid month.");
	}

	/**
	 * The single-instrument unsubscribe uses only the plain feed subject and sends only when
	 * detach returns true.
	 */
	public void sendUnSubscribeMessage(Instrument instrument) {
		String subscription = getFeedSubscriptionSubject(instrument);

		boolean valid = subscriptionManager.detach(subscription, instrument);
		if (valid == false) {
			return;
		}
		MdsMessage mdsMessage = new MdsMessage(UNSUBSCRIPTION_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 3);
		mdsMessage.addField(2, subscription);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Send MDS logout message
	 */
	public void sendMdsLogoutMessage() {

		// Correlated as LOGOUT_MSG, which handleMdsResponse has no case for.
		MdsMessage mdsMessage = new MdsMessage(LOGOUT_MSG, "0.0.0.0", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(53, "LOGOUT");
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Bypasses the subscription manager and always uses the plain MBP subject; returns false only
	 * when the manager is null.
	 */
	public boolean sendMbpSubscriptionMessageForced(Instrument instrument) {

		String mbpSubject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
				+ ".2." + instrument.scripCode;

		if(subscriptionManager == null) {
			return false;
		}

		MdsMessage mdsMessage = new MdsMessage(SUBSCRIPTION_MSG, "0.0.0.1", mdsUrl);
		mdsMessage.addField(52, 2);
		mdsMessage.addField(2, mbpSubject);

		mdsHttpConnector.send(mdsMessage);

		return true;
	}

	/**
	 * Sends the time and sales subscription message.
	 *
	 * @param venueIndex
	 *            the venue index of the instrument.
	 * @param scripCode
	 *            unique security code.
	 */
	public void sendTimeAndSalesSubscriptionMessage(int venueIndex,
													String scripCode) {
		// The time and sales subject uses segment 6, for example "1.V.6.500"; pushes on it map to
		// TIMEANDSALES_MSG.
		String timeAndSalesSubject = "1" + "." + Config.VENUE_CODES[venueIndex]
				+ ".6." + scripCode;
		MdsMessage mdsMessage = new MdsMessage(SUBSCRIPTION_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 2);
		mdsMessage.addField(2, timeAndSalesSubject);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendTimeAndSalesUnSubscriptionRequest(int venueIndex,
													  String scripCode) {

		// Sent unconditionally, without consulting the subscription manager.
		String timeAndSalesSubject = "1" + "." + Config.VENUE_CODES[venueIndex]
				+ ".6." + scripCode;
		MdsMessage mdsMessage = new MdsMessage(UNSUBSCRIPTION_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 3);
		mdsMessage.addField(2, timeAndSalesSubject);

		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Request-reply on the plain feed subject; the reply goes to handleSnapQuoteResponseMessage.
	 */
	public void sendSnapQuoteMessage(int venueIndex, String instrumentId) {
		String snapQuoteInfo = "1" + "." + Config.VENUE_CODES[venueIndex]
				+ ".1." + instrumentId;

		MdsMessage mdsRequestBuyorSellOrderMessage = new MdsMessage(SNAPQUOTE_MSG,
				"0.0.0.1", mdsUrl);
		mdsRequestBuyorSellOrderMessage.addField(52, 1);
		mdsRequestBuyorSellOrderMessage.addField(2, snapQuoteInfo);
		mdsHttpConnector.send(mdsRequestBuyorSellOrderMessage);
	}

	public void sendAdminMessageSubscription() {

		try {
			// Needs service 11. Any exception is swallowed, so a failure sends nothing and reports
			// nothing.
			if (privilegeManager.isServiceActive(11) == false) {
				return;
			}
			MdsMessage msg = new MdsMessage(ADMIN_FEED_MSG, "0.0.0.1",
					mdsUrl);
			msg.addField(52, 5);
			msg.addField(2, "1.0.0.0");
			mdsHttpConnector.send(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs service 4. Each news subject is kept only when the venue decoded from it supports
	 * access and is active, and the request goes out only if at least one subject was kept.
	 */
	public void sendResearchNewsSubscription() {
		boolean validExchange = false;
		try {
			if (privilegeManager.isServiceActive(4) == false) {
				return;
			}
			MdsMessage msg = new MdsMessage(RESEARCH_NEWS_SUBSCRIPTION_MSG,
					"0.0.0.1", mdsUrl);
			msg.addField(52, 5);


			int count = Config.NEWS_MSG_SUBJECTS.length;
			for (int i = 0; i < count; i++) {
				int venueIndex = getVenueIndexFromSubject(Config.NEWS_MSG_SUBJECTS[i]);
				if (Config.VENUE_ACCESS_SUPPORT[venueIndex] == true
						&& privilegeManager.isVenueActive(venueIndex)) {
					validExchange = true;
					msg.addField(2,Config.NEWS_MSG_SUBJECTS[i]);
				}
			}
			if(validExchange){
				mdsHttpConnector.send(msg);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a separate request for each venue, carrying that venue's exchange subject; the first
	 * exception stops the loop silently.
	 */
	public void sendExchangeNewsSubscription() {

		try {
			for(String venue: Config.VENUES){
			if (Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex(venue)] == true
					&& privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
				MdsMessage msg = new MdsMessage(EXCHANGE_NEWS_MSG,
						"0.0.0.1", mdsUrl);
				msg.addField(52, 5);
				msg.addField(2, Config.EXCHANGE_MSG_SUBJECTS[Config.getVenueIndex(venue)]);
				mdsHttpConnector.send(msg);
			}
			}
		} catch (Exception e) {
		}
	}

	public void sendMarketStatusSubscriptionMessage() {
		MdsMessage msg = new MdsMessage(MARKET_STATUS_SUBSCRIPTION_MSG,
				"0.0.0.1", mdsUrl);
		msg.addField(52, 2);

		boolean validMarketStatus = false;
		int count = Config.MARKET_STATUS_SUBJECTS.length;
		for (int i = 0; i < count; i++) {
			int venueIndex = getVenueIndexFromSubject(Config.MARKET_STATUS_SUBJECTS[i]);
			if (Config.VENUE_ACCESS_SUPPORT[venueIndex] == true
					&& privilegeManager.isVenueActive(venueIndex)) {

				validMarketStatus = true;
				msg.addField(2,Config.MARKET_STATUS_SUBJECTS[i]);
				if(Config.MARKET_STATUS_SUBJECTS[i].equalsIgnoreCase("1.5.0.2"))
					msg.addField(2,"1.5.21.2");
			}
		}
		if(validMarketStatus){
			mdsHttpConnector.send(msg);
		}
	}

	/**
	 * Also records logoutSendSubject, which getMessageIdFromSendSubject needs to recognise a
	 * pushed logout.
	 */
	public void sendLogoutSubscriptionMessage() {
		MdsMessage msg = new MdsMessage(LOGOUT_SUBSCRIPTION_MSG, "0.0.0.1", mdsUrl);
		msg.addField(52, 5);

		logoutSendSubject = "0.0.0." + User.getInstance().userName + "$"
				+ getOmsSessionId();
		msg.addField(2, logoutSendSubject);
		mdsHttpConnector.send(msg);
	}

	public void sendOrderStatusSubscriptionMessage() {

		// Users without a user name are skipped. The subject uses the upper-cased name, for
		// example "1.0.0.ABC_M".
		if(User.getInstance().userName == null) {
			return;
		}
		MdsMessage msg = new MdsMessage(ORDER_STATUS_SUBSCRIPTION_MSG,
				"0.0.0.1", mdsUrl);

		msg.addField(52, 5);
		msg.addField(2,"1.0.0."
				+ User.getInstance().userName.toUpperCase()
				+ "_M");
		mdsHttpConnector.send(msg);
	}
	/**
	 * Combines the order-status, logout and research-news subscriptions in one request correlated
	 * as ORDER_STATUS_SUBSCRIPTION_MSG. Failures in the news part are swallowed and the rest is
	 * still sent. Skipped without a user name (a guest).
	 */
	public void sendCombinedRequest() {
		if (User.getInstance().userName == null) {
			return;
		}
		MdsMessage msg = new MdsMessage(ORDER_STATUS_SUBSCRIPTION_MSG,
				"0.0.0.1", mdsUrl);
		msg.addField(52, 5);
		msg.addField(2,"1.0.0."
				+ User.getInstance().userName.toUpperCase()
				+ "_M");
		logoutSendSubject = "0.0.0." + User.getInstance().userName + "$"
				+ getOmsSessionId();
		msg.addField(2, logoutSendSubject);
		try {
			// Unlike sendResearchNewsSubscription, the request goes out even when service 4 is
			// inactive or no news subject qualifies.
			if (privilegeManager.isServiceActive(4)) {
				int count = Config.NEWS_MSG_SUBJECTS.length;
				for (int i = 0; i < count; i++) {
					int venueIndex = getVenueIndexFromSubject(Config.NEWS_MSG_SUBJECTS[i]);
					if (Config.VENUE_ACCESS_SUPPORT[venueIndex] == true
							&& privilegeManager.isVenueActive(venueIndex)) {
						msg.addField(2,Config.NEWS_MSG_SUBJECTS[i]);
					}
				}
			}
		} catch (Exception e) {
		}
		mdsHttpConnector.send(msg);
	}

	/**
	 * filterForVenue must be a decimal integer string, because it is parsed into field 75;
	 * otherwise NumberFormatException is thrown before sending.
	 */
	private void sendMdsOrderStatusRequestMessage(String filterForVenue) {
		MdsMessage mdsOsReqMsg = new MdsMessage(ORDER_STATUS_MSG,
				"0.0.0.5", mdsUrl);
		mdsOsReqMsg.addField(52, 1);
		mdsOsReqMsg.addField(53, "O");
		mdsOsReqMsg.addField(74, 0);
		mdsOsReqMsg.addField(87, 1000);
		mdsOsReqMsg.addField(75, Integer.parseInt(filterForVenue));
		mdsOsReqMsg.addField(88, 0);

		mdsHttpConnector.send(mdsOsReqMsg);
	}


	public void sendMarketWatchInitialDataRequest() {

		// The reply goes to handleMarketWatchInitialDataMessage, which takes no action.
		MdsMessage mdsMessage = new MdsMessage(MARKETWATCH_INITIAL_DATA_MSG,
				"0.0.0.5", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(53, "S");
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendMdsSingleBuyingPowerMessage() {

		MdsMessage mdsMessage = new MdsMessage(SINGLE_BUYINGPOWER_MSG, "0.0.0.6", mdsUrl);

		mdsMessage.addField(52, 1);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendMdsBuyingPowerDetailsMessage(String productTypeCode) {

		MdsMessage mdsMessage = new MdsMessage(BUYING_POWER_DETAILS_MSG,
				"0.0.0.6", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(53, "P");
		mdsMessage.addField(81, productTypeCode);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendMdsMultiProductBuyingPowerMessage() {

		MdsMessage mdsMessage = new MdsMessage(MULTI_BUYINGPOWER_MSG, "0.0.0.6", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendPayoutJoinRequest() {
		MdsMessage mdsMessage = new MdsMessage(PAYOUT_JOIN_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(74, 1);
		mdsMessage.addField(75, 0);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * amount and account are sent as given, and ledger goes in field 75.
	 */
	public void sendPayoutAmountTransferRequest(String amount, String account, int ledger) {
		MdsMessage mdsMessage = new MdsMessage(PAYOUT_AMT_TRANSFR_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(74, 4);
		mdsMessage.addField(75, ledger);
		mdsMessage.addField(35, account);
		mdsMessage.addField(36, amount);


		mdsHttpConnector.send(mdsMessage);
	}

	public void sendStandingInstructionDeactivationRequest() {
		MdsMessage mdsMessage = new MdsMessage(PAYOUT_SI_DEACTIVATION_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(74, 2);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendStandingInstructionActivationRequest(String account) {
		MdsMessage mdsMessage = new MdsMessage(PAYOUT_SI_ACTIVATION_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(74, 3);
		mdsMessage.addField(35,  account);
		mdsHttpConnector.send(mdsMessage);
	}

	public void sendMdsPayoutStatusMessage() {
		MdsMessage mdsMessage = new MdsMessage(PAYOUT_STATUS_MSG,
				"0.0.0.7", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(74, 5);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Null-safe access to a field's value list.
	 */
	private ArrayList getMdsMessageFieldValue(MdsMessageField mdsMessageField) {
		return mdsMessageField == null ? null : mdsMessageField.value;
	}

	/**
	 * Correlated as INTRA_DAY_CHART_MSG. The reply's subject is what
	 * handleIntradayChartDataMessage uses to find the scrip and the venue.
	 */
	public void sendIntradayChartDataRequest(Instrument instrument) {
		MdsMessage mdsMessage = new MdsMessage(INTRA_DAY_CHART_MSG,
				"2.w.w.w", mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(2, getFeedSubscriptionSubject(instrument));
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Processes one decoded batch in order. Replies carry their request's correlation id, and -1
	 * marks a pushed message whose id comes from its send subject. The whole batch is dropped
	 * while disconnected, and a DISCONNECT_MSG or LOGGED_OUT message ends it, so later messages
	 * and the market watch refresh are skipped.
	 */
	public void handleMdsResponse(MdsMessage mdsMessages[]) throws IOException {
		if (disconnected) {
			return;
		}
		boolean refreshMarketWatch = false;

		int count = mdsMessages.length;
		for (int i = 0; i < count; i++) {
			int messageType = mdsMessages[i].getCorelationId();

			if (messageType == -1) {
				messageType = getMessageIdFromSendSubject(mdsMessages[i]);
			}

			switch (messageType) {
				case LOGIN_MSG:
					handleMdsLoginResponseMessage(mdsMessages[i]);
					break;
				case MARKET_WATCH_SUBSCRIPTION_MSG:
					handleSubscriptionResponeMessage(mdsMessages[i]);
					break;
				case TRADEBOOK_MSG:
					handleMdsTradeBookResponeMessage(mdsMessages[i]);
					break;
				case SNAPQUOTE_MSG:
					handleSnapQuoteResponseMessage(mdsMessages[i]);
					break;
				case MARKETWATCH_INITIAL_DATA_MSG:
					handleMarketWatchInitialDataMessage(mdsMessages[i]);
					break;
				case LOT_SIZE_FETCH_MSG:
					// Lot size replies are handled only when OMS support is enabled.
					if (Config.OMS_SUPPORT) {
						handleLotSizeFetchResponseMessage(mdsMessages[i]);
					}
					break;
				case INTRA_DAY_CHART_MSG:
					handleIntradayChartDataMessage(mdsMessages[i]);
					break;
				case ORDER_STATUS_MSG:
					handleMdsOrderStatusResponse(mdsMessages[i]);
					break;

				case PAYOUT_JOIN_MSG:
					handlePayoutJoinResponse(mdsMessages[i]);
					break;
				case PAYOUT_AMT_TRANSFR_MSG:
					handlePayoutAmountTransferResponse(mdsMessages[i]);
					break;
				case PAYOUT_SI_DEACTIVATION_MSG:
					handleStandingInstructionDeactivatioinResponse(mdsMessages[i]);
					break;
				case PAYOUT_SI_ACTIVATION_MSG:
					handleStandingInstructionActivatioinResponse(mdsMessages[i]);
					break;
				case PAYOUT_STATUS_MSG:
					handleMdsPayoutStatusResponeMessage(mdsMessages[i]);
					break;
				case DISCONNECT_MSG:
					// The field 61 text is shown when present; otherwise a fixed text is shown.
					MdsMessageField errorMessage = mdsMessages[i].getField(61);
					String message = null;
					if (errorMessage != null) {
						message = errorMessage.stringValue();
					} else {
						message = "Disconnected from server. Please login again.";
					}
					try {
						MdsMessageField actionField = mdsMessages[i].getField(53);
						MdsMessageField replyCodeField = mdsMessages[i].getField(60);
						MdsMessageField subjectField = mdsMessages[i].getField(76);
						forceLogout = true;
						if(actionField!=null && replyCodeField!=null && subjectField!=null && errorMessage!=null ) {
							int replyCode = replyCodeField.intValue();
							String action = actionField.stringValue();
							String subject = subjectField.stringValue();
							String errorMsg = errorMessage.stringValue();

							if (replyCode == 3 && action.equals("LOGOUT") && subject.equals("0.0.0.0") && errorMsg.equals("Invalid session")) {
								forceLogout = false;
							}
						}
						if (forceLogout) {
							handleDisconnetMessage(message);
						} else {
							mdsHttpConnector.destroy();
							if(context != null) {
								SharedPreferences sharedPreferences = context.getSharedPreferences("PrefGetFlairURL", Context.MODE_PRIVATE);
								String RunningFlair = null;
								if(SingletonKeepRunningFlair.getInstance().getRunningFlair()!=null) {
									RunningFlair = SingletonKeepRunningFlair.getInstance().getRunningFlair();
									Log.e("RunningFlair is ", "not null \t" + SingletonKeepRunningFlair.getInstance().getRunningFlair());
								} else {
									Log.e("RunningFlair is ", "null \t");
									if(sharedPreferences.getString("flairURL", null)!=null && !sharedPreferences.getString("flairURL",null).isEmpty()
											&& !sharedPreferences.getString("flairURL",null).equalsIgnoreCase("")
											&& !sharedPreferences.getString("flairURL", null).equalsIgnoreCase("null")){
										RunningFlair = "https://"+sharedPreferences.getString("flairURL",null)+":443/m/r";
									} else {
										RunningFlair = Config.FREEFLAIR_URL;
									}
								}
								init(RunningFlair, "");
								sendMdsLoginMessage(MessageHandler.currentContext.getResources().getString(R.string.app_mds_version), User.getInstance().ua);
							}else{
								init(Config.FREEFLAIR_URL, "");
								sendMdsLoginMessage(MessageHandler.currentContext.getResources().getString(R.string.app_mds_version), User.getInstance().ua);
							}

						}
					} catch (Exception e) {
						// Any exception on this path is printed, and the batch still ends.
						e.printStackTrace();
					}
					return;
				case LOGGED_OUT:
					MdsMessageField loggedOutErrorMessage = mdsMessages[i].getField(61);
					String loggedOutMessage = null;
					if (loggedOutErrorMessage != null) {
						loggedOutMessage = loggedOutErrorMessage.stringValue();
					} else {
						loggedOutMessage = LocaleMsgs.str[235];
					}
					// The user is marked logged out before the shared disconnect handling shows
					// the message.
					User.getInstance().loginStatus = User.LOGGED_OUT;
					handleDisconnetMessage(loggedOutMessage);
					return;
				case MBP_MSG:
					handleMbpResponseMessage(mdsMessages[i]);
					break;
				case INSTRUMENT_FEED_MSG:
					handleMdsInstrumentUpdateMessage(mdsMessages[i]);
					// The market watch is notified once per batch, after all messages, rather than
					// once per update.
					refreshMarketWatch = true;
					break;
				case MARKET_INDEX_FEED_MSG:
					handleMarketIndexUpdateMessage(mdsMessages[i]);
					refreshMarketWatch = true;
					break;
				case RESEARCH_NEWS_FEED_MSG:
					handleMarketResearchNewsUpdateMessage(mdsMessages[i]);
					break;
				case ORDER_STATUS_FEED_MSG:
					handleOrderStatusUpdateMessage(mdsMessages[i]);
					break;
				case MARKET_STATUS_FEED_MSG:
					handleMarketStatusUpdateMessage(mdsMessages[i]);
					break;
				case EXCHANGE_NEWS_FEED_MSG:
					handleExchangeNewsUpdateMessage(mdsMessages[i]);
					break;
				case ADMIN_FEED_MSG:
					handleAdminMessage(mdsMessages[i]);
					break;
				case TOP_RANKING_MSG:
					handleTopGainersnLosersMessage(mdsMessages[i]);
					break;
				case ALERT_MSG:
					handleAlertMessage(mdsMessages[i]);
					break;
				default:
					break;
			}
		}
		if (refreshMarketWatch) {
			if (marketWatch != null) {
				marketWatch.notifyAdapter();
			}
		}
	}

	/**
	 * Only messages with field 32 are shown. The text is "[ADMIN]: " plus field 32, followed by a
	 * space and field 22 when present, and it is stored under alert category 4.
	 */
	private void handleAdminMessage(MdsMessage mdsMessage) {
		MdsMessageField errorMessageField = mdsMessage.getField(32);
		MdsMessageField descMessageField = mdsMessage.getField(22);
		if (errorMessageField != null) {
			String errorMessage = "[ADMIN]: " + errorMessageField.stringValue();
			if (descMessageField != null) {
				String descMessage = descMessageField.stringValue();
				if (descMessage != null){
					errorMessage += " " + descMessage;
				}
			}
			alertMessages.addMessage(4, errorMessage);
		}
	}

	/**
	 * Ignored without a registered chart view. The scrip code is the text after the last dot of
	 * the subject, and the venue index is looked up from the second segment; "1.V.1.500" gives
	 * scrip "500".
	 */
	private void handleIntradayChartDataMessage(MdsMessage mdsMessage) {
		if (chartView == null) {
			return;
		}
		String subject = mdsMessage.getField(76).stringValue();
		String scripCode = subject.substring(subject.lastIndexOf('.') + 1);
		int venueIndex = getVenueIndexFromSubject(subject);

		MdsMessageField lastTradePriceField = mdsMessage.getField(10);
		MdsMessageField lastTradeTimeField = mdsMessage.getField(22);
		if (lastTradePriceField != null && lastTradeTimeField != null) {
			ArrayList lastTradePriceArray = lastTradePriceField.value;
			ArrayList lastTradeTimeArray = lastTradeTimeField.value;
			int length = lastTradePriceArray.size();
			// Fewer than two points, or a missing price or time field, is reported through
			// LocaleMsgs.str[48] instead of drawing.
			if(length < 2){
				chartView.handleMessageInfo(LocaleMsgs.str[48]);
				return;
			}
			String times[] = new String[length];
			float prices[] = new float[length];
			for (int i = 0; i < length; i++) {
				times[i] = (String) lastTradeTimeArray.elementAt(i);
				// Each price is formatted to the venue's decimal places and parsed back to float;
				// the time list must be at least as long as the price list.
				prices[i] = Float.parseFloat(((Decimal) lastTradePriceArray
						.elementAt(i))
						.stringValue(Config.VENUE_DECIMAL_PLACES[venueIndex]).trim());
			}
			chartView.onChartMessage(scripCode, venueIndex, times, prices);

		} else {
			chartView.handleMessageInfo(LocaleMsgs.str[48]);
		}
	}

	/**
	 * Marks the session as dropped: later batches are ignored until sendMdsLoginMessage runs,
	 * subscriptions are forgotten, and the message is shown as a logout message.
	 */
	private void handleDisconnetMessage(String message) {
		disconnected = true;
		loggedIn = false;
		subscriptionManager.clear();
		showMsg(message);
		User.getInstance().loggedIn = false;
	}

	/**
	 * Makes the same state changes as the one-argument form, but shows a fixed login-kind text in
	 * place of either argument.
	 */
	private void handleDisconnetMessage(MdsMessage mdsMessage, String message) {
		disconnected = true;
		loggedIn = false;
		subscriptionManager.clear();
		User.getInstance().loggedIn = false;
		MessageHandler.showMessage(MessageHandler.LOGIN_MSG,
				"You are logged out, but you can continue using all the features except for order placement and fund transfer");
	}

	private int getMessageIdFromSendSubject(MdsMessage mdsMessage)
			throws IOException {
		MdsMessageField field = mdsMessage.getField(76);
		if (field == null) {
			return -1;
		}

		String subject = field.stringValue();

		// A message on the logout subject without field 2 "LOGOUT" returns -1 instead of going on
		// to the other checks.
		if (logoutSendSubject != null && logoutSendSubject.equals(subject)) {
			field = mdsMessage.getField(2);
			if (field != null && field.stringValue().equals("LOGOUT")) {
				return LOGGED_OUT;
			}
		} else {
			if ("0.0.0.0".equals(subject)) {
				return DISCONNECT_MSG;
			}

			int count = Config.NEWS_MSG_SUBJECTS.length;
			for (int i = 0; i < count; i++) {
				if (Config.NEWS_MSG_SUBJECTS[i].equals(subject)) {
					return RESEARCH_NEWS_FEED_MSG;
				}
			}

			count = Config.EXCHANGE_MSG_SUBJECTS.length;
			for (int i = 0; i < count; i++) {
				if (Config.EXCHANGE_MSG_SUBJECTS[i].equals(subject)) {
					return EXCHANGE_NEWS_FEED_MSG;
				}
			}

			count = Config.TOPGAINERLOSER_MSG_SUBJECTS.length;
			for (int i = 0; i < count; i++) {
				if (Config.TOPGAINERLOSER_MSG_SUBJECTS[i].equals(subject)) {
					return TOP_RANKING_MSG;
				}
			}

			count = Config.MARKET_STATUS_SUBJECTS.length;
			for (int i = 0; i < count; i++) {
				if (Config.MARKET_STATUS_SUBJECTS[i].equals(subject)) {
					return MARKET_STATUS_FEED_MSG;
				}
			}

			if (("1.0.0." + User.getInstance().userName + "_M").equals(subject)) {
				return ORDER_STATUS_FEED_MSG;
			}
			if ("1.0.0.0".equals(subject)) {
				return ADMIN_FEED_MSG;
			}

			// Alert message
			if (subject.startsWith("1.0.ALERT.")) {
				return ALERT_MSG;
			}

			if (subject == null)
				subserviceStr = null;
			else {
				// start is just after the second dot and end is the third dot, so "1.V.2.500"
				// gives "2" and MBP_MSG. Without a third dot, end is not after start, and the null
				// string makes parseInt throw NumberFormatException out of handleMdsResponse.
				int start = subject.indexOf(".", subject.indexOf(".") + 1) + 1;
				int end = subject.indexOf(".", subject.indexOf(".", subject
						.indexOf(".") + 1) + 1);
				if(end>start) {
					subserviceStr = subject.substring(start, end);
				} else {
					subserviceStr = null;
				}
			}
			int subService = Integer.parseInt(subserviceStr);
			// Segments other than 1, 2, 3 and 6 fall through to -1.
			switch (subService) {
				case 1: {
					return INSTRUMENT_FEED_MSG;
				}
				case 2: {
					return MBP_MSG;
				}
				case 3: {
					return MARKET_INDEX_FEED_MSG;
				}
				case 6: {
					return TIMEANDSALES_MSG;
				}
			}
		}
		return -1;
	}

	/**
	 * Field 57 must be present: its text is split on "-" and the second part stored as the running
	 * flair IP, so a value without "-" throws. A field 95 message, or a non-zero reply code, is
	 * shown as a logout message and ends handling without starting polling.
	 */
	private void handleMdsLoginResponseMessage(final MdsMessage mdsMessage) {

		MdsMessageField field = mdsMessage.getField(57);

		if (field.stringValue() != null) {
			String[] runningflair = field.stringValue().split("-");
			SingletonKeepRunningFlair.getInstance().setRunningFlairIP(runningflair[1]);
		}
		String message = null;
		MdsMessageField messageField = mdsMessage.getField(95);
		if (messageField != null) {
			message = messageField.unicodeStringValue();
		}
		if (message != null) {
			MessageHandler.showMessage(MessageHandler.LOGOUT_MSG, message);
			return;
		}

		int replyCode = mdsMessage.getField(60).intValue();
		if (replyCode != 0) {
			MessageHandler.showMessage(MessageHandler.LOGOUT_MSG, LocaleMsgs.str[14] + "[" + replyCode + "]");
			return;
		}
		// A session id in field 56 goes to the connector; otherwise the connector takes the id
		// from a cookie.
		field = mdsMessage.getField(56);
		if (field != null) {
			sessionId = field.stringValue();
			mdsHttpConnector.setSessionId(sessionId);
		} else {
			mdsHttpConnector.setSessionIdFromCookie();
		}

		mdsMessage.getField(74);
		// setPrivileges throws IllegalStateException when field 36 is missing, which ends handling
		// before polling starts.
		setPrivileges(mdsMessage);

		// Field 17 must be present; the server time stamp is passed to the market watch together
		// with 1000.
		long serverTimeStamp = mdsMessage.getField(17).longValue();
		setUserLogginIn();

		if (marketWatch != null) {
			marketWatch.handleMdsLoginSuccess(serverTimeStamp, 1000);
		}
		if (workSpace != null) {
			workSpace.sendSubscriptionMessage();
		}
		try {
			// forceLogout is false only after a silent reconnect, so ordinary logins do not
			// resubscribe here.
			if (!forceLogout) {
				sendSubcribeMessageWhenPollingResumes();
				forceLogout = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUserLogginIn() {
		loggedIn = true;
		mdsHttpConnector.startPolling();
		mdsHttpConnector.resumePolling();
	}

	/**
	 * Field 36 holds comma-separated groups of pipe-separated codes: group 0 lists venue codes and
	 * group 1 service ids. "A|B,4|12" activates venues A and B, when Config knows their codes, and
	 * services 4 and 12. Unknown or malformed entries are skipped one at a time.
	 */
	private void setPrivileges(MdsMessage mdsMessage) {
		MdsMessageField field;
		field = mdsMessage.getField(36);

		if (field == null) {
			throw new IllegalStateException(
					"Failed to receive permission rights.");
		}
		String permissionRights[] = Utils
				.split(field.stringValue(), ',');
		String venueCodes[] = Utils.split(
				permissionRights[0], '|');
		int count = venueCodes.length;
		for (int i = 0; i < count; ++i) {
			try {
				int venueIndex = Config.getVenueIndexByCode(venueCodes[i]);
				if (venueIndex >= 0) {
					privilegeManager.activateVenue(venueIndex);
				}
			} catch (Exception e) {
			}
		}
		// Without a service group the method returns here, so the OMS services below are not
		// activated either.
		if (permissionRights.length < 2) {
			return;
		}

		try {
			String serviceCodes[] = Utils.split(
					permissionRights[1], '|');
			count = serviceCodes.length;
			for (int i = 0; i < count; ++i) {
				int serviceId = 0;
				try {
					serviceId = Integer.parseInt(serviceCodes[i]);
					privilegeManager.activateService(serviceId);
				} catch (Exception e) {
				}
			}
			// With OMS support, services 5 to 12 are activated whatever the server listed.
			if (Config.OMS_SUPPORT == true) {
				privilegeManager.activateService(5);
				privilegeManager.activateService(6);
				privilegeManager.activateService(7);
				privilegeManager.activateService(8);
				privilegeManager.activateService(9);
				privilegeManager.activateService(10);
				privilegeManager.activateService(11);
				privilegeManager.activateService(12);
			}
		} catch (Exception e) {
			// An exception outside the per-entry parsing becomes IllegalStateException.
			throw new IllegalStateException(
					"Failed to set service permissions.");
		}
	}

	private void handleMarketWatchInitialDataMessage(MdsMessage mdsMessage) {

	}

	private void handleSubscriptionResponeMessage(MdsMessage mdsMessage) {
		mdsMessage.getField(60).intValue();
	}

	private void handleMdsInstrumentUpdateMessage(MdsMessage mdsMessage) {

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			return;
		}
		MdsMessageField subjectField = mdsMessage.getField(76);
		if (subjectField == null) {
			return;
		}

		String subject = subjectField.stringValue();
		int venueIndex = Integer.parseInt(subject.substring(2, 3));
		Decimal lastPrice = getDecimalField(10, mdsMessage);
		Decimal currentPrice = lastPrice;
		if (Config.getVenueIndex("NSEMF") == venueIndex) {
			currentPrice = getDecimalField(92, mdsMessage);
		}
		Decimal percentChangeValue = getDecimalField(11, mdsMessage);

		Decimal closeValue = getDecimalField(12, mdsMessage);
		Decimal lastTradeQty = getDecimalField(14, mdsMessage);

		Decimal highValue = getDecimalField(15, mdsMessage);
		Decimal lastTradeTime = getDecimalField(72, mdsMessage);
		Decimal averagePrice = getDecimalField(13, mdsMessage);

		Decimal lowValue = getDecimalField(21, mdsMessage);

		Decimal open = getDecimalField(18, mdsMessage);
		Decimal vwap = getDecimalField(73, mdsMessage);
		Decimal freezingQty = getDecimalField(90, mdsMessage);
		Decimal priceBandTo = getDecimalField(43, mdsMessage);
		Decimal priceBandFrom = getDecimalField(42, mdsMessage);

		long minMarketLot = getIntegerField(20, mdsMessage);
		long multiplier = getIntegerField(23, mdsMessage);
		long lowerCircuitLimit = getIntegerField(24, mdsMessage);
		long higherCircuitLimit = getIntegerField(17, mdsMessage);

		Decimal buyPrice = getDecimalField(7, mdsMessage);
		Decimal sellPrice = getDecimalField(9, mdsMessage);
		// Field 92 is read again as volume, so for NSEMF the current price and the volume carry
		// the same value.
		Decimal volume = getDecimalField(92, mdsMessage);

		String lastTradeTimeStr = "00:00:00";
		if (mdsMessage.getField(22) != null) {
			lastTradeTimeStr = mdsMessage.getField(22).stringValue();
		}
		String weeklyExchangeLimit = null;
		if (mdsMessage.getField(37) !=null) {
			weeklyExchangeLimit= mdsMessage.getField(37).stringValue();
		}

		String lastTradeDateTimeStr = "00:00:00";
		if(mdsMessage.getField(35) != null){
			lastTradeDateTimeStr = mdsMessage.getField(35).stringValue();
		}
        // Field 28 is read as an int, or 0 when absent.
        int optionValue = getIntegerFieldWithInt(28, mdsMessage);
		subscriptionManager.notifySubscribersOf(subject, currentPrice,
				percentChangeValue, closeValue, lastTradeTimeStr,lastTradeDateTimeStr,
				highValue, lowValue, averagePrice, lastTradeQty,
				open, lastTradeTime, vwap, freezingQty,
				priceBandFrom, priceBandTo, minMarketLot, multiplier,
				lowerCircuitLimit, higherCircuitLimit, buyPrice,sellPrice,volume,
				weeklyExchangeLimit,optionValue);

	}

	/**
	 * Int counterpart of getIntegerField; returns 0 when the field is absent.
	 */
	private int getIntegerFieldWithInt(int fieldName, MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(fieldName);
		return (field != null) ? field.intValue():0;
	}

	/**
	 * Field 60 is the error code, or 0 when absent. Most callers treat only positive values as
	 * errors; the amount transfer handler treats any non-zero value as one.
	 */
	private int getErrorCode(MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(60);
		return field != null ? field.intValue() : 0;
	}

	/**
	 * Skips messages with a positive error code or no subject. Field 11 is passed as the absolute
	 * change and field 12 as the percent change; a missing time becomes "" and a missing date
	 * "00:00:00".
	 */
	private void handleMarketIndexUpdateMessage(MdsMessage mdsMessage) {

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			return;
		}
		MdsMessageField subjectField = mdsMessage.getField(76);
		if (subjectField == null) {
			return;
		}
		String subject = subjectField.stringValue();
		Decimal currentPrice = getDecimalField(10, mdsMessage);

		Decimal absoluteChange = getDecimalField(11, mdsMessage);
		Decimal percentChange = getDecimalField(12, mdsMessage);

		MdsMessageField timeField = mdsMessage.getField(22);
		String time = timeField != null ? timeField.stringValue() : "";
		MdsMessageField dateField = mdsMessage.getField(35);
		String date = dateField != null ? dateField.stringValue()
				: "00:00:00";

		Decimal highValue = getDecimalField(42, mdsMessage);
		Decimal lowValue = getDecimalField(43, mdsMessage);
		Decimal openValue = getDecimalField(84, mdsMessage);
		Decimal previousValue = getDecimalField(85, mdsMessage);

		subscriptionManager.notifySubscribersOf(subject, currentPrice, absoluteChange,percentChange, time,date, highValue, lowValue,
				openValue, previousValue);
	}

	/**
	 * Takes the text between the first dot and the next dot found from two characters later, and
	 * returns its position in Config.MARKETINDEX_VENUE_CODES. An unknown code returns 0, the same
	 * as the first entry; a subject with no second dot throws StringIndexOutOfBoundsException.
	 */
	public int getMarketIndexPosFromSubject(String subject) {
		int cstart = subject.indexOf('.') + 1;
		int cend = subject.indexOf(".", cstart + 1);
		String venueCode = subject.substring(cstart, cend);

		for (int i = 0; i < Config.MARKETINDEX_VENUE_CODES.length; i++) {
			if (venueCode.equals(Config.MARKETINDEX_VENUE_CODES[i])) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * Same parsing against Config.VENUE_CODES, looping over the length of Config.VENUES;
	 * "1.V.1.500" gives code "V". An unknown code also yields 0.
	 */
	public int getVenueIndexFromSubject(String subject) {
		int cstart = subject.indexOf('.') + 1;
		int cend = subject.indexOf(".", cstart + 1);
		String venueCode = subject.substring(cstart, cend);

		for (int i = 0; i < Config.VENUES.length; i++) {
			if (venueCode.equals(Config.VENUE_CODES[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns null when the field is absent, and callers pass those nulls on.
	 */
	private Decimal getDecimalField(int fieldName, MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(fieldName);
		return (field != null) ? field.decimalValue() : null;
	}

	private long getIntegerField(int fieldName, MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(fieldName);
		// Integer fields (20) and long ones (17, 23, 24) alike.
		return (field != null) ? ((Number) field.value.elementAt(0)).longValue() : 0;
	}

	/**
	 * orderForm must be registered, because it is called without a null check. An error, a missing
	 * field 4 or a missing field 74 reports (null, null); otherwise the first lot size, read as a
	 * String, and the first tick size, read as an Integer, are passed.
	 */
	private void handleLotSizeFetchResponseMessage(MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(4);
		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0 || field == null) {
			orderForm.handleLotSizeFetchResult(null, null);
			return;
		}

		ArrayList lotSizes = mdsMessage.getField(36).value;

		MdsMessageField tickSizesField = mdsMessage.getField(74);
		if (tickSizesField != null) {
			ArrayList tickSizes = tickSizesField.value;
			String lotsize = (String) lotSizes.elementAt(0);
			Integer tickSize = (Integer) tickSizes.elementAt(0);
			orderForm.handleLotSizeFetchResult(lotsize, tickSize);
		} else {
			orderForm.handleLotSizeFetchResult(null, null);
		}
	}

	/**
	 * Decodes each byte array as UTF-16; if that throws, the platform default charset is used.
	 */
	private ArrayList byteArrayCollectionToStringCollection(ArrayList collection) {
		int count = collection.size();
		ArrayList result = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			byte value[] = (byte[]) collection.elementAt(i);
			String stringValue;
			try {
				stringValue = new String(value, "UTF-16");
			} catch (Exception e) {
				stringValue = new String(value);
			}
			result.addElement(stringValue);
		}
		return result;
	}

	/**
	 * Depth lists missing from the message are passed as null; field 76 must be present.
	 */
	private void handleMbpResponseMessage(MdsMessage mdsMessage) {

		String instrumentId = mdsMessage.getField(76).stringValue();

		MdsMessageField buyQuantityMsgField = mdsMessage.getField(6);
		ArrayList buyQuantity = buyQuantityMsgField == null ? null
				: buyQuantityMsgField.value;

		MdsMessageField buyPriceMsgField = mdsMessage.getField(7);
		ArrayList buyPrice = buyPriceMsgField == null ? null : buyPriceMsgField.value;

		MdsMessageField sellPriceMsgField = mdsMessage.getField(8);
		ArrayList sellPrice = sellPriceMsgField == null ? null : sellPriceMsgField.value;

		MdsMessageField sellQuantityMsgField = mdsMessage.getField(9);
		ArrayList sellQuantity = sellQuantityMsgField == null ? null
				: sellQuantityMsgField.value;

		subscriptionManager.notifySubscribersOf(instrumentId, buyQuantity,
				buyPrice, sellPrice, sellQuantity);
	}

	/**
	 * Field 74 gives the record count; when there are records, fields 4, 6 to 9, 75 and 81 must be
	 * present. Product codes 0, 1 and 2 map to "Cash", "Intraday" and "BTST", and any other code
	 * to "-".
	 */
	private void handleMdsTradeBookResponeMessage(MdsMessage tradeBookMsg) {

		int noRecords = tradeBookMsg.getField(74).intValue();
		ArrayList tradeInstrumentArray = new ArrayList(noRecords);
		if (noRecords > 0) {
			ArrayList instrumentIdArray = tradeBookMsg.getField(4).value;
			ArrayList exchangeArray = tradeBookMsg.getField(81).value;
			ArrayList tradeDateArray = tradeBookMsg.getField(6).value;
			ArrayList qtyArray = tradeBookMsg.getField(7).value;
			ArrayList priceArray = tradeBookMsg.getField(8).value;
			ArrayList buySellArray = tradeBookMsg.getField(9).value;
			ArrayList productTypeArray = tradeBookMsg.getField(75).value;
			ArrayList productTypeArrayList = new ArrayList(productTypeArray.size());
			for (int i = 0, count = productTypeArray.size(); i < count; i++) {
				switch(((Integer)productTypeArray.elementAt(i)).intValue()){
					case 0:{
						productTypeArrayList.addElement("Cash");
						break;
					}
					case 1:{
						productTypeArrayList.addElement("Intraday");
						break;
					}
					case 2:{
						productTypeArrayList.addElement("BTST");
						break;
					}
					default:{
						productTypeArrayList.addElement("-");
						break;
					}
				}
			}
		}
	}

	/**
	 * Ignored without a payout form. A positive error goes to handlePayoutJoinError; otherwise the
	 * join state defaults to 0, and the bill number list to empty, when their fields are absent.
	 */
	private void handlePayoutJoinResponse(MdsMessage mdsMessage) {
		if (payoutRequestForm == null) {
			return;
		}

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			payoutRequestForm.handlePayoutJoinError(errorCode);
			return;
		}
		int joinState = 0;

		MdsMessageField joinStateField = mdsMessage.getField(74);

		if (joinStateField != null) {
			joinState = joinStateField.intValue();
		}

		MdsMessageField bankAcField = mdsMessage.getField(35);

		ArrayList billNumbers = (bankAcField != null) ? bankAcField.value : new ArrayList();

		payoutRequestForm.handlePayoutInitialData(joinState, billNumbers);
	}

	/**
	 * Any non-zero code, negative included, counts as an error here.
	 */
	private void handlePayoutAmountTransferResponse(MdsMessage mdsMessage) {
		if (payoutRequestConfirmation == null) {
			return;
		}

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode != 0) {
			payoutRequestConfirmation.handleAmountTransferError(errorCode);
		} else {
			payoutRequestConfirmation.handleAmountTransferSuiccessResponse();
		}
	}

	/**
	 * Passes the raw error code, even 0, together with field 35's list or null; the form decides
	 * what to do.
	 */
	private void handleStandingInstructionDeactivatioinResponse(
			MdsMessage mdsMessage) {
		if (payoutRequestForm == null) {
			return;
		}

		int errorCode = getErrorCode(mdsMessage);

		MdsMessageField field = mdsMessage.getField(35);

		ArrayList billNumbers = (field != null) ? field.value : null;

		payoutRequestForm.handleDeactiationResponse(errorCode, billNumbers);
	}

	/**
	 * activateStandingInsConfirmation must be set through setAsiConfirmation before the reply
	 * arrives, because it is called without a null check.
	 */
	private void handleStandingInstructionActivatioinResponse(MdsMessage mdsMessage) {
		final int errorCode = getErrorCode(mdsMessage);
		activateStandingInsConfirmation.handleStandingInstructionActivationResponse(errorCode);
	}

	/**
	 * Absent fields become empty strings.
	 */
	private String getIntValueAsString(int fieldName, MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(fieldName);
		return field != null ? String.valueOf(field.intValue()) : "";
	}

	private String getLongValueAsString(int fieldName, MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(fieldName);
		return field != null ? String.valueOf(field.longValue()) : "";
	}

	/**
	 * Field 35 text goes to alert category 2; messages without it are dropped.
	 */
	private void handleOrderStatusUpdateMessage(MdsMessage mdsMessage) {
		MdsMessageField field = mdsMessage.getField(35);
		if (field != null) {
			String orderMessage = field.stringValue();
			alertMessages.addMessage(2, orderMessage);
		}
	}

	/**
	 * Field 36 must be present. Items go to alert category 1 with time, title and text, and a
	 * missing time or title becomes an empty string.
	 */
	private void handleMarketResearchNewsUpdateMessage(MdsMessage mdsMessage) {
		MdsMessageField newsField = mdsMessage.getField(36);
		if (newsField != null) {
			String news = newsField.stringValue();
			MdsMessageField timeField = mdsMessage.getField(22);
			String time = timeField != null ? timeField.stringValue() : "";
			// Skip a repeated item with the same time stamp
			if (previousTime != null && time != null && previousTime.equals(time)) {
				return;
			}
			// Only items that are passed on update previousTime, so two items that both have an
			// empty time stamp also count as a repeat.
			previousTime = time;
			MdsMessageField titleField = mdsMessage.getField(35);
			String title = titleField != null ? titleField.stringValue() : "";
			alertMessages.addMessage(1, time, title, news);
		}
	}

	/**
	 * Concatenates fields 36 to 39 in that order and prefixes the venue taken from the subject:
	 * venue "V", parts "ab" and "c" and time "t" give "[V] : abc t". An item whose field 36 is a
	 * single space is dropped, and field 76 must be present.
	 */
	private void handleExchangeNewsUpdateMessage(MdsMessage mdsMessage) {
		MdsMessageField newsField = mdsMessage.getField(36);
		if (newsField != null) {
			String news = newsField.stringValue();
			MdsMessageField timeField = mdsMessage.getField(22);
			String time = timeField != null ? timeField.stringValue() : "";
			String title = "";
			MdsMessageField titleField = mdsMessage.getField(35);
			if (titleField != null) {
				title = titleField.stringValue();
			}
			String subject = mdsMessage.getField(76).stringValue();
			String venue = Config.VENUES[getVenueIndexFromSubject(subject)];
			MdsMessageField newsField2 = mdsMessage.getField(37);
			MdsMessageField newsField3 = mdsMessage.getField(38);
			MdsMessageField newsField4 = mdsMessage.getField(39);
			StringBuffer buffer = new StringBuffer();
			buffer.append(newsField.stringValue());
			if (newsField2 != null) {
				buffer.append(newsField2.stringValue());
			}
			if (newsField3 != null) {
				buffer.append(newsField3.stringValue());
			}
			if (newsField4 != null) {
				buffer.append(newsField4.stringValue());
			}
			String newsMessage = "[" + venue + "] : " + buffer.toString() + " " + time;
			if (!news.equals(" ")) {
				alertMessages.addMessage(3, time, title, newsMessage);
			}
		}
	}

	/**
	 * Ignored without an OrderStatus screen, and a positive error goes to handleOrderStatusError.
	 * Every listed field must be present with at least as many entries as field 4, whose size sets
	 * the row count. Each row becomes a Hashtable keyed by column name: IOC and TIFCD keep their
	 * raw objects, price uses Decimal.stringValue, and the rest become strings.
	 */
	private void handleMdsOrderStatusResponse(MdsMessage mdsMessage) {
		if (orderStatus == null) {
			return;
		}

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			orderStatus.handleOrderStatusError(errorCode);
			return;
		}

		ArrayList fieldVenueCode = mdsMessage.getField(81).value;
		ArrayList fieldVenueScripCode = mdsMessage.getField(87).value;
		ArrayList fieldSecurityCode = mdsMessage.getField(4).value;
		ArrayList fieldProductType = mdsMessage.getField(88).value;
		ArrayList fieldBuySell = mdsMessage.getField(74).value;
		ArrayList fieldStatus = mdsMessage.getField(75).value;
		ArrayList fieldIoc = mdsMessage.getField(20).value;
		ArrayList fieldTif = mdsMessage.getField(57).value;
		ArrayList fieldPriceCondition = mdsMessage.getField(44).value;
		ArrayList fieldSegment = mdsMessage.getField(45).value;
		ArrayList fieldTransId = mdsMessage.getField(23).value;
		ArrayList fieldQty = mdsMessage.getField(6).value;
		ArrayList fieldPrice = mdsMessage.getField(15).value;

		int count = fieldSecurityCode.size();
		ArrayList data = new ArrayList(count);
		for (int i = 0; i < count; ++i) {
			Hashtable orderDto = new Hashtable(12);
			orderDto.put("VENUECODE", fieldVenueCode.elementAt(i));
			orderDto.put("VENUESCRIPCODE", String.valueOf(fieldVenueScripCode.elementAt(i)));

			orderDto.put("SECURITYCODE", fieldSecurityCode.elementAt(i));
			orderDto.put("PRODUCTTYPE", String.valueOf(fieldProductType.elementAt(i)));
			orderDto.put("BUYORSELL", String.valueOf(fieldBuySell.elementAt(i)));
			orderDto.put("STATUS", String.valueOf(fieldStatus.elementAt(i)));

			orderDto.put("IOC", fieldIoc.elementAt(i));
			orderDto.put("TIFCD", fieldTif.elementAt(i));
			orderDto.put("PRICECONDITION", String.valueOf(fieldPriceCondition.elementAt(i)));

			orderDto.put("SEGMENT",String.valueOf(fieldSegment.elementAt(i)));
			orderDto.put("TRANSID", String.valueOf(fieldTransId.elementAt(i)));
			orderDto.put("QUANTITY", String.valueOf(fieldQty.elementAt(i)));

			orderDto.put("PRICE", ((Decimal) fieldPrice.elementAt(i)).stringValue());
			data.addElement(orderDto);
		}

		orderStatus.handleOrderStatusData(data);
	}

	/**
	 * Reads the "errorCode" entry of the first map in the first row; null data gives an empty
	 * string.
	 */
	private String getOmsReportDataErrorCode(ArrayList data) {
		if (data == null) {
			return "";
		}
		ArrayList errorRow = (ArrayList) data.elementAt(0);
		Hashtable errorFields = (Hashtable) errorRow.elementAt(0);
		return (String) errorFields.get("errorCode");
	}

	/**
	 * Builds "<year>-MM-dd-0-0-0" with month and day zero-padded to two digits, so the seventh day
	 * of the third month gives "-03-07-0-0-0" after the year.
	 */
	private String todayAsString() {
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH);
		int month = now.get(Calendar.MONTH) + 1;
		String format = month >= 10 ? "" : "0";
		int year = now.get(Calendar.YEAR);
		return "" + year + "-" + format + month + "-" + (day >= 10 ? "" : "0")
				+ day + "-0-0-0";
	}

	/**
	 * Adds the OMS connector's count when OMS support is on; getResponseTime covers only the MDS
	 * connector.
	 */
	public long getBytesSent() {
		long result = mdsHttpConnector.bytesSent;
		if (Config.OMS_SUPPORT) {
			result += OMSMessageController.getInstance().omsHttpConnector.bytesSent;
		}
		return result;
	}

	public long getBytesRcvd() {
		long result = mdsHttpConnector.bytesReceived;
		if (Config.OMS_SUPPORT) {
			result += OMSMessageController.getInstance().omsHttpConnector.bytesReceived;
		}
		return result;
	}

	public long getResponseTime() {
		return mdsHttpConnector.responseTime;
	}

	/**
	 * Read from OMSMessageController's session key; the login request and the logout subject embed
	 * it.
	 */
	public String getOmsSessionId() {
		return OMSMessageController.getInstance().omsMsgSessionKey;
	}

	/**
	 * Sets the context only when none is held yet. It does not run init, so a controller built
	 * without a context still needs init.
	 */
	public void checkandsetcontext(Context con){
		if(context == null){
			context = con;
		}
	}



	public String omsUrl() {
		return omsUrl;
	}

	/**
	 * Each configured market status subject equal to the message subject updates MarketStatus at
	 * its position in Config.MARKET_STATUS_SUBJECTS, using field 36 when present.
	 */
	private void handleMarketStatusUpdateMessage(MdsMessage mdsMessage) {
		MdsMessageField subjectField = mdsMessage.getField(76);
		if (subjectField == null) {
			return;
		}
		String subject = subjectField.stringValue();
		int count = Config.MARKET_STATUS_SUBJECTS.length;
		for (int i = 0; i < count; i++) {
			if (Config.MARKET_STATUS_SUBJECTS[i].equals(subject)) {
				MdsMessageField statusField = mdsMessage.getField(36);
				if (statusField != null) {
					String status = statusField.stringValue();
					MarketStatus.INSTANCE.setStatus(i, status);
				}
			}
		}
	}

	/**
	 * Field 74 gives the row count, and every present list is indexed up to it, so a shorter list
	 * throws. Zero or missing rows pass topGainersLosers an empty list.
	 */
	private void handleTopGainersnLosersMessage(MdsMessage mdsMessage) {

		int errorCode = getErrorCode(mdsMessage);
		if (errorCode > 0) {
			// topGainersLosers must be registered, and error codes go to it instead of data.
			topGainersLosers.handleTopDetailserrorMsg(errorCode);
			return;
		}

		Log.i("msg ",mdsMessage.toString());

		ArrayList response = new ArrayList();

		int totalRecords = 0;
		if (mdsMessage.getField(74) != null) {
			totalRecords = mdsMessage.getField(74).intValue();
		}

		if (totalRecords > 0){
			ArrayList lstPriceArray = null;
			if(mdsMessage.getField(10) !=null){
				lstPriceArray = mdsMessage.getField(10).value;
			}
			ArrayList perCHngArray = null;
			if(mdsMessage.getField(12) !=null){
				perCHngArray = mdsMessage.getField(12).value;
			}
			ArrayList lstTrdTimeArray = null;
			if(mdsMessage.getField(22) !=null) {
				lstTrdTimeArray = mdsMessage.getField(22).value;
			}
			ArrayList totValArray = null;
			if(mdsMessage.getField(19) !=null){
				totValArray = mdsMessage.getField(19).value;
			}
			ArrayList totVolArray = null;
			if(mdsMessage.getField(17) !=null){
				totVolArray = mdsMessage.getField(17).value;
			}
			ArrayList symArray = null;
			if(mdsMessage.getField(4) !=null){
				symArray =mdsMessage.getField(4).value;
			}
			ArrayList lstCnlQtyArray = null;
			if(mdsMessage.getField(20) !=null){
				lstCnlQtyArray = mdsMessage.getField(20).value;
			}
			ArrayList scrpCodeArray = null;
			if (mdsMessage.getField(2) !=null) {
				scrpCodeArray = mdsMessage.getField(2).value;
			}



			for (int i = 0; i < totalRecords; ++i) {

				// Each row gets a fresh map, and only present, non-null column values are stored
				// in it.
				Hashtable instrumentData = new Hashtable(totalRecords);

				if(lstTrdTimeArray!= null && lstTrdTimeArray.elementAt(i) != null )
					instrumentData.put("LST_TRD_TIME", lstTrdTimeArray.elementAt(i));

				if(totValArray!= null && totValArray.elementAt(i) != null )
					instrumentData.put("TOT_TRD_VALUE", totValArray.elementAt(i));

				if(totVolArray!= null && totVolArray.elementAt(i) != null )
					instrumentData.put("TOT_TRD_QTY", totVolArray.elementAt(i));

				if(perCHngArray!= null && perCHngArray.elementAt(i) != null )
					instrumentData.put("PERC_CHANGE", perCHngArray.elementAt(i));

				if(lstPriceArray!= null && lstPriceArray.elementAt(i) != null )
					instrumentData.put("LST_TRD_PRICE", lstPriceArray.elementAt(i));

				if(lstCnlQtyArray!= null && lstCnlQtyArray.elementAt(i) != null )
					instrumentData.put("LST_TRD_QTY", lstCnlQtyArray.elementAt(i));

				// Only rows with a symbol longer than one character are kept
				if(symArray!= null && symArray.elementAt(i) != null
						&& symArray.elementAt(i).toString().trim().length() > 1) {
					instrumentData.put("SYMBOL", symArray.elementAt(i));

					// A scrip code is added only to kept rows, and only when it is not blank.
					if(scrpCodeArray != null && scrpCodeArray.elementAt(i) != null
							&& scrpCodeArray.elementAt(i).toString().trim().length() > 0)
						instrumentData.put("SCRIPCODE", scrpCodeArray.elementAt(i));

					response.addElement(instrumentData);
				}
			}
		}

		// The list is delivered even when it is empty.
		topGainersLosers.handleTopGainersnLosersResponse(response);
	}

	/**
	 * Maps Order.priceCondition 1 to "1" and 2 to "3"; any other value gives "2".
	 */
	public String getOmsPriceCondition(Order order) {
        String priceCond = "2";
        switch (order.priceCondition) {
            case 1:
                priceCond = "1";
                break;
            case 2:
                priceCond = "3";
                break;
        }
        return priceCond;
    }

	/**
	 * Both pause and resume are ignored after destroy, when the connector is null.
	 */
	public void pause(){
		if(mdsHttpConnector!=null){
			mdsHttpConnector.pausePolling();
		}
	}
	public void resume(){
		if(mdsHttpConnector!=null){
			mdsHttpConnector.resumePolling();
		}
	}

	private void showToast(final String message) {
		MessageHandler.showMessage(MessageHandler.TOAST_MSG,message);
	}

	private void showMsg(String message) {
		MessageHandler.showMessage(MessageHandler.LOGOUT_MSG,message);
	}

	/**
	 * A forced notification disconnects with LocaleMsgs.str[53] + version + str[54]. Otherwise
	 * str[55] + version + str[56] is shown as a toast and the session continues.
	 */
	public void handleMdsLoginSuccessWithVersionUpdateNotification(final long serverTimeStamp, final int noMarketWatch, final String newVersion, final boolean forceNotification) {


		String message = null;
		if(forceNotification) {
			message = LocaleMsgs.str[53] + newVersion + LocaleMsgs.str[54];
		}else {
			message = LocaleMsgs.str[55] + newVersion + LocaleMsgs.str[56];
		}
		if(forceNotification){
			handleDisconnetMessage(message);
		}else{
			showToast(message);
			return;
		}

	}

	public boolean getLoggedIn(){
		return loggedIn;
	}

	public void setPayoutRequestConfirmation(PayoutRequestConfirmation pRConfirmation){
		payoutRequestConfirmation = pRConfirmation;
	}

	public void setAsiConfirmation(ActivateStandingInsConfirmation activateStanding){
		activateStandingInsConfirmation = activateStanding;
	}

	public void setPayoutRequestForm(PayoutRequestForm pRForm){
		payoutRequestForm = pRForm;
	}

	public void setMarketWatch(MarketWatchFragment marketWatch){
		this.marketWatch = marketWatch;
	}

	public MarketWatchFragment getMarketWatch(){
		return marketWatch;
	}
	public void setWorkSpace(Workspace workSpace){
		this.workSpace = workSpace;
	}

	public void setOrderStatus(OrderStatus orderStatus){
		this.orderStatus = orderStatus;
	}

	public void setSmartOrderStatus(SmartOrderStatus smartOrderStatus){
		this.smartOrderStatus = smartOrderStatus;
	}

	public void setPortfolio(Portfolio pfolio){
		this.portfolio = pfolio;
	}

	public Workspace getWorkSpace(){
		return workSpace;
	}
	/**
	 * Stops polling and forgets subscriptions; after destroy, the exception from the null manager
	 * is caught and logged.
	 */
	public void stopPolling(){
		try {
			if(mdsHttpConnector!=null){
				mdsHttpConnector.stopPolling();
			}
			subscriptionManager.clear();
		} catch (Exception e) {
			Log.d("Error in stopPolling", e.toString());
		}
	}

	/**
	 * Correlated as INSTRUMENT_FEED_MSG; each instrument's option subject is attached through the
	 * manager before it is added.
	 */
	public void sendOptionSubscribeMessage(Instrument[] instruments) {
		MdsMessage mdsMessage = new MdsMessage(INSTRUMENT_FEED_MSG, "0.0.0.1",
				mdsUrl);
		boolean valid = false;
		mdsMessage.addField(52, 2);
		for (int i = 0; i < instruments.length; ++i) {
			Instrument instrument = instruments[i];
			String subsciption = getOptionFeedSubscriptionSubject(instrument);
			valid = privilegeManager.isVenueActive(instrument.venueIndex)
					&& subscriptionManager.attach(subsciption, instrument);
			if(valid)
				mdsMessage.addField(2, subsciption);
		}
		if(mdsMessage.getField(2)==null)
			return;
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Single-instrument form. Unlike the array form, it sets field 52 to 1.
	 */
	public void sendOptionSubscribeMessage(Instrument instruments) {
		if (privilegeManager.isVenueActive(instruments.venueIndex) == false) {
			return;
		}

		String subject = getOptionFeedSubscriptionSubject(instruments);

		if (subscriptionManager.attach(subject, instruments) == false) {
			return;
		}

		MdsMessage mdsMessage = new MdsMessage(INSTRUMENT_FEED_MSG, "0.0.0.1",
				mdsUrl);
		mdsMessage.addField(52, 1);
		mdsMessage.addField(2, subject);
		mdsHttpConnector.send(mdsMessage);
	}

	/**
	 * Both branches build "1.<venue code>.1.<scrip>", so unlike getFeedSubscriptionSubject an
	 * index also gets the venue form. On an exception, a single space is returned.
	 */
	private String getOptionFeedSubscriptionSubject(Instrument instrument) {
		String subject = " ";
		try {
			if (instrument.isIndex()) {
				subject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".1." + instrument.scripCode;
			} else {
				subject = "1" + "." + Config.VENUE_CODES[instrument.venueIndex]
						+ ".1." + instrument.scripCode;
			}
		} catch (Exception e) {
		}
		return subject;
	}

	/**
	 * Re-sends every subscription the manager still holds, without changing it: first all
	 * instruments on their plain feed subjects, then MBP for instruments under keys whose third
	 * dot segment is exactly "2". The sets drop repeats of the same instrument, and exceptions are
	 * printed and end the pass.
	 */
	public void sendSubcribeMessageWhenPollingResumes() {

		try {
			Hashtable table = subscriptionManager.getSubscriptionMap();

			Set<Instrument> instrumentsSetWatch = new HashSet<Instrument>();
			for (Object objectArray : table.values()) {
				ArrayList pairs = (ArrayList) objectArray;
				for (int j = 0; j < pairs.size(); j++) {
					instrumentsSetWatch.add((Instrument) pairs.elementAt(j));
				}
			}
			sendSubscribeMessageForced(
					instrumentsSetWatch.toArray(new Instrument[instrumentsSetWatch.size()]));

			Set<Instrument> instrumentsSetMbp = new HashSet<Instrument>();
			for (Object objectArray : table.keySet()) {
				String key = (String) objectArray;
				String subjectArray[] = key.split("\\.");


				if (subjectArray[2].equals("2")) {
					ArrayList pair = (ArrayList) table.get(key);
					for (int i = 0; i < pair.size(); i++) {
						instrumentsSetMbp.add((Instrument) pair.elementAt(i));
					}
				}
			}

			for (Instrument inst : instrumentsSetMbp) {
				sendMbpSubscriptionMessageForced(inst);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tells the server to stop all held feeds without detaching them, so the map survives for
	 * sendSubcribeMessageWhenPollingResumes.
	 */
	public void sendUnSubscribeMessageWhenPollingStops() {

		Hashtable table = subscriptionManager.getSubscriptionMap();

		Set<Instrument> instrumentSet = new HashSet<Instrument>();
		for (Object objectArray : table.values()) {
			ArrayList pairs = (ArrayList) objectArray;
			for (int j = 0; j < pairs.size(); j++) {
				instrumentSet.add((Instrument) pairs.elementAt(j));
			}
		}
		sendUnSubscribeMessageWithOutDatach(instrumentSet.toArray(new Instrument[instrumentSet.size()]));
	}

	/**
	 * Uses the plain feed subject for every instrument, and touches the manager only for the null
	 * check.
	 */
	public void sendUnSubscribeMessageWithOutDatach(Instrument[] instruments) {
		MdsMessage mdsMessage = new MdsMessage(UNSUBSCRIPTION_MSG, "0.0.0.1", mdsUrl);
		mdsMessage.addField(52, 3);
		for (int i = 0; i < instruments.length; i++) {
			String subject = getFeedSubscriptionSubject(instruments[i]);

			if(subscriptionManager == null) {
				return;
			}
			mdsMessage.addField(2, subject);
		}
		if(mdsMessage.getField(2)==null) {
			return;
		}
		mdsHttpConnector.send(mdsMessage);
	}



	/**
	 * Needs service 12. The subject "1.0.ALERT.<user>" is matched by prefix in
	 * getMessageIdFromSendSubject, and exceptions are printed.
	 */
	public void sendAlertMessageSubscription() {
		try {
			if (privilegeManager.isServiceActive(12) == false) {
				return;
			}
			MdsMessage msg = new MdsMessage(ALERT_MSG, "0.0.0.1",
					mdsUrl);
			msg.addField(52, 5);
			msg.addField(2,"1.0.ALERT." + User.getInstance().userName);
			mdsHttpConnector.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field 35 names the triggered alert. The alert list is fetched from OMS, and the callback
	 * parses it with Gson; the AlertResp value inside IntReqObj is itself JSON and is parsed again
	 * into a list of AlertResp objects.
	 */
	private void handleAlertMessage(final MdsMessage mdsMessage) {
		MdsMessageField triggeredAlertField = mdsMessage.getField(35);

		// Alert is triggered
		if (triggeredAlertField != null) {
			Log.d("handleAlertMessage", "handleAlertMessage");
			final String triggeredAlertID = triggeredAlertField.stringValue();
			// Get alerts using alert id
			MessageSource msgSrc = new MessageSource() {
				@Override
				public void handleMessageError(String errorMessage) {
					Log.d("handleAlertMessage", "Error Getting alerts!");
				}

				@Override
				public void handleMessageInfo(String info) {
					Log.d("handleAlertMessage", "got alert list : " + info);
					Gson gson = new Gson();
					AlertListVO alertListData = gson.fromJson(info, AlertListVO.class);
					if (alertListData.getIntReqObj() != null) {
						List<AlertResp> alertList = gson.fromJson(alertListData.getIntReqObj().getAlertResp(),
								new TypeToken<List<AlertResp>>() {
								}.getType());
						for (AlertResp item : alertList) {
							// Only the first alert with the triggered id is reported. Values are
							// formatted to 4 decimals on NSEMF, NSECD and BSECD and to 2
							// elsewhere; the message reads "Your Target Met", then security,
							// venue, label, operator and value.
							if (triggeredAlertID.equals(item.getALERTUNIQUEID())) {
								String field = item.getFIELDID();
								String operator = item.getOPERATOR();
								String value = item.getVALUE();
								item.getVALIDTILL();
								String WhatsLabel = Config.ALERT_WHATS.get(field);
								String venue = Config.VENUES[Config.getVenueIndexByCode(item.getVENUECODE())];
								if (value != null && !value.isEmpty()) {
									if (venue.equals("NSEMF") || venue.equals("NSECD") || venue.equals("BSECD")) {
										value = Utils.formatDecimalValue(item.getVALUE(), 4);
									} else {
										value = Utils.formatDecimalValue(item.getVALUE(), 2);
									}
								}
								String secDetails = item.getSECURITYCODE();
								String alertMsg = "Your Target Met\n" + secDetails + " " + venue + " " + WhatsLabel + operator + value;
								alertMessages.addMessage(0,alertMsg);
								// Update UI alert list if running
								if(MessageHandler.currentContext != null && MessageHandler.currentContext instanceof AlertActivity){
							 		((AlertActivity)MessageHandler.currentContext).updateAlertListView(item.getALERTUNIQUEID());
								}
								break;
							}
						}
					}
				}
			};
			// Call OMS service to get the alert list
			OMSMessageController.getInstance().sendOmsAlertListRequest(msgSrc);
		}
	}

	/**
	 * Affects requests built after the call; the connector's polling and heartbeat messages keep
	 * the URL passed to init.
	 */
	public void setMdsUrl(String mdsURL) {
		this.mdsUrl = mdsURL;
	}

	public HttpConnector getConnector(){
		return  mdsHttpConnector;
	}


	/**
	 * Receiver of intraday chart replies: parallel time and price arrays, or a text when there is
	 * nothing to draw.
	 */
	public interface IChartMessage {
		void onChartMessage(String scripCode, int venueIndex,String times[], float prices[]);
		void handleMessageInfo(String message);
	}


	/**
	 * Security errors from the connector are shown as a logout message with LocaleMsgs.str[15].
	 */
	public void handleSecurityExceptionImpl() {
		showMsg(LocaleMsgs.str[15]);
	}

	public void setSymbolSearchForm(SymbolSearch searchPanel) {
		this.symbolSearchForm = searchPanel;
	}
	public void setOrderForm(OrderForm orderForm) {
		this.orderForm = orderForm;

	}


	public void setChartView(IChartMessage chartAndOrderForm) {
		this.chartView = chartAndOrderForm;
	}


	/**
	 * Equity instruments, and instruments on the NCDEX, NSEFO and BSEFO venues, count as sized in
	 * quantity.
	 */
	private boolean sizeInQty(Order order) {
		String venue = Config.VENUES[order.instrument.venueIndex];
		return order.instrument.isEquity() || "NCDEX".equals(venue)
                || "NSEFO".equals(venue) || "BSEFO".equals(venue);
	}


	/**
	 * Config.TIME_CONDITION_DATA_SELECTOR_ID picks the table for each venue. Table 0 handles time
	 * conditions 0 to 2; table 1 handles 0 to 4 and adds key "181" with goodTilldate for GTD.
	 * Unknown selectors or conditions leave orderInfo unchanged.
	 */
	private void setTimeCondition(Order order, Hashtable orderInfo){

		int field = Config.TIME_CONDITION_DATA_SELECTOR_ID[order.instrument.venueIndex];
		switch(field){
			case 0:
				switch (order.timeCondition) {
					case 0:
						orderInfo.put("180","DAY");
						orderInfo.put("159","0");
						break;
					case 1:
						orderInfo.put("180","DAY");
						orderInfo.put("159","1");
						break;
					case 2:
						orderInfo.put("180","EOD");
						orderInfo.put("159","0");
						break;
					default:
						break;
				}
				break;

			case 1:
				switch (order.timeCondition) {
					case 0: //DAY
						orderInfo.put("180","DAY");
						orderInfo.put("159","0");
						break;
					case 1: //IOC
						orderInfo.put("180","IOC");
						orderInfo.put("159","1");
						break;
					case 2://GTC
						orderInfo.put("180","GTC");
						orderInfo.put("159","0");
						break;
					case 3: //GTD
						orderInfo.put("180","GTD");
						orderInfo.put("181",order.goodTilldate);
						orderInfo.put("159","0");
						break;
					case 4://EOD
						orderInfo.put("180","EOD");
						orderInfo.put("159","0");
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}



	}


	public void sendMdsOrderStatusReqMsg(String subject){
		sendMdsOrderStatusRequestMessage(subject);
	}

	/**
	 * Field 88 is 0 on the first request and 1 afterwards, while offset and length go in fields 74
	 * and 87.
	 */
	private void sendMdsTradeBookMessage(int offset,int length,boolean firstRequest) {
		MdsMessage tradebook = new MdsMessage(TRADEBOOK_MSG, "0.0.0.5", mdsUrl);
		tradebook.addField(52, 1);
		tradebook.addField(53, "I");
		tradebook.addField(74, offset);
		tradebook.addField(87, length);
		tradebook.addField(75, 0);
		tradebook.addField(88, !firstRequest ? 1 : 0);
		mdsHttpConnector.send(tradebook);
	}

	private void handleSnapQuoteResponseMessage(MdsMessage mdsMessage) {
	}

	private void handleTimeAndSalesResponseMessage(MdsMessage mdsMessage) {
	}

	private void handleMdsBuyingPowerDetailsResponeMessage(MdsMessage mdsMessage) {
	}

	private void handleMdsBuyingPowerResponeMessage(MdsMessage mdsMessage) {
	}

	public void handleMdsBuyingPowerMultiProductResponseMessage(MdsMessage mdsMessage) {
		}

	/**
	 * Network errors reported by the connector end here without any action.
	 */
	public void handleMdsNetworkException(String message, boolean messageSent) {

	}
}
