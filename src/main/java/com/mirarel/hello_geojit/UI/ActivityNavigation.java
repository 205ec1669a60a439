/*
 * Maps a destination string to an activity class, starts that activity from the calling activity
 * and finishes the caller with no transition animation. Callers use the single instance from
 * getInstance and pass their own Activity, so the Intent and its start use the caller's context.
 */
package com.mirarel.hello_geojit.UI;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

import com.mirarel.hello_geojit.Util.DCOB;

public class ActivityNavigation extends AppCompatActivity {
    /**
     * Built with new when the class loads; navigateActivity relies only on the Activity argument,
     * never on this object's own context.
     */
    private static final ActivityNavigation ourInstance = new ActivityNavigation();
    private DCOB dcob;

    public static ActivityNavigation getInstance() {
        return ourInstance;
    }

    public void navigateActivity(Activity activity,String destination){
        Intent intent;
        dcob = DCOB.getInstance();


        // Upper-casing with Locale.ROOT makes the match case-insensitive whatever the device
        // language, so "pan" and "Pan" both reach the PAN case; a null destination throws
        // NullPointerException before any branch runs.
        switch (destination.toUpperCase(Locale.ROOT)){
            case "BASICINFO":
                intent = new Intent(activity,ActivityBasicInfo.class);
                break;

            case "EDITINFO":
                intent = new Intent(activity,ActivityAddressAndDetails.class);
                break;

            case "EMAIL":
                intent = new Intent(activity,ActivityEmailVerification.class);
                break;

            case "PAN":
                intent = new Intent(activity,ActivityPanVerification.class);
                break;

            case "ADDRESS":
                intent = new Intent(activity,ActivityAddressSelection.class);
                break;

            case "IPV":
                intent = new Intent(activity,ActivityCameraVideo.class);
                break;

            case "BANK":
                intent = new Intent(activity,ActivityBankDetails.class);
                break;

            case "PAYMENT":
                intent = new Intent(activity,ActivityProductSelection.class);
                break;

            case "UPLOADPROOF":
                intent = new Intent(activity,ActivityDocumentUpload.class);
                break;

            case "INTERMEDIARY":
                intent = new Intent(activity,ActivityIntermediatoryRbi.class);
                break;

            case "NOMINEE":
                intent = new Intent(activity,Nominee.class);
                break;

            case "TC":
                intent = new Intent(activity,ActivityTermsAndConditions.class);
                break;

            case "ESIGNED":
                intent = new Intent(activity,ActivityEsign.class);
                break;

            case "FINAL":
                intent = new Intent(activity,ActivityFinal.class);
                break;
            default:
                Toast.makeText(activity, "Sorry can't redirect to the destination..!",Toast.LENGTH_SHORT).show();
                // An unknown name shows a toast and starts a new copy of the caller's own class,
                // since the caller is finished below in every case.
                intent = new Intent(activity,activity.getClass());
        }
        // Every branch, the default included, ends by starting the chosen activity and finishing
        // the caller.
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
