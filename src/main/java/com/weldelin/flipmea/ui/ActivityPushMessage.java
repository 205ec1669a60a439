/*
 * Lists the stored push messages whose day and month match today, newest first, in a RecyclerView.
 * On create, the cursor is walked backwards and the time, title and body of each matching row go
 * into three parallel lists passed to AdapterPushMessage. While resumed, the activity registers
 * itself with Workspace and MessageHandler, and it clears some of those registrations in onPause.
 * The screenshot menu item saves the window as a JPEG and shares it, and the signals item opens
 * MarketsActivity.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.persistence.PushMessageDBHelper;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.adapters.AdapterPushMessage;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityPushMessage extends FlipMeActivity implements Workspace.OnTabWidgetHide, OnMenuItemClickedListener {

    PushMessageDBHelper myDb;
    TextView tvActivityTitle;

    public RecyclerView recyclerViewPushMessage;
    /**
     * The three lists share an index per message, time, title and body, so they must always be
     * appended to together.
     */
    ArrayList<String> alMsgTitle, alMsgBody, alMsgTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        myDb = new PushMessageDBHelper(getApplicationContext());
        recyclerViewPushMessage = (RecyclerView) findViewById(R.id.recycler_view_push_message);
        // The title view belongs to the parent activity, so this assumes the activity is hosted
        // inside one.
        tvActivityTitle = (TextView) getParent().findViewById(R.id.title_text);
        alMsgTime = new ArrayList<>();
        alMsgTitle = new ArrayList<>();
        alMsgBody = new ArrayList<>();

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPushMessage.setLayoutManager(linearLayoutManager);

        tvActivityTitle.setText(R.string.push_messages);

        if (myDb != null) {
            Cursor res = myDb.getAllData();
            // With no rows, the toast is shown and the adapter below is still attached with empty
            // lists.
            if (res.getCount() == 0) {
                Toast.makeText(this, "No messages found", Toast.LENGTH_SHORT).show();
            } else {
                // newest first; keep only messages from today's day and month
                for (res.moveToLast(); !res.isBeforeFirst(); res.moveToPrevious()) {
                    SimpleDateFormat inputFormat = null, inputFormat2 = null;
                    try {
                        // Column 0 must parse as dd/MM/yyyy. A row that fails to parse is skipped
                        // by the catch, and the loop moves on to the next row.
                        inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                        inputFormat2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                        Calendar msgCal = removeTimeAndConvertToCalendar(inputFormat.parse(res.getString(0)));
                        // Today's date comes from parsing Date.toString() with a matching
                        // US-locale pattern.
                        Calendar currentCal = removeTimeAndConvertToCalendar(inputFormat2.parse(new Date().toString()));
                        int currentDay = currentCal.get(Calendar.DATE);
                        int messageDay = msgCal.get(Calendar.DATE);
                        int currentMonth = currentCal.get(Calendar.MONTH);
                        int messageMonth = msgCal.get(Calendar.MONTH);
                        // Only day and month are compared, not year, so a row dated on the same
                        // day and month of another year is also listed.
                        if (currentDay == messageDay && currentMonth == messageMonth) {
                            alMsgTime.add(res.getString(0));
                            alMsgTitle.add(res.getString(1));
                            alMsgBody.add(res.getString(2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The cursor is closed whether or not any rows matched.
            res.close();
        } else {
            Toast.makeText(this, "No messages found", Toast.LENGTH_SHORT).show();
        }


        AdapterPushMessage adapter = new AdapterPushMessage(this, alMsgTime, alMsgTitle, alMsgBody);
        recyclerViewPushMessage.setAdapter(adapter);
    }

    /**
     * Zeroes the hour, minute, second and millisecond in the default time zone. The caller reads
     * only the DATE and MONTH fields from the result.
     */
    public static Calendar removeTimeAndConvertToCalendar(Date dateCustom) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(dateCustom);//assign your date to Calendar instance
        currentDate.set(Calendar.HOUR_OF_DAY, 0); //set hour to zero
        currentDate.set(Calendar.MINUTE, 0); //set minutes to zero
        currentDate.set(Calendar.SECOND, 0); //set seconds to zero
        currentDate.set(Calendar.MILLISECOND, 0); //set milliseconds to zero
        return currentDate;
    }

    /**
     * Registration happens before super.onResume. Any exception is printed and does not stop the
     * resume.
     */
    @Override
    public void onResume() {
        try {
            Workspace.setOnMenuItemClickedListener(this);
            MessageHandler.setCurrentCxt(this);
            Workspace.setOnTabWidgetHide(this);
            tvActivityTitle.setText(R.string.push_messages);
            Workspace.addToStack("about");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Clears the MessageHandler context and the menu listener. The tab-hide listener set
            // in onResume is left as it is.
            MessageHandler.setCurrentCxt(null);
            Workspace.setOnMenuItemClickedListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tabHide() {
    }

    /**
     * Does not call super, so back never finishes the activity directly. It shows an exit
     * confirmation with a localized message instead.
     */
    @Override
    public void onBackPressed() {
        MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_signals) {
            Intent intentToAF = new Intent(this, MarketsActivity.class);
            startActivity(intentToAF);
        } else if (id == R.id.menu_capture_screenshot) {
            // Below API 23 the storage permission is granted at install, so the runtime check is
            // bypassed. The 100 ms delay lets the visibility change draw before the capture.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23) {
                Workspace.changeVisibilityToVisible();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeScreenshot();
                    }
                }, 100);
            } else {
                Toast.makeText(ActivityPushMessage.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the root view as a JPEG named from the formatted date on external storage, then
     * shares it. A failure is printed and told to the user.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {

            // image path on external storage, named after the current date
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The bitmap is copied before the drawing cache is disabled, because disabling it can
            // discard the cached bitmap.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            //Now call  share Image method

            shareImage(imageFile);

        } catch (Throwable e) {
            // This path never reaches shareImage, so the visibility is reset here.
            Workspace.changeVisibilityToGone();
            e.printStackTrace();
            Toast.makeText(ActivityPushMessage.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    //Method to share the captured image
    private void shareImage(File imageFile) {

        // The authority must match the manifest's FileProvider declaration. The read-grant flag
        // lets the receiving app open the URI.
        Uri uri = FileProvider.getUriForFile(this,
                "com.weldelin.flipmea.util.GenericFileProvider",
                imageFile);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(share, "Share Screenshot"));
            Workspace.changeVisibilityToGone();
        } catch (android.content.ActivityNotFoundException ex) {
            // Visibility is reset on both outcomes of starting the chooser.
            Workspace.changeVisibilityToGone();
            Toast.makeText(ActivityPushMessage.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

}
