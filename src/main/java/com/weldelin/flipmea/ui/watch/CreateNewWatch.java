/*
 * Runs a screen where the user names a new watch list, picks its type and saves it as a row in the
 * WATCH table. onCreate reads the existing names, the user code and the list position from the
 * intent extras, then wires the Create and Cancel buttons and the header back area. Create checks
 * the name against the passed names and builds a type code. addWatch then inserts the row through
 * DataHelper, sets MarketWatchFragment.newWatch and closes the screen. Cancel and the back area
 * only close it, and MessageHandler is bound on resume and its popup destroyed on destroy.
 */
package com.weldelin.flipmea.ui.watch;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.persistence.DataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class CreateNewWatch extends FlipMeActivity {
    EditText edtNewWatch;

    Button btnCreate, btnCancel;

    Spinner spnWatchType;

    TextView watchTypeLabel;

    LinearLayout layout;

    /**
     * The existing watch names from the WatchNames extra; checkWatchNameInDB compares the typed
     * name against this array, not against the database.
     */
    String[] watchName;

    String USERCODE;

    /**
     * watchPosition comes from the WatchPos extra and is stored as text in the new row's POSITION
     * column.
     */
    int checkWatchName, watchPosition;

    private Toolbar toolbar;

    private DataHelper dtHelper;

    private PrivilegeManager privilegeManager;

    int sequenceId = 0;
    String venue = "NSEMF";
    String instrumentTypeString = "MF";
    String optionStyle = "";
    String symbol = "HD";
    long selectedStrikePrice = 0L;
    String selectedDate = "";
    String series = "";
    String mfCatgry = "ALL";
    String mfAMCCode = "ALL";

    @Override
    public void onResume() {
        // Binds this activity to MessageHandler before the Create handler can show its dialogs
        // through it.
        MessageHandler.bindDisplayContext(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.createwatch);

        toolbar = findViewById(R.id.app_bar);

        edtNewWatch = (EditText) findViewById(R.id.newWatch);

        btnCreate = findViewById(R.id.createButton);

        btnCancel = findViewById(R.id.cancelButton);

        spnWatchType = (Spinner) findViewById(R.id.spnWatchtype);

        watchTypeLabel = findViewById(R.id.watchtypelabel);

        layout = findViewById(R.id.AbsoluteLayout2);

        layout.setBackgroundColor(Color.TRANSPARENT);

        try {

            // If DataHelper cannot be obtained, the error is only logged and dtHelper stays null;
            // the insert in addWatch would then throw and be caught there, so the screen stays
            // open.
            dtHelper = DataHelper.getInstance(this);

        } catch (Exception e) {

            Log.d("dbCreate", e.toString());
        }

        // The launching intent must carry WatchNames as a String[], UserCode as a String and
        // WatchPos as an int; a missing bundle or WatchPos throws when it is read or unboxed.
        Bundle stringDatas = getIntent().getExtras();

        watchName = (String[]) stringDatas.get("WatchNames");

        USERCODE = (String) stringDatas.get("UserCode");

        watchPosition = (Integer) stringDatas.get("WatchPos");

        privilegeManager = PrivilegeManager.getInstance();

        setEventListeners();

        // These three entries are the spinner's only choices. The Create handler turns the
        // selected text into a type code by comparing it with string resources, not by its index.
        List<String> list = new ArrayList<>();

        list.add("General");

        list.add("MF");

        list.add("MF Recommended");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(CreateNewWatch.this, R.layout.custom_spinner,
                list);

        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        spnWatchType.setAdapter(adapter);

        spnWatchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemIndex, long id) {

                if (adapterView.getItemAtPosition(itemIndex).toString().toString().equalsIgnoreCase(""))
                {

                } else {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        setToolbar();

    }

    private void setToolbar() {
        // The action bar's own title is turned off, and the layout's title_text view shows the
        // screen title instead.
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.title_text)).setText(R.string.createwatch);

        // The header back area closes the screen without saving, the same as Cancel.
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setEventListeners() {

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();

            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // N is the default type code. It is kept when the spinner is hidden or the
                // selected text matches neither MF resource string, so a General watch is saved as
                // LN.
                String watchType = "N";

                if (spnWatchType.getVisibility() == View.VISIBLE) {
                    if (spnWatchType.getSelectedItem().toString().equalsIgnoreCase("select")) {

                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.select_watch));

                        return;
                    } else if (spnWatchType.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.mf))) {
                        watchType = "M";
                    } else if (spnWatchType.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.mfr))) {
                        watchType = "MR";
                    }
                }
                // A result of -1 (blank name) or 1 (existing name) stops here with a message. 0
                // adds the watch with the "L" prefix.
                int checkName = checkWatchNameInDB();

                switch (checkName) {
                    case -1:

                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.select_watch));

                        break;

                    case 1:

                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Watch name already exists");

                        break;

                    case 0:

                        watchType = "L" + watchType;

                        addWatch(watchType);

                        break;

                    default:
                        break;
                }

            }
        });

    }

    /**
     * Returns false only when the text is exactly one space; any other text, including an empty
     * field, gives true.
     */
    public boolean validateMFwatchName() {

        if (edtNewWatch.getText().toString().equalsIgnoreCase(" ")) {

            return false;
        } else {

            return true;
        }
    }

    /**
     * Returns -1 when the trimmed name is empty, 1 when it equals any entry of watchName ignoring
     * case, and otherwise 0. For example, with names {"Tech"}, typing " tech " trims to tech and
     * gives 1. The break on a match keeps a later mismatch from resetting the result to 0, and an
     * empty array gives 0.
     */
    public int checkWatchNameInDB() {
        int isNameAlreadyInDB = 0;

        if (edtNewWatch.getText().toString().trim().equals("")) {
            isNameAlreadyInDB = -1;
        } else {
            for (int index = 0; index < watchName.length; index++) {
                if (edtNewWatch.getText().toString().trim().toLowerCase().equalsIgnoreCase(watchName[index])) {
                    isNameAlreadyInDB = 1;
                    break;
                } else {
                    isNameAlreadyInDB = 0;
                }
            }
        }
        return isNameAlreadyInDB;
    }

    /**
     * Builds one WATCH row keyed by column name and inserts it. Only a row id other than -1 counts
     * as success, which flags MarketWatchFragment.newWatch and closes the screen; otherwise the
     * screen stays open with no message. Hashtable rejects null values, so a null USERCODE throws
     * here and is only logged.
     */
    public void addWatch(String _watchtype) {

        Hashtable<String, String> addwatch = new Hashtable<>();

        try {

            addwatch.put("WATCHNAME", edtNewWatch.getText().toString());
            addwatch.put("WATCHTYPE", _watchtype);
            addwatch.put("USERCODE", USERCODE);
            // WIDGETID has the form M_<userName>_<current time in milliseconds>.
            addwatch.put("WIDGETID", "M_" + User.getInstance().userName + "_" + Calendar.getInstance().getTimeInMillis());
            // The position is stored as its decimal text, for example 2 becomes "2".
            addwatch.put("POSITION", watchPosition + "");

            long rowId = dtHelper.insert(addwatch, "WATCH");

            if (rowId != -1L) {

                MarketWatchFragment.newWatch = true;

                finish();

            }

        } catch (Exception e) {
            Log.i("createWatch", e.toString());

        }

    }
}
