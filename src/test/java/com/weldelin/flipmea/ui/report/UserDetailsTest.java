/*
 * Opens the profile tab for a logged-in client and checks the client master it shows. It waits for
 * the table to fill, then reads single cell texts by their position in the flattened list of
 * texts.
 */
package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The profile tab asks the OMS for the client master (RptType 21) and shows profile, active DP and bank. */
    @Test
    public void profileTabShowsTheClientMaster() {
        UserDetails profile = (UserDetails) AccountScreens.openTab(client.loggedIn(), "userprofile");
        TableLayout table = profile.findViewById(R.id.ud_table);
        // All 12 rows must be present before the indexed reads, or a half-filled table would shift
        // or lack the indices.
        TradingUser.waitFor("the profile rows", () -> table.getChildCount() == 12);
        List<String> texts = AccountScreens.texts(table);
        assertEquals("DEMO01", texts.get(1));
        assertEquals("14 Harbour View Road, Marine Drive", texts.get(7));
        assertEquals("IN30023910045678", texts.get(19));
        assertEquals("14440100078812", texts.get(23));
    }
}
