/*
 * Shows a themed popup spinner of order statuses and returns the one the user picks. The "isSmart"
 * extra selects the smart list when it equals "Y", ignoring case, and the regular list otherwise.
 * The current OrderStatus.filter is preselected. A user pick stores that status's index in
 * ONLINE_ORDER_STATUS into OrderStatus.filter, returns it as the result code and closes the popup.
 */
package com.weldelin.flipmea.ui.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.enums.Themes;

//show the order status filter
public class OrderStatusFilter extends AppCompatActivity implements
		AdapterView.OnItemSelectedListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = SettingsData.getInstance(this);
		// The theme is applied before setContentView so the layout inflates with it.
		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			setTheme(R.style.ThemeAppCompatTranslucent);
		} else {
			setTheme(R.style.ThemeAppCompatTranslucentDark);
		}
		setContentView(R.layout.orderstatusfilter);
		spinner = findViewById(R.id.filter_spinner);
		
		LinearLayout layout = findViewById(R.id.main_bg);
		// for changing the background color of menu
		TextView watchuLabelText = findViewById(R.id.watchtypelabel);
		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			layout.setBackgroundResource(R.drawable.round_corner_popup);
			watchuLabelText.setTextColor(getResources().getColor(R.color.list_color_level2));
		} else {
			layout.setBackgroundResource(R.drawable.round_corner_popup_black);
			watchuLabelText.setTextColor(getResources().getColor(R.color.list_color_level2_black));
		}
		ArrayAdapter<String> adapter;
		// The extras must contain an "isSmart" string.
		String isSmartOrder = getIntent().getExtras().getString("isSmart");
		if (isSmartOrder.equalsIgnoreCase("Y"))
			adapter = new ArrayAdapter<String>(this,
					R.layout.custom_spinner, SMART_ONLINE_ORDER_STATUS);
		else
			adapter = new ArrayAdapter<String>(this,
					R.layout.custom_spinner,ONLINE_ORDER_STATUS_CHANGED );

		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		} else {
			adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item_black);
		}
		spinner.setAdapter(adapter);
		// OrderStatus.filter indexes ONLINE_ORDER_STATUS. It is turned into a name and then into a
		// position in the shown list, e.g. 3 ("CONF") becomes position 2 in the regular list.
		// Names the list lacks, such as "SE", select position 0.
		spinner.setSelection(getStatusid(getStatus(OrderStatus.filter)));
		spinner.setOnItemSelectedListener(this);

		// Set so that the first onItemSelected call, from this initial selection, is ignored.
		first = true;
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
		} else {
			((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
		}
		// the first call comes from the initial selection, not from the user
		if (first) {
			first = false;
			return;
		}
		Log.d("select", "" + pos);
		Intent returnIntent = new Intent();
		int result = 0;
		// Maps the picked name back to its ONLINE_ORDER_STATUS index, e.g. "EXE" gives 4.
		// Smart-only names such as "NA" match nothing, so the result is 0 and the filter is left
		// unchanged.
		for (int i = 0; i < ONLINE_ORDER_STATUS.length; i++) {
			if (ONLINE_ORDER_STATUS[i]
					.equalsIgnoreCase((String) spinner
							.getSelectedItem())) {
				OrderStatus.filter = i;
				result = i;
				break;
			}
		}

		setResult(result, returnIntent);
		finish();
	}

	public static final String[] ONLINE_ORDER_STATUS = { "ALL", "PEND", "SE",
			"CONF", "EXE","PEXE", "PEXECAN", "CAN", "REJ", "CLBV", "PECLBV", "SOTR" };

	public static final String[] ONLINE_ORDER_STATUS_CHANGED = { "ALL",
			"PEND", "CONF", "EXE", "PEXE", "PEXECAN", "CAN", "REJ",
			"CLBV", "PECLBV" };
	public static final String[] SMART_ONLINE_ORDER_STATUS = {"ALL","NA","EXE","REG","SUSPND","TRIGD","REJ","CLBV","INPROC"};

	public static final String[] OFFLINE_ORDER_STATUS = { "ALL", "PEND", "SE",
		"CONF", "EXE", "PEXE", "PEXECAN", "CAN", "REJ", "CLBV", "PECLBV",
		"SOTR", null, null, "SAVED", "QUEUED", "SEND", "OMS_REJECT",
		"ORDER_REPLY_TIME_OUT", "DELETED" };
	
	boolean first;
	Spinner spinner;

	private SettingsData instance;

	/**
	 * The id must be a valid index into ONLINE_ORDER_STATUS.
	 */
	private String getStatus(int id) {
		return ONLINE_ORDER_STATUS[id];
	}
	private int getStatusid(String status) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if(((String) spinner.getItemAtPosition(i)).equalsIgnoreCase(status))
				return i;
		}
		return 0;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
