/*
 * Reaches each information screen through the TradingUser rule. It then reads either the URL
 * recorded by Robolectric's WebView shadow or the intent the activity tried to start, so no page
 * is actually loaded and no other app is opened.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.gbnpp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The information screens: essential info, help, my portal and WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The login page's licence link shows the essential information page; no certificate for an http address. */
    @Test
    public void licenceLinkShowsTheEssentialInformation() {
        LoginForm login = client.start();
        // The link's text is checked before the tap so the test clicks the view that shows the
        // essential-information label.
        assertEquals("Essential information", ((TextView) login.findViewById(R.id.licence_login)).getText().toString());
        TradingUser.tap(login, R.id.licence_login);
        EssentialInfo info = TradingUser.next(login, EssentialInfo.class);
        WebView page = info.findViewById(R.id.loginwebview);
        assertEquals("http://127.0.0.1:8091/licence.html", shadowOf(page).getLastLoadedUrl());
        // The certificate check finishes asynchronously, so the test polls until scrollview1
        // becomes GONE.
        TradingUser.waitFor("the certificate check", () -> info.findViewById(R.id.scrollview1).getVisibility() == View.GONE);
    }

    /** The drawer's help opens the help page of flipconfig. */
    @Test
    public void helpOpensTheHelpPage() {
        Workspace workspace = client.loggedIn();
        // getDropDownMenu turns the menu value into the drawer entry that fromDrawer selects.
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.HELP.value()));
        WebviewLoader help = TradingUser.next(workspace, WebviewLoader.class);
        assertEquals("http://127.0.0.1:8091/help.html", shadowOf((WebView) help.findViewById(R.id.loadonweb)).getLastLoadedUrl());
    }

    /** The drawer's portal entry shows the portal page, whose close button ends the screen. */
    @Test
    public void portalShowsThePortalPage() {
        Workspace workspace = client.loggedIn();
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.GCC.value()));
        GccActivityMyGeojit portal = TradingUser.next(workspace, GccActivityMyGeojit.class);
        // Idling lets the screen's posted work run before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = portal.findViewById(R.id.gcccwebview);
        assertEquals("http://127.0.0.1:8091/gcc/my", shadowOf(page).getLastLoadedUrl());
        ((GccActivityMyGeojit.WebviewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).closeGCC();
        assertTrue(portal.isFinishing());
    }

    /** The drawer's WhatsApp entry opens the chat link in WhatsApp. */
    @Test
    public void whatsAppOpensTheChat() {
        Workspace workspace = client.loggedIn();
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.WHATSAPP.value()));
        // The chat intent is read from the workspace's recorded starts; its package, action and
        // data fix which app and link it targets.
        Intent chat = shadowOf(workspace).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=910000000000&text=Hi", chat.getDataString());
    }

    /** The login page's WhatsApp icon opens the chat with the robo in WhatsApp. */
    @Test
    public void loginPageWhatsAppOpensTheChat() {
        // A package with the chat app's name is registered with the shadow package manager before
        // start, so the login screen finds it installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        LoginForm login = client.start();
        TradingUser.tap(login, R.id.watsapp);
        Intent chat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=10000000000&text=Hi%20Robo,%20Give%20me%20your%20menu",
                chat.getDataString());
    }
}
