package com.weldelin.flipmea.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/*
 * fragment to filter according date or entity code
 */
public class NewsFilterFragment extends Fragment implements CustomAlert.PositionCallback {

    // position of the selected filter
    private int selectedPos = 0;
    // options to filter data
    private String filterTypes[] = {"All", "Search by symbol", "Search by date"};
    private TextView selectFilter;
    private LinearLayout linearlayoutContainerSearchBySymbol;
    private LinearLayout linearlayoutContainerSearchByDate;
    private DrawerLayout mDrawerLayout;
    private OnDrawerClosedListener mOnDrawerClosedListerner;
    private boolean isOnline;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView statusListView;
    private RecyclerView.LayoutManager mLayoutManager;
    EditText searchSymbolName;
    EditText searchSymbolDate;

    /**
     * Public no-argument constructor, which the framework needs to re-create this fragment on its
     * own.
     */
    public NewsFilterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news_filter, container, false);

        initializeView(rootView);

        // The date field starts at today's date. The calendar popup parses this text back so it
        // opens on the date shown.
        searchSymbolDate.setText(DateUtil.getTodaysDate("MMMM dd, yyyy"));

        selectFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The id is 0. getPosition ignores it and reads only the position, which indexes
                // filterTypes.
                showPopup(0, filterTypes, selectedPos);
            }
        });

        searchSymbolDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPopUPClander();

            }
        });

        return rootView;
    }

    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        // Every new instance starts on the "All" filter, whatever was picked before.
        selectedPos = 0;

    }

    // initialize the view
    private void initializeView(View rootView) {

        selectFilter = (TextView) rootView.findViewById(R.id.select_filter);
        linearlayoutContainerSearchBySymbol = (LinearLayout) rootView.findViewById(R.id.linearlayout_container_search_by_symbol);
        linearlayoutContainerSearchByDate = (LinearLayout) rootView.findViewById(R.id.linearlayout_container_search_by_date);
        searchSymbolName = (EditText) rootView.findViewById(R.id.edittext_search_symbol_name);
        searchSymbolDate = (EditText) rootView.findViewById(R.id.edittext_search_symbol_date);
    }

    /**
     * setter for the drawer closed listener
     *
     * @param onDrawerClosedLister listerner to detect drawer is close
     */
    public void setOnDrawerClosedListener(OnDrawerClosedListener onDrawerClosedLister) {

        this.mOnDrawerClosedListerner = onDrawerClosedLister;

    }

    /**
     * callback after selction on pop up
     */
    @Override
    public void getPosition(int id, String item, int position) {

        //clear the previous entered data
        searchSymbolName.setText("");

        //set selected item on filter text view
        selectFilter.setText(filterTypes[position]);

        //set slecte position into field
        selectedPos = position;

        //update view according selected type
        updateViewBasedOnFilter(position);

    }

    /**
     * listener interface
     */
    public interface OnDrawerClosedListener {

        public void onRightDrawerClosed(int position);

    }

    /**
     * enable or disable the drawer opening by swipe
     */
    public void toggleDrawerSwipe(boolean status) {

        if (status) {

            // enable the drawer opening by swipe
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        } else {

            // disable	the drawer opening by swipe
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }

    }

    /**
     * @param resources full set of strings
     * @param selected  string to be selected
     */
    private void showPopup(int id, String[] resources, int selected) {

        CustomAlert customeAlert = new CustomAlert();

        ArrayList<CustomAlert.ItemVO> tempList = customeAlert.arrayToObject(resources, selected);

        customeAlert.showDialog(getActivity(), tempList, selected, id);

        // The picked index goes straight into filterTypes and updateViewBasedOnFilter. The order
        // of the popup items must therefore match the order of filterTypes.
        customeAlert.setPositionCallback(this);

    }

    /**
     * @param position selected position from popup window
     * @desc shows or hides the symbol and date search containers according to the selected filter
     */
    private void updateViewBasedOnFilter(int position) {

        // The branches follow the filterTypes order: 0 hides both containers, 1 shows only the
        // symbol search, and 2 shows only the date search. Any other value leaves visibility as it
        // was.
        if (position == 0) {

            linearlayoutContainerSearchBySymbol.setVisibility(View.GONE);
            linearlayoutContainerSearchByDate.setVisibility(View.GONE);

        } else if (position == 1) {

            linearlayoutContainerSearchBySymbol.setVisibility(View.VISIBLE);
            linearlayoutContainerSearchByDate.setVisibility(View.GONE);

        } else if (position == 2) {

            linearlayoutContainerSearchBySymbol.setVisibility(View.GONE);
            linearlayoutContainerSearchByDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * method to show calender pop up
     */
    public void showPopUPClander() {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based, while the "yyyy-M-d" pattern expects 1 to 12.
                // For example, monthOfYear 2 and day 5 become "<year>-3-5", which is shown as
                // "March 05, <year>".
                monthOfYear = monthOfYear + 1;

                try {

                    // If parsing or formatting fails, the exception is swallowed and the field
                    // keeps its previous text.
                    String tempDate = DateUtil.dateToString(DateUtil.stringToDate(year + "-" + monthOfYear + "-" + dayOfMonth, "yyyy-M-d"), "MMMM dd, yyyy");

                    searchSymbolDate.setText(tempDate);

                } catch (Exception e) {
                }
            }
        };

        // This calendar starts at the current time. It keeps that value when the field is empty or
        // cannot be parsed.
        Calendar calendar = Calendar.getInstance(Locale.US);

        // Month is read before parsing, so the fallback is the current month. year and day are
        // read after the try, so they come from either the parsed date or today.
        int month = calendar.get(Calendar.MONTH);

        String date = searchSymbolDate.getText()
                .toString();

        try {

            if (!date.equalsIgnoreCase("")) {

                // A parse failure leaves the calendar at today and skips the month update.
                calendar.setTime(DateUtil.stringToDate(date, "MMM dd, yyyy"));
                month = calendar.get(Calendar.MONTH);

            }

        } catch (Exception e) {

        }

        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and show it

        DatePickerDialog _dialog = new DatePickerDialog(getActivity(), listener, year, month, day);

        // The picker shows a calendar grid instead of spinners.
        _dialog.getDatePicker()
                .setCalendarViewShown(true);

        _dialog.getDatePicker()
                .setSpinnersShown(false);

        _dialog.show();
    }
}
