/*
 * Builds and drives the app's side navigation drawer: a list of menu entries in a drawer, and the
 * toolbar toggle that opens and closes it. getMainMenuItems assembles the full entry set from the
 * locale and the config, and onCreateView filters it into the rows the adapter shows. itemClicked
 * maps a tapped row back to its entry by its visible title, and onMenuItemSelected starts the
 * matching screen or dialog. The host must call setUp with the DrawerLayout and Toolbar before the
 * drawer is used, because the click handler and toggleDrawerIndicatorEnabled rely on the fields it
 * sets. addLogout, addGccOption and updateUserName let the host update the drawer after login
 * without rebuilding it.
 */
package com.weldelin.flipmea.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.ChangePassword;
import com.weldelin.flipmea.ui.FundTransfer;
import com.weldelin.flipmea.ui.GccActivityMyGeojit;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.MarketStatusView;
import com.weldelin.flipmea.ui.OptionCalculator;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.TutorialActivity;
import com.weldelin.flipmea.ui.WebviewLoader;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.NavigationAdapter;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.report.ProvisionalLedger;
import com.weldelin.flipmea.ui.report.TopGainersLosers;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import conf.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements
        RecyclerAdapter.ClickListener {
    /**
     * Set only in setUp; null until the host calls it.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    private ListView listView;

    private NavigationAdapter adapter;
    /**
     * Rows shown by the adapter: entries with a non-empty title, minus logout while logged out;
     * addLogout and addGccOption append to it.
     */
    private ArrayList<MenuItems> list;
    private TextView userNameTV;
    /**
     * Full entry set kept so a clicked title can be resolved back to its item id; it includes the
     * logout entry even when that row is hidden.
     */
    private List<MenuCustom> menuItems;

    Workspace workspace;

    public void getInstanceOfWorkspace(Workspace ws) {
        workspace = ws;
    }

    // fetch menu items
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listView = view.findViewById(R.id.navig_list);

        try {
            list = new ArrayList<MenuItems>();
            menuItems = getMainMenuItems();
            for (int i = 0; i < menuItems.size(); i++) {
                // Entries with a blank title get no row, so row positions do not line up with
                // menuItems indexes.
                if (!menuItems.get(i).getTitle().equals("")) {
                    MenuItems menuItem = new MenuItems(menuItems.get(i).getTitle(),
                            menuItems.get(i).getIconEnabled(),
                            menuItems.get(i).getIconDisabled());
                    list.add(menuItem);
                }
            }
            FragmentActivity activity = this.getActivity();
            // With no attached activity, no adapter or click listener is set and the list stays
            // empty; adapterNotifyDataSetChanged tolerates that, but addLogout and addGccOption do
            // not.
            if (activity != null) {
                // the last entry is the logout item, hidden while logged out
                if (!User.getInstance().loggedIn) {
                    // This relies on getMainMenuItems adding LOGOUT last in both locale branches;
                    // with 12 rows, index 11 is removed, and addLogout later appends it back.
                    list.remove(list.size() - 1);
                }
                adapter = new NavigationAdapter(activity, list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dispatch goes by the row's text, not its position, because filtering and
                        // the logout removal shift positions.
                        itemClicked(view, position);
                    }
                });
                userNameTV = (TextView) view.findViewById(R.id.user_name);
                updateUserName();
            }
            View navigContainer = view.findViewById(R.id.navig_container);
            // Setting a listener, even a null one, makes the view clickable, so taps on empty
            // drawer space are consumed rather than passed to the content behind it.
            navigContainer.setOnClickListener(null);
        } catch (Exception ex) {
            // Any failure while building leaves the inflated view returned with whatever rows were
            // set up so far.
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before the drawer is used; it wires the toolbar button to this DrawerLayout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolBar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolBar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu on open and close makes the activity rebuild its
                // toolbar menu for the new drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted so it runs after the layout pass, matching the indicator to the
        // drawer's actual open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // With the indicator disabled, the toggle no longer opens the drawer on its own, so the
        // click listener below toggles the START drawer by hand.
        if (User.getInstance().birthday) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_bday, getActivity().getTheme());
            mDrawerToggle.setHomeAsUpIndicator(drawable);
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    /**
     * Entries are added in call order. Optional entries are included only when their
     * Config.DROPDOWN_MENUS slot is non-empty, and LocaleMsgs.str[223] chooses between the two
     * branches. The AR branch adds no HELP or FIRST_USER_EXPERIENCES entry and takes some titles
     * from getDropDownMenuAR.
     */
    private List<MenuCustom> getMainMenuItems() {
        MenuList list = new MenuList();

        // Missing locale strings mean the app parameters were not loaded; they are reinitialised
        // and the main activity is started again.
        if (LocaleMsgs.str == null) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                Utils.initializeAppParams(activity, true);
                Intent restart = new Intent(activity, FlipmeMain.class);
                startActivity(restart);
            }
        }
        if (!(LocaleMsgs.str[223].equals("AR"))) {
            list.add(0, DropDownMenu.MARKET_STATUS.value(), 3, DropDownMenu.getDropDownMenu(DropDownMenu.MARKET_STATUS.value()), R.drawable.sidemenu_market_status, R.drawable.sidemenu_market_status);
            // The same config check gates each optional entry, so the set of ids can differ
            // between builds.
            if (!Config.DROPDOWN_MENUS[DropDownMenu.PROVISIONAL_LEDGER.value()].equals(""))
                list.add(0, DropDownMenu.PROVISIONAL_LEDGER.value(), 4, DropDownMenu.getDropDownMenu(DropDownMenu.PROVISIONAL_LEDGER.value()), R.drawable.sidemenu_provisional_ledger, R.drawable.sidemenu_provisional_ledger);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.MARGIN_CALCULATOR.value()].equals(""))
                list.add(0, DropDownMenu.MARGIN_CALCULATOR.value(), 5, DropDownMenu.getDropDownMenu(DropDownMenu.MARGIN_CALCULATOR.value()), R.drawable.sidemenu_margin_cal, R.drawable.sidemenu_margin_cal);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.OPTION_CALCULATOR.value()].equals(""))
                list.add(0, DropDownMenu.OPTION_CALCULATOR.value(), 6, DropDownMenu.getDropDownMenu(DropDownMenu.OPTION_CALCULATOR.value()), R.drawable.sidemenu_option_cal, R.drawable.sidemenu_option_cal);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.FUND_TRANSFER.value()].equals(""))
                list.add(0, DropDownMenu.FUND_TRANSFER.value(), 8, DropDownMenu.getDropDownMenu(DropDownMenu.FUND_TRANSFER.value()), R.drawable.sidemenu_fund_transfer, R.drawable.sidemenu_fund_transfer);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.TOP_GAINERS_LOSERS.value()].equals(""))
                list.add(0, DropDownMenu.TOP_GAINERS_LOSERS.value(), 9, DropDownMenu.getDropDownMenu(DropDownMenu.TOP_GAINERS_LOSERS.value()), R.drawable.sidemenu_top_ranking, R.drawable.sidemenu_top_ranking);
            // Change password, alert, help, tutorial, GCC, WhatsApp and logout are added
            // unconditionally in this branch.
            list.add(0, DropDownMenu.CHANGE_PASSWORD.value(), 10, DropDownMenu.getDropDownMenu(DropDownMenu.CHANGE_PASSWORD.value()), R.drawable.sidemenu_change_password, R.drawable.sidemenu_change_password);
            list.add(0, DropDownMenu.ALERT.value(), 11, DropDownMenu.getDropDownMenu(DropDownMenu.ALERT.value()), R.drawable.ic_action_bell, R.drawable.ic_action_bell);
            list.add(0, DropDownMenu.HELP.value(), 13, DropDownMenu.getDropDownMenu(DropDownMenu.HELP.value()), R.drawable.about, R.drawable.about);
            list.add(0, DropDownMenu.FIRST_USER_EXPERIENCES.value(), 14, DropDownMenu.getDropDownMenu(DropDownMenu.FIRST_USER_EXPERIENCES.value()), R.drawable.ux_icon, R.drawable.ux_icon);
            list.add(0, DropDownMenu.GCC.value(), 15, DropDownMenu.getDropDownMenu(DropDownMenu.GCC.value()), R.drawable.gcc_icon_3, R.drawable.gcc_icon_3);
            list.add(0, DropDownMenu.WHATSAPP.value(), 16, DropDownMenu.getDropDownMenu(DropDownMenu.WHATSAPP.value()), R.drawable.ic_whatsapp, R.drawable.ic_whatsapp);
            // LOGOUT must stay the last entry added, since onCreateView removes the last row to
            // hide it.
            list.add(0, DropDownMenu.LOGOUT.value(), 17, DropDownMenu.getDropDownMenu(DropDownMenu.LOGOUT.value()), R.drawable.sidemenu_logout, R.drawable.sidemenu_logout);
        } else {
            // Market status is always included; the remaining entries follow the same config
            // gating as the other branch.
            list.add(0, DropDownMenu.MARKET_STATUS.value(), 3, DropDownMenu.getDropDownMenuAR(DropDownMenu.MARKET_STATUS.value()), R.drawable.sidemenu_market_status, R.drawable.sidemenu_market_status);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.PROVISIONAL_LEDGER.value()].equals(""))
                list.add(0, DropDownMenu.PROVISIONAL_LEDGER.value(), 4, DropDownMenu.getDropDownMenuAR(DropDownMenu.PROVISIONAL_LEDGER.value()));
            if (!Config.DROPDOWN_MENUS[DropDownMenu.MARGIN_CALCULATOR.value()].equals(""))
                list.add(0, DropDownMenu.MARGIN_CALCULATOR.value(), 5, DropDownMenu.getDropDownMenu(DropDownMenu.MARGIN_CALCULATOR.value()), R.drawable.sidemenu_margin_cal, R.drawable.sidemenu_margin_cal);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.OPTION_CALCULATOR.value()].equals(""))
                list.add(0, DropDownMenu.OPTION_CALCULATOR.value(), 6, DropDownMenu.getDropDownMenu(DropDownMenu.OPTION_CALCULATOR.value()), R.drawable.sidemenu_option_cal, R.drawable.sidemenu_option_cal);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.FUND_TRANSFER.value()].equals(""))
                list.add(0, DropDownMenu.FUND_TRANSFER.value(), 7, DropDownMenu.getDropDownMenuAR(DropDownMenu.FUND_TRANSFER.value()), R.drawable.sidemenu_fund_transfer, R.drawable.sidemenu_fund_transfer);
            if (!Config.DROPDOWN_MENUS[DropDownMenu.TOP_GAINERS_LOSERS.value()].equals(""))
                list.add(0, DropDownMenu.TOP_GAINERS_LOSERS.value(), 8, DropDownMenu.getDropDownMenuAR(DropDownMenu.TOP_GAINERS_LOSERS.value()), R.drawable.sidemenu_top_ranking, R.drawable.sidemenu_top_ranking);
            list.add(0, DropDownMenu.CHANGE_PASSWORD.value(), 9, DropDownMenu.getDropDownMenuAR(DropDownMenu.CHANGE_PASSWORD.value()), R.drawable.sidemenu_change_password, R.drawable.sidemenu_change_password);
            list.add(0, DropDownMenu.ALERT.value(), 11, DropDownMenu.getDropDownMenu(DropDownMenu.ALERT.value()), R.drawable.ic_action_bell, R.drawable.ic_action_bell);
            list.add(0, DropDownMenu.GCC.value(), 11, DropDownMenu.getDropDownMenu(DropDownMenu.GCC.value()), R.drawable.gcc_icon_3, R.drawable.gcc_icon_3);
            list.add(0, DropDownMenu.WHATSAPP.value(), 12, DropDownMenu.getDropDownMenu(DropDownMenu.WHATSAPP.value()), R.drawable.ic_whatsapp, R.drawable.ic_whatsapp);
            // LOGOUT is again added last, keeping the onCreateView removal correct for this
            // locale.
            list.add(0, DropDownMenu.LOGOUT.value(), 13, DropDownMenu.getDropDownMenuAR(DropDownMenu.LOGOUT.value()), R.drawable.sidemenu_logout, R.drawable.sidemenu_logout);
        }
        return list.getList();
    }

    @Override
    public void itemClicked(View view, int position) {
        // The title shown in the row's text view is the key; the first MenuCustom with an equal
        // title wins, and if none matches, only the drawer closes.
        String tittle = ((TextView) view.findViewById(R.id.mnu_item_navig)).getText().toString();
        for (MenuCustom item : menuItems) {
            if (item.getTitle().equals(tittle)) {
                onMenuItemSelected(item);
                break;
            }
        }
        // The drawer closes after every tap, whether or not an entry matched.
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Dispatches on the item id through an if-else chain, starting an activity or showing a
     * confirmation dialog; every path returns true.
     */
    private boolean onMenuItemSelected(MenuCustom item) {
        DataHelper helper = DataHelper.getInstance(getActivity());
        if (item.getItemId() == DropDownMenu.ADD_SYMBOL.value()) {
            Intent addSymIntent = new Intent().setClass(getActivity(), SymbolSearch.class);
            addSymIntent.putExtra("CurrentWatch", MarketWatchFragment.selectedWatch);
            String watchType = "";
            // Looks up the WATCH row for the currently selected watch; if several rows match, the
            // last WATCHTYPE read wins, and with none it stays an empty string.
            for (HashMap<String, String> row : helper.selectRows("WATCH", "USERCODE='" + 1 + "' AND WATCHID='" + MarketWatchFragment.selectedWatch + "'", new String[]{"WATCHTYPE"}, null)) {
                watchType = row.get("WATCHTYPE");
            }
            addSymIntent.putExtra("CurrentWatchType", watchType);
            addSymIntent.putExtra("Mode", SymbolSearch.ADD_TO_WATCH);
            startActivity(addSymIntent);
            return true;
        } else if (item.getItemId() == DropDownMenu.MARKET_STATUS.value()) {
            Intent marketIntent = new Intent().setClass(getActivity(), MarketStatusView.class);
            startActivity(marketIntent);
            return true;
        } else if (item.getItemId() == DropDownMenu.LOGOUT.value()) {
            try {
                // Logout only shows a confirmation through MessageHandler; errors are printed, and
                // the drawer still closes.
                MessageHandler.showMessage(MessageHandler.LOGOUT_CONFIRMATION, LocaleMsgs.str[264]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == DropDownMenu.WHATSAPP.value()) {
            try {
                // Failures beyond those whatsappmessage handles itself are printed here, so the
                // tap never crashes the fragment.
                whatsappmessage();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == DropDownMenu.EXIT.value()) {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
            return true;
        } else if (item.getItemId() == DropDownMenu.CHANGE_PASSWORD.value()) {
            startActivity(new Intent(getActivity(), ChangePassword.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.ALERT.value()) {
            startActivity(new Intent(getActivity(), AlertActivity.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.PROVISIONAL_LEDGER.value()) {
            startActivity(new Intent(getActivity(), ProvisionalLedger.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.FUND_TRANSFER.value()) {
            startActivity(new Intent(getActivity(), FundTransfer.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.TOP_GAINERS_LOSERS.value()) {
            startActivity(new Intent(getActivity(), TopGainersLosers.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.MARGIN_CALCULATOR.value()) {
            startActivity(new Intent(getActivity(), MarginCalculator.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.OPTION_CALCULATOR.value()) {
            startActivity(new Intent(getActivity(), OptionCalculator.class));
            return true;
        } else if (item.getItemId() == DropDownMenu.HELP.value()) {
            Bundle bundle = new Bundle();
            // The help page address is read from a property file under the key help_url and passed
            // to WebviewLoader as the url extra.
            bundle.putString("url", MDSMessageControllerWIthJsonData.getPropertyFromFile(getActivity(), "help_url"));
            Intent intent = new Intent(getActivity(), WebviewLoader.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == DropDownMenu.FIRST_USER_EXPERIENCES.value()) {
            Bundle bundle = new Bundle();
            // The tutorial receives fromSideMenu set to true in its extras.
            bundle.putBoolean("fromSideMenu", true);
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == DropDownMenu.GCC.value()) {
            // GCC falls through to the shared return true at the end of the method.
            startActivity(new Intent(getActivity(), GccActivityMyGeojit.class));
        }
        return true;
    }

    /**
     * Refreshes the list only when an adapter exists, meaning onCreateView ran with an attached
     * activity.
     */
    public void adapterNotifyDataSetChanged(int selectedMenu) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Needs setUp to have run first, since mDrawerToggle is created there.
     */
    public void toggleDrawerIndicatorEnabled(boolean flag) {
        mDrawerToggle.setDrawerIndicatorEnabled(flag);
    }

    public void addLogout() {
        // The title is chosen with the same locale test as getMainMenuItems, so a match with an
        // existing row depends on MenuItems equality over these values.
        MenuItems logoutItem = new MenuItems(LocaleMsgs.str[223].equals("AR") ? DropDownMenu.getDropDownMenuAR(DropDownMenu.LOGOUT.value()) : DropDownMenu.getDropDownMenu(DropDownMenu.LOGOUT.value()), R.drawable.sidemenu_logout, R.drawable.sidemenu_logout);
        // The check stops a second logout row when this is called more than once; the row goes
        // back to the end of the list.
        if (!list.contains(logoutItem)) {
            list.add(logoutItem);
            adapter.notifyDataSetChanged();
        }
    }

    public void addGccOption() {
        // Always uses the getDropDownMenu title, whatever the locale.
        MenuItems gccItem = new MenuItems(DropDownMenu.getDropDownMenu(DropDownMenu.GCC.value()), R.drawable.gcc_icon_3, R.drawable.gcc_icon_3);
        if (!list.contains(gccItem)) {
            list.add(gccItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or null name leaves the current text as it is; nothing happens before onCreateView
     * has found the text view.
     */
    public void updateUserName() {
        String userName = User.getInstance().userName;
        if (userNameTV != null && userName != null && !userName.isEmpty())
            userNameTV.setText(userName);
    }

    private void whatsappmessage() {
        try {
            getActivity().getPackageManager();
            String phone = "910000000000";
            // Builds a public send link with a fixed phone number and a greeting text.
            String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + "Hi";
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(uri);
            // Restricting the intent to the messaging app's package means no browser handles the
            // link; if the app is absent, startActivity throws and the catch below shows a toast
            // and logs the error to Crashlytics.
            i.setPackage("com.whatsapp");
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(getContext(), "WhatsApp not found", Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().log(ex.toString());
        }
    }
}
