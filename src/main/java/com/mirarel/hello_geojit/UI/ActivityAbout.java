/*
 * Shows the About screen and lets non-B2B users share an invitation to install the app, with an
 * image attached. Every lifecycle callback forwards to the DCOB singleton after the superclass
 * call. onCreate calls DCOB.create before getInstance, so the instance exists before any later
 * callback uses it. The share button writes a drawable to an image file in app-specific external
 * storage and sends it through a FileProvider URI along with a text message.
 */
package com.mirarel.hello_geojit.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ActivityAbout extends AppCompatActivity {
    ImageView imvLogoAbout, imvAppShare;
    View parentView;
    DCOB dcob;

    private String MyPREFERENCES = "DCOB";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DCOB.create(this);
        dcob = DCOB.getInstance();

        setContentView(R.layout.activity_about);
        parentView = findViewById(R.id.activity_about);
        imvLogoAbout = (ImageView) findViewById(R.id.imvLogoAbout);
        imvAppShare = (ImageView) findViewById(R.id.imvAppShare);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // sharing is hidden for B2B users
        if (dcob.IsB2B().equalsIgnoreCase("Y")) {
            imvAppShare.setVisibility(View.GONE);
        }

        imvAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from share is swallowed, including one from a FileProvider lookup,
                // so a tap that throws does nothing visible.
                try {
                    share();
                } catch (Exception e) {
                }
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dcob.destroy(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }


    private void share() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.hello_geojit_share_logo);
        OutputStream fOut = null;
        File sharefile = new File(getApplicationContext().getExternalFilesDir(null), "invitations.jpg");
        // The image is written only when the file is missing, so later shares reuse the stored
        // copy. If writing fails, the stream is closed and the partial file is deleted.
        if (!sharefile.exists()) {
            try {
                fOut = new FileOutputStream(sharefile);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception ignored) {
                    }
                }
                sharefile.delete();
            }
        }
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app. The read-permission flag lets the receiving app open the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", sharefile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Acmevest Android App on Google Play");
        // The store link carries the referrer parameter with dcob.encoded only when that value is
        // non-empty. Otherwise it carries just the app ID.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                (!dcob.encoded.equalsIgnoreCase("") ? "Hello,\n" +
                        "Welcome to Digital Client Onboarding app by Acmevest. Use this app to seamlessly onboard your prospects.\n" +
                        "\n" +
                        "https://play.google.com/store/apps/details?id="+getString(R.string.appId)+"&referrer=data=" + dcob.encoded + "\n" : "Hello,\n" +
                        "Welcome to Digital Client Onboarding app by Acmevest. Use this app to seamlessly onboard your prospects.\n" +
                        "\n" +
                        "https://play.google.com/store/apps/details?id="+getString(R.string.appId)+"\n"));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "DCOB2"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

}
