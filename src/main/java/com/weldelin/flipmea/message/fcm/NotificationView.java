/*
 * An activity that cancels notification id 0, then shows the "title" and "text" extras of the
 * intent that started it in two text views.
 */
package com.weldelin.flipmea.message.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

public class NotificationView extends Activity {

	String title, text;
	TextView txttitle, txttext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_view);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		nm.cancel(0);

		Intent intent = getIntent();

		// A missing extra yields null, and setText shows null as empty text.
		title = intent.getStringExtra("title");
		text = intent.getStringExtra("text");

		// The view ids come from the androidx.media R class. If notification_view lacks these ids,
		// findViewById returns null and setText throws.
		txttitle = (TextView) findViewById(androidx.media.R.id.title);
		txttext = (TextView) findViewById(androidx.media.R.id.info);

		txttitle.setText(title);
		txttext.setText(text);

	}

}
