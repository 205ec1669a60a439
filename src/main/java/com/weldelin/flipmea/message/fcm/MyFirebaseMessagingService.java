/*
 * Turns incoming FCM data messages into system notifications and a local message log.
 * onMessageReceived first clears the stored messages when the calendar day has changed, then
 * routes the payload: messages with _mId or _dId take the Neolane path and are acknowledged to
 * Neolane, and others use the app's own keys. Text messages go to a bigNotification overload,
 * which stores the message and posts a notification; image messages are built on a background
 * thread. deepLink and webURL are instance fields set while parsing and read later by
 * bigNotification, so parsing must come before that call.
 */
package com.weldelin.flipmea.message.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltelin.sdk.R;
import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.persistence.PushMessageDBHelper;
import com.weldelin.flipmea.util.generateAdobePicturestyleNotification;
import com.weldelin.flipmea.util.generatePictureStyleNotification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.neolane.android.v1.Neolane;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFMService";
	private static final String HEADER = "header";
	private static final String IMAGEURL = "imageurl";
	private static final String DATA = "data";
	/**
	 * Static, so it is shared by every instance and by both overloads. Each notification takes the
	 * next value as both its notification id and its PendingIntent request code, so ids start at 1
	 * and begin again at 1 whenever the process is recreated.
	 */
	private static int notificationCounter = 0;
	/**
	 * Set only when a message has a MessageTag key and never reset, so a message without one
	 * reuses the tag of an earlier message handled by this instance.
	 */
	private String messageTage;
	public static final String MESSAGETAGE = "messageTag";
	public static final String MSGID = "msgid";
	public static final String DEEPLINK = "deeplink";
	public static final String WEBSITE_URL = "websiteurl";

	PushMessageDBHelper myDb;

	private String messageId = null;

	/**
	 * These are filled from the Neolane keys and are not cleared per message, so a missing key
	 * leaves the previous message's value in place; only deepLink and webURL are reset at the
	 * start of each message.
	 */
	String adobeDID = "";
	String adobeMID = "";
	String adobeTitle = "";
	String adobeBody = "";
	String adobeURL = "";
	String deepLink = "";
	String webURL = "";
	/**
	 * Reset to the app name for each message, and replaced on the non-Neolane path by a non-blank
	 * header.
	 */
	String title;

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
		// clear the stored push messages once the day changes
		try {
			myDb = new PushMessageDBHelper(getApplicationContext());

			Calendar calendar = Calendar.getInstance();
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			// Day and month are stored as strings of Calendar.DATE and the zero-based
			// Calendar.MONTH, with no year. The same date one year later therefore counts as
			// unchanged.
			String date = prefs.getString("previousDAY", null);
			// On the first run, today is recorded and the table is kept, because there is no
			// earlier day to compare with.
			if (date == null) {
				SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
				editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
				editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
				editor.apply();
			} else {
				int previousDay = Integer.parseInt(prefs.getString("previousDAY",
						null));
				int previousMont = Integer.parseInt(prefs.getString("previousMONTH",
						null));
				int currentDay = calendar.get(Calendar.DATE);
				int currentMonth = calendar.get(Calendar.MONTH);

				// Example: stored day 31 and month 0, today day 1 and month 1. Both differ, so
				// today is saved and the message table is dropped before this message is inserted.
				if (currentDay != previousDay || currentMonth != previousMont) {
					SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
					editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
					editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
					editor.apply();
					if (myDb != null) {
						myDb.dropTable();
					}
				}
			}
		} catch (Exception ex) {
			// A failure here, such as a non-numeric stored value, is only printed, and handling of
			// the message still continues.
			ex.printStackTrace();
		}

		try {
			// These are instance fields that an earlier message may have set, so they are reset
			// before parsing.
			title = getString(R.string.app_name);
			deepLink = "";
			webURL = "";
			Context context = getApplicationContext();
			Map<String, String> params = remoteMessage.getData();
			Log.e(TAG, "onMessageReceived: "+params );
			final JSONObject json = new JSONObject(params);
			// Either Neolane key selects this branch, and then the app's own keys such as header
			// and data are ignored.
			if (json.has("_mId") ||
					json.has("_dId")) {
				if (json.has("_dId")) {
					adobeDID = json.getString("_dId");
				}
				if (json.has("_mId")) {
					adobeMID = json.getString("_mId");
				}
				if (json.has("title")) {
					adobeTitle = json.getString("title");
				}
				if (json.has("_msg")) {
					adobeBody = json.getString("_msg");
				}
				if (json.has("deepLink")) {
					deepLink = json.getString("deepLink");
					// Backslashes and every whitespace run are removed. For example, "a\/b c"
					// becomes "a/bc".
					deepLink = deepLink.replaceAll("\\\\", "");
					deepLink = deepLink.replaceAll("\\s+", "");
				}
				if (json.has("webURL")) {
					webURL = json.getString("webURL");
					webURL = webURL.replaceAll("\\\\", "");
					webURL = webURL.replaceAll("\\s+", "");
				}
				if (json.has("imgURL")) {
					adobeURL = json.getString("imgURL");
					adobeURL = adobeURL.replaceAll("\\\\", "");
					adobeURL = adobeURL.replaceAll("\\s+", "");
					// An imgURL that is empty after stripping falls back to a text notification.
					if (adobeURL != null && !adobeURL.isEmpty()) {
						// The thread uses copies of the fields taken when it is created. Failures
						// inside are only logged.
						final String body = adobeBody;
						final String mid = adobeMID;
						final String msgTitle = adobeTitle;
						final String imgUrl = adobeURL;
						final String link = deepLink;
						final String web = webURL;
						// The picture notification is built off the calling thread, and this class
						// does not call bigNotification on this path.
						new Thread(new Runnable() {
							public void run() {
								try {
									new generateAdobePicturestyleNotification(getApplicationContext(),
											true, body, mid, msgTitle, "abobeMsgTag", imgUrl, link, web).execute();
								} catch (Exception e) {
									Log.e(TAG, "run: Exception" + e);
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						// Neolane text notifications always pass true for vibration, so the
						// RESEARCH_VIBRATION preference is ignored here.
						bigNotification(adobeBody, adobeMID, adobeTitle, true, "abobeMsgTag");
					}
				} else {
					bigNotification(adobeBody, adobeMID, adobeTitle, true, "abobeMsgTag");
				}

				// Runs after the notification is posted or its thread is started. Integer.valueOf
				// throws NumberFormatException on an empty or non-numeric _mId, and the outer
				// catch only prints it.
				Neolane.getInstance().notifyReceive(Integer.valueOf(adobeMID), adobeDID);
			} else {

				if (json.has("MessageTag")) {
					messageTage = json.getString("MessageTag");
				}

				if (json.has("messageId")) {
					messageId = json.getString("messageId");
				}

				if (json.has(HEADER)) {
					// A blank header keeps the app name as the title.
					if (json.getString(HEADER) != null && !json.getString(HEADER).trim().equals("")) {
						title = json.getString(HEADER);
					}
				}

				SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				// Vibration is on when the preference has never been saved.
				final boolean vibration = prefs.getBoolean("RESEARCH_VIBRATION", true);
				// An imageurl that URL-decodes to text containing "|" is not treated as an image.
				// The part after the first "|" becomes the URI opened on tap: "x%7Cfoo" decodes to
				// "x|foo" and gives "foo". With "x|", split drops the trailing empty part, so
				// index 1 throws, the outer catch prints the error, and no notification appears.
				if (json.has(IMAGEURL) && json.getString(IMAGEURL) != null && URLDecoder.decode(json.getString(IMAGEURL), "UTF-8").contains("|")) {
					String[] regionData = URLDecoder.decode(json.getString(IMAGEURL), "UTF-8").split("\\|");
					bigNotification(json.getString(DATA), messageId, title, vibration, messageTage, regionData[1]);
				} else if (json.has(IMAGEURL) && json.getString(IMAGEURL) != null && !json.getString(IMAGEURL).trim().equals("")) {
					final String msgTitle = title;
					new Thread(new Runnable() {
						public void run() {
							try {
								new generatePictureStyleNotification(getApplicationContext(),
										msgTitle, json.getString(DATA), json.getString(IMAGEURL), remoteMessage.getMessageId(),
										vibration).execute();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					// getString throws when the data key is absent, so such a message only prints
					// an error and posts nothing.
					bigNotification(json.getString(DATA), messageId, title, vibration, messageTage);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the message and posts a text notification that opens FlipmeMain. The intent carries
	 * the id, the current deepLink and webURL fields, and the tag as extras. It repeats the day
	 * check, so a direct call still clears earlier days' messages before inserting.
	 */
	public void bigNotification(String msg, String fcmMsgId, String header, final boolean vibration, String messageTag) {
		try {
			myDb = new PushMessageDBHelper(getApplicationContext());

			Calendar calendar = Calendar.getInstance();
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			String date = prefs.getString("previousDAY", null);
			// Unlike onMessageReceived, the first-run branch falls through to the comparison.
			// apply() updates the in-memory preferences at once, so the reads below see the values
			// just written and find the day unchanged.
			if (date == null) {
				SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
				editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
				editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
				editor.apply();
			}

			int previousDay = Integer.parseInt(prefs.getString("previousDAY",
					null));
			int previousMont = Integer.parseInt(prefs.getString("previousMONTH",
					null));
			int currentDay = calendar.get(Calendar.DATE);
			int currentMonth = calendar.get(Calendar.MONTH);

			if (currentDay != previousDay || currentMonth != previousMont) {
				SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
				editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
				editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
				editor.apply();
				if (myDb != null) {
					myDb.dropTable();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This local myDb shadows the field. The insert is outside any try, so a database failure
		// propagates to the caller.
		PushMessageDBHelper myDb = new PushMessageDBHelper(getApplicationContext());
		Calendar calendar = Calendar.getInstance();
		// The stamp is day/month/year, then three spaces, then 12-hour time with an AM/PM marker,
		// in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa");
		String dateString = sdf.format(calendar.getTime());

		myDb.insertData(String.valueOf(dateString), header, msg);

		NotificationManager mNotificationManager =

				(NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, FlipmeMain.class);

		intent.putExtra(MSGID, fcmMsgId);
		intent.putExtra(DEEPLINK, deepLink);
		intent.putExtra(WEBSITE_URL, webURL);
		intent.putExtra(MESSAGETAGE, messageTag);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// CLEAR_TASK together with NEW_TASK starts FlipmeMain in a fresh task, so the extras reach
		// a new activity instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// SpannableString throws on null, so header and msg must be non-null.
		Spannable wordtoSpan = new SpannableString(header);
		wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString contentTextsMessage = new SpannableString(msg);
		contentTextsMessage.setSpan(
				new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentTextsMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Each notification uses its own id as the request code, so each keeps its own extras.
		final int notificationId = ++notificationCounter;
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setContentTitle(wordtoSpan)
						.setContentText(contentTextsMessage)
						.setAutoCancel(true)
						.setContentIntent(contentIntent)
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(contentTextsMessage));

		// From Android 8 on, a notification needs a channel. Creating an existing channel again
		// with the same id keeps the user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "selfie_channel_01";
			NotificationChannel channel = new NotificationChannel(channelId, "Selfie", NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationManager.createNotificationChannel(channel);
			mBuilder.setChannelId(channelId);
		}

		// DEFAULT_ALL turns on the default sound, vibration and lights. When vibration is false,
		// no defaults are set here.
		if (vibration) {
			mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setSmallIcon(com.weldelin.flipmea.gbnpp.R.drawable.notification_icon);
			mBuilder.setColor(getResources().getColor(com.weldelin.flipmea.gbnpp.R.color.black));
		} else {
			mBuilder.setSmallIcon(com.weldelin.flipmea.gbnpp.R.drawable.logo);
		}

		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	/**
	 * Returns true only if some listed process has this package's name and foreground importance.
	 * A null process list counts as not in the foreground.
	 */
	private boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does the same logging and day check as the five-argument overload, but chooses the tap
	 * target. It opens FlipmeMain if deepLink is set, otherwise it uses a VIEW intent for webURL,
	 * otherwise a VIEW intent for url. Any failure is caught and printed here instead of reaching
	 * the caller.
	 */
	public void bigNotification(String msg, String fcmMsgId, String header, final boolean vibration, String messageTag, String url) {
		try {
			myDb = new PushMessageDBHelper(getApplicationContext());

			Calendar calendar = Calendar.getInstance();
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			String date = prefs.getString("previousDAY", null);
			if (date == null) {
				SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
				editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
				editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
				editor.apply();
			}

			int previousDay = Integer.parseInt(prefs.getString("previousDAY",
					null));
			int previousMont = Integer.parseInt(prefs.getString("previousMONTH",
					null));
			int currentDay = calendar.get(Calendar.DATE);
			int currentMonth = calendar.get(Calendar.MONTH);

			if (currentDay != previousDay || currentMonth != previousMont) {
				SharedPreferences.Editor editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
				editor.putString("previousDAY", String.valueOf(calendar.get(Calendar.DATE)));
				editor.putString("previousMONTH", String.valueOf(calendar.get(Calendar.MONTH)));
				editor.apply();
				if (myDb != null) {
					myDb.dropTable();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			PushMessageDBHelper myDb = new PushMessageDBHelper(getApplicationContext());
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa");
			String dateString = sdf.format(calendar.getTime());

			myDb.insertData(String.valueOf(dateString), header, msg);

			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent;
			// onMessageReceived clears deepLink and webURL for every message and sets them only on
			// the Neolane path. For its call from the other path, url therefore decides the
			// target.
			if (!deepLink.isEmpty()) {
				intent = new Intent(this, FlipmeMain.class);
				intent.putExtra(MSGID, fcmMsgId);
				intent.putExtra(DEEPLINK, deepLink);
				intent.putExtra(WEBSITE_URL, webURL);
				intent.putExtra(MESSAGETAGE, messageTag);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (!webURL.isEmpty()) {
				// An implicit VIEW intent lets the system choose an app that handles the URI. The
				// extras are attached, but that app receives them as is.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
				intent.putExtra(MSGID, fcmMsgId);
				intent.putExtra(DEEPLINK, deepLink);
				intent.putExtra(WEBSITE_URL, webURL);
				intent.putExtra(MESSAGETAGE, messageTag);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.putExtra(MSGID, fcmMsgId);
				intent.putExtra(DEEPLINK, deepLink);
				intent.putExtra(WEBSITE_URL, webURL);
				intent.putExtra(MESSAGETAGE, messageTag);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}

			Spannable wordtoSpan = new SpannableString(header);
			wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString contentTextsMessage = new SpannableString(msg);
			contentTextsMessage.setSpan(
					new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentTextsMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Uses the static counter shared with the other overload, so ids from both overloads
			// stay distinct within one process.
			final int notificationId = ++notificationCounter;
			PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
							.setContentTitle(wordtoSpan)
							.setContentText(contentTextsMessage)
							.setAutoCancel(true)
							.setContentIntent(contentIntent)
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(contentTextsMessage));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "selfie_channel_01";
				NotificationChannel channel = new NotificationChannel(channelId, "Selfie", NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationManager.createNotificationChannel(channel);
				mBuilder.setChannelId(channelId);
			}

			if (vibration) {
				mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setSmallIcon(com.weldelin.flipmea.gbnpp.R.drawable.notification_icon);
				mBuilder.setColor(getResources().getColor(com.weldelin.flipmea.gbnpp.R.color.black));
			} else {
				mBuilder.setSmallIcon(com.weldelin.flipmea.gbnpp.R.drawable.logo);
			}

			mNotificationManager.notify(notificationId, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
