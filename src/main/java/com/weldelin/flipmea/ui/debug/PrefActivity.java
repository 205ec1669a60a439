/*
 * Debug screen that controls LoggingService and emails either the captured log files or a copy of
 * the app database. A checkbox starts or stops the service and mirrors LoggingService.status;
 * arriving with the stop extra from the service's notification stops it first. A delete button
 * removes the log directory recursively. Two mail buttons set isLog and reveal the mailer layout.
 * The send button validates the address, then either attaches every file in the log directory or
 * copies flip.db into the cache directory and attaches that copy through a share chooser.
 */
package com.weldelin.flipmea.ui.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

public class PrefActivity extends FlipMeActivity {
    public static final String STOP_TAG = "stop";
    private Intent svcIntent;
    private View mailerLayout;
    /**
     * False sends the log directory's files, true sends the exported database; set by the mail and
     * mailDB buttons before the mailer appears.
     */
    private boolean isLog;
    private EditText txtMailId;
    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref);
        Toolbar toolbar = (Toolbar) findViewById(com.mirarel.hello_geojit.R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView title = (TextView) findViewById(R.id.title_text);
            title.setText(getString(com.meltelin.sdk.R.string.app_name));
        }
        LinearLayout back = (LinearLayout) findViewById(R.id.header_linearlayout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        svcIntent = new Intent(PrefActivity.this, LoggingService.class);
        try {
            final Intent i = getIntent();
            // Runs before the checkbox is set up, so resetting status here makes the box show
            // unchecked after a notification tap.
            if (i.hasExtra(STOP_TAG) && i.getBooleanExtra(STOP_TAG, false)) {
                if (svcIntent != null) stopService(svcIntent);
                LoggingService.status = false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        CheckBox cb = (CheckBox) findViewById(R.id.enableLogs);
        // Setting the state before attaching the listener keeps the initial value from starting or
        // stopping the service.
        cb.setChecked(LoggingService.status);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // From Android O a background start needs startForegroundService, which
                    // LoggingService answers with startForeground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        startForegroundService(svcIntent);
                    else
                        startService(svcIntent);
                }
                else
                    stopService(svcIntent);
                // Kept in a static field, so the state survives activity recreation but not a
                // process restart.
                LoggingService.status = isChecked;
            }
        });
        TextView delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExternalStorageWritable()) {
                    File logDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.meltelin.sdk.R.string.app_name));
                    if(logDir.exists()) {
                        // deleteRecursive reports only whether the top directory was removed,
                        // which needs every child gone first; an absent directory shows no toast.
                        if (deleteRecursive(logDir)) {
                            Toast.makeText(PrefActivity.this, "Success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PrefActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mailerLayout = findViewById(R.id.mailer);
        TextView mail = (TextView) findViewById(R.id.mail);
        TextView maildb = (TextView) findViewById(R.id.mailDB);
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLog = false;
                mailerLayout.setVisibility(View.VISIBLE);
            }
        });
        maildb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLog = true;
                mailerLayout.setVisibility(View.VISIBLE);
            }
        });
        container = findViewById(com.mirarel.hello_geojit.R.id.container);
        txtMailId = (EditText) findViewById(R.id.mailId);
        findViewById(R.id.sendMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = txtMailId.getText().toString();
                if(Utils.isValidEmail(email)) {
                    if (!isLog) {
                        File logDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.meltelin.sdk.R.string.app_name));
                        if (logDir.exists() && logDir.isDirectory()) {
                            // Attaches every entry of the directory; an empty directory still
                            // opens the chooser with no attachments.
                            emailWithAttachments(email, logDir.listFiles());
                        }
                    } else {
                        // Copied into the cache directory so emailWithAttachments shares it
                        // through FileProvider; a missing database throws FileNotFoundException,
                        // which is printed, and no mail is sent.
                        File dbFile = new File(Environment.getDataDirectory() + "//data/" + getPackageName() + "/databases/flip.db");
                        File exportFile = new File(getCacheDir(), "flip.db");
                        FileChannel src = null;
                        FileChannel dst = null;
                        try {
                            src = new FileInputStream(dbFile).getChannel();
                            dst = new FileOutputStream(exportFile).getChannel();
                            // Copies src.size() bytes from the start of the database into the
                            // export file in one transfer.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                            Snackbar.make(container, "DB Exported!", Snackbar.LENGTH_LONG).show();
                            emailWithAttachments(email, new File[]{exportFile});
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing an already closed channel does nothing, so these matter only
                            // when an exception skipped the closes above.
                            closeQuietly(src);
                            closeQuietly(dst);
                        }
                    }
                }else{
                    Snackbar.make(container, "Invalid Email!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent to the given address, with the current date in the
     * subject and one stream Uri per file, and opens it through a chooser.
     */
    public void emailWithAttachments(String emailId, File[] filePaths) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailId});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Selfie Logs " + new Date());
        sendIntent.putExtra(Intent.EXTRA_TEXT, "PFA the logs!");

        //Add multiple files
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File fi : filePaths) {
            // File.equals compares paths, so only files whose parent is exactly getCacheDir, like
            // the database export, get a content Uri from the .provider authority; log files go
            // out as file Uris.
            Uri u = fi.getParentFile().equals(getCacheDir())
                    ? FileProvider.getUriForFile(this, getPackageName() + ".provider", fi) : Uri.fromFile(fi);
            uris.add(u);
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        Intent mailer = Intent
                .createChooser(sendIntent, "Choose mail client");
        startActivityForResult(mailer, 2517);
    }

    /**
     * Null-safe so the finally block can pass channels that were never opened; a close failure is
     * only printed.
     */
    private void closeQuietly(FileChannel channel) {
        if (channel == null) return;
        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children go before their parent, their results are ignored, and only deleting
     * this entry decides the result; a directory holding one undeletable file returns false.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Same test as LoggingService's version without the exception guard: true only when the
     * external storage state is MEDIA_MOUNTED.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

}
