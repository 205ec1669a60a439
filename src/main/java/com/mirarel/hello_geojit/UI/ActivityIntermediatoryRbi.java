/*
 * Shows an intermediate screen whose body comes entirely from its layout, with a header filled
 * from the shared DCOB instance: client image, name and application number. The phone, WhatsApp,
 * profile-image and toolbar controls all hand off to DCOB, and the profile-image and toolbar
 * handlers pass this activity's fragment manager and root container id. Lifecycle callbacks are
 * forwarded to DCOB after super, and back presses pop fragments before DCOB's origin flag decides
 * what happens.
 */
package com.mirarel.hello_geojit.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

public class ActivityIntermediatoryRbi extends AppCompatActivity {
    private String MyPREFERENCES = "DCOB";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    ImageView back,profileImage;
    private DCOB dcob;
    LinearLayout llClientDetails;
    TextView tvClientId,tvClientName;
    private FragmentManager fm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create must run with this activity before getInstance, since every header value and
        // handler below reads the shared instance.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_intermediatory_rbi);

        fm = getSupportFragmentManager();

        dcob.setHomeStatus("N",this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        back = (ImageView) findViewById(R.id.imvToolBar);
        profileImage = (ImageView) findViewById(R.id.imvClientImage);
        tvClientId = (TextView) findViewById(R.id.tvClientId);
        tvClientName = (TextView) findViewById(R.id.tvClientName);
        llClientDetails = (LinearLayout) findViewById(R.id.llClientDetails);

        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);

        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        LinearLayout callPhone = (LinearLayout)findViewById(R.id.callPhone);
        ImageView whatsApp = (ImageView)findViewById(R.id.WhatsApp);

        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityIntermediatoryRbi.this);
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityIntermediatoryRbi.this);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DCOB receives the fragment manager and the root container id so it can place its
                // image-change UI over this screen.
                dcob.changeProfileImage(fm,R.id.activity_intermediatory);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm,R.id.activity_intermediatory,ActivityIntermediatoryRbi.this);
            }
        });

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
        // The bitmap is re-read from DCOB on every resume, so a change made through the
        // profile-image handler shows up on return. Any exception is swallowed.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Back stack fragments are popped first. With none left, an origin of "N" hands back
        // handling to DCOB, "Y" finishes with no transition, and any other value does nothing.
        if (!fm.popBackStackImmediate()) {
            if(dcob.HasOrigin().equalsIgnoreCase("N")) {
                dcob.backPressed(this);
            }
            else if(dcob.HasOrigin().equalsIgnoreCase("Y")){
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

    @Override
    public void onDestroy() {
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
}
