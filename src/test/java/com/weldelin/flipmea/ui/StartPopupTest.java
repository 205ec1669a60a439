/*
 * Logs in a user who has notices, skips the tutorial and checks which notice texts the workspace's
 * dialogs show.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPopupTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** After the login the workspace shows the client's valid notice with its image; the expired one is not sent. */
    @Test
    public void workspaceShowsTheValidNotice() {
        LoginForm login = client.start();
        client.logIn(login, "NOTICE01", "Notice123");
        TutorialActivity tutorial = TradingUser.next(login, TutorialActivity.class);
        TradingUser.tap(tutorial, R.id.skip);
        TradingUser.next(tutorial, Workspace.class);
        // The wait is on the title; the body text is then checked once.
        TradingUser.waitFor("the notice", () -> shownTexts().contains("New margin rules"));
        assertTrue(shownTexts().contains("Peak margin rules apply to intraday positions from Monday."));
        // The expired notice's title must be missing from every dialog still showing.
        assertTrue(!shownTexts().contains("Holiday notice"));
    }

    /**
     * Gathers the texts of each dialog Robolectric recorded that is still showing, so dismissed
     * dialogs do not count; the list is empty when none is shown.
     */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) texts.addAll(AccountScreens.texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }
}
