/*
 * Exercises the push path without a real push service. PushArea on the test server builds the data
 * map a push would carry, and that map is handed straight to
 * MyFirebaseMessagingService.onMessageReceived. The notification manager's shadow then shows what
 * was posted. The intent saved inside each notification's contentIntent starts FlipmeMain, which
 * stands in for a tap. From there the tests check the opened report on the server, the inbox list,
 * the two campaign links and the per-message ids.
 */
package com.weldelin.flipmea.message.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.persistence.PushMessageDBHelper;
import com.weldelin.flipmea.ui.ActivityPushMessage;
import com.weldelin.flipmea.ui.AdobeCampaignShowDeepLink;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.Utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trading.PushArea;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * A push reaches the phone while the app is closed; it is kept and notified; its tap starts the app,
     * which reports it opened and shows the push inbox with the message.
     */
    @Test
    public void tappedPushIsReportedAndListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user logged in on an earlier run; the app's process is not running.
        AccountScreens.returningUser();
        // The private static appParams is cleared by reflection so the app starts as a new process
        // would, with nothing left in that field; passing null as the target works only because
        // the field is static.
        Field params = Utils.class.getDeclaredField("appParams");
        params.setAccessible(true);
        params.set(null, null);

        // send returns the data map a push for this user would carry, including the messageId that
        // the server later uses to look up the message record.
        PushArea push = client.server.areaOf(PushArea.class);
        Map<String, String> data = push.send(TradingUser.USER, "Results today", "Q3 results of INFY at 4 pm", "research");
        // create() runs the service's onCreate first, so the service is set up as the system would
        // set it up before any message is delivered.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("phone").setData(data).build());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Results today", shadowOf(shown.get(0)).getContentTitle().toString());

        // getSavedIntent reads the intent wrapped inside the PendingIntent, so building FlipmeMain
        // with it reproduces a tap without sending the PendingIntent.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        FlipmeMain main = Robolectric.buildActivity(FlipmeMain.class, tap).setup().get();
        PushArea.Message message = push.message(data.get("messageId"));
        // The opened report reaches the server asynchronously, so the server-side record is polled
        // until its status is OPENED rather than asserted at once.
        TradingUser.waitFor("the opened status", () -> PushArea.OPENED.equals(message.status));
        assertEquals(TradingUser.USER, message.report.get("tradecode"));

        // A message of an earlier day, kept before the daily clearing ran.
        new PushMessageDBHelper(app).insertData("15/08/2025   10:00 AM", "Old notice", "An earlier day's text");
        // The row inserted just above predates this screen; the child count of 1 below shows that
        // only the new push is listed.
        Workspace workspace = TradingUser.next(main, Workspace.class);
        Activity inbox = TradingUser.currentTab(workspace);
        assertEquals(ActivityPushMessage.class, inbox.getClass());
        RecyclerView list = inbox.findViewById(R.id.recycler_view_push_message);
        // A RecyclerView creates child views only during measure and layout, so an exact 800 by
        // 1200 pass is forced before getChildCount is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        assertEquals(1, list.getChildCount());
        List<String> texts = AccountScreens.texts(list.getChildAt(0));
        assertEquals(true, texts.contains("Results today") && texts.contains("Q3 results of INFY at 4 pm"));
    }

    /** A campaign push (campaign SDK payload) opens its deep link and its web page when tapped. */
    @Test
    public void campaignPushOpensItsLinks() {
        AccountScreens.returningUser();
        // This payload uses the campaign keys (_mId, _dId, _msg, deepLink, webURL) instead of a
        // PushArea map, so no server record is involved.
        Map<String, String> data = Map.of("_mId", "4711", "_dId", "d-20", "title", "This week",
                "_msg", "Zero brokerage on delivery orders", "deepLink", "flipme://offers/4711",
                "webURL", "https://my.acmebroker.example/offers/4711");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("phone").setData(data).build());
        Context app = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("This week", shadowOf(shown).getContentTitle().toString());

        FlipmeMain main = Robolectric.buildActivity(FlipmeMain.class, shadowOf(shown.contentIntent).getSavedIntent())
                .setup().get();
        Workspace workspace = TradingUser.next(main, Workspace.class);
        Intent deepLink = null, page = null;
        // Every started intent is drained until getNextStartedActivity returns null, so the deep
        // link and the web page are found whatever order Workspace starts them in.
        for (Intent started; (started = shadowOf(workspace).getNextStartedActivity()) != null; ) {
            // The null check is needed because an implicit ACTION_VIEW intent has no component;
            // such intents fall through to the page branch.
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(AdobeCampaignShowDeepLink.class.getName())) {
                deepLink = started;
            } else if (Intent.ACTION_VIEW.equals(started.getAction())) {
                page = started;
            }
        }
        // If either intent was never started, its variable stays null and the assertion ends in a
        // NullPointerException rather than a mismatch.
        assertEquals("flipme://offers/4711", deepLink.getStringExtra(FlipmeMain.DEEPLINK));
        assertEquals("https://my.acmebroker.example/offers/4711", page.getDataString());
    }

    /** Two pushes in a row; the tap of each notification carries its own message id. */
    @Test
    public void eachPushOpensItsOwnMessage() {
        AccountScreens.returningUser();
        PushArea push = client.server.areaOf(PushArea.class);
        Map<String, String> first = push.send(TradingUser.USER, "Results today", "Q3 results of INFY at 4 pm", "research");
        Map<String, String> second = push.send(TradingUser.USER, "Dividend", "TCS declares a dividend", "research");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("phone").setData(first).build());
        service.onMessageReceived(new RemoteMessage.Builder("phone").setData(second).build());
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            // The posting order is not relied on: each notification is matched to its sent map by
            // title, and any title other than "Results today" is taken as the second push.
            Map<String, String> sent = "Results today".equals(shadowOf(notification).getContentTitle().toString()) ? first : second;
            assertEquals(sent.get("messageId"),
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(MyFirebaseMessagingService.MSGID));
        }
    }
}
