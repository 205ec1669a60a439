/*
 * On create it opens a ZIP picker. onActivityResult reads the chosen file into memory and asks for
 * the share code in a dialog that cannot be dismissed with Back. upload sends the ZIP, with the
 * code in the XML, through ActivityCameraImage.savePage. On errorCode 0 the stage taken from the
 * reply goes to ActivityNavigation. A bad code, a server error, an unreadable reply or a network
 * error all return through backToAddressSelection.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirarel.hello_geojit.Util.DCOB;

import org.json.JSONObject;

/**
 * Address from offline Aadhaar: the client picks the offline e-KYC ZIP file downloaded from UIDAI
 * and types its 4-digit share code. Both go to the server as the application's "Address" page
 * (request 100003, the ZIP in Image as base64), and the flow goes on to the stage the server names.
 * Cancelling the file or the code returns to the address choice.
 */
public class ActivityOfflineAadhaar extends AppCompatActivity {

    /**
     * Only this one request is started, so onActivityResult does not check the request code.
     */
    private static final int REQUEST_ZIP = 1;
    private DCOB dcob;
    private ProgressDialog connectServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        connectServer = new ProgressDialog(this);
        connectServer.setMessage("Connecting server...");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("application/zip");
        // CATEGORY_OPENABLE limits the picker to items that openInputStream can open.
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pick, REQUEST_ZIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data gives null and goes back.
        Uri zip = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // read returns null when the stream cannot be opened or read; otherwise the whole file is
        // held in memory and later base64-encoded.
        final byte[] bytes = zip != null ? ActivityCameraVideo.read(this, zip) : null;
        if (bytes == null) {
            backToAddressSelection();
            return;
        }
        final EditText etShareCode = new EditText(this);
        // The numeric password variation hides the digits. The length filter caps input at 4 but
        // still allows fewer, hence the regex check on Submit.
        etShareCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etShareCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etShareCode.setHint("Share code");
        new AlertDialog.Builder(this)
                .setTitle("Offline Aadhaar")
                .setMessage("Enter the 4-digit share code you set when downloading the file")
                .setView(etShareCode)
                .setCancelable(false)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String shareCode = etShareCode.getText().toString();
                        // Java's \d matches only ASCII digits here, so "123" or "12a4" fails, and
                        // the client must pick the file again.
                        if (shareCode.matches("\\d{4}")) {
                            upload(shareCode, bytes);
                        } else {
                            Toast.makeText(ActivityOfflineAadhaar.this, "The share code has 4 digits", Toast.LENGTH_LONG).show();
                            backToAddressSelection();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        backToAddressSelection();
                    }
                })
                .show();
    }

    private void upload(String shareCode, byte[] zip) {
        // The code is inserted without escaping; the regex check guarantees it is four digits, so
        // it cannot break the XML.
        String xml = "<Document><Data><AddressSource>OfflineAadhaar</AddressSource><ShareCode>" + shareCode
                + "</ShareCode><type>application/zip</type><size>" + zip.length + "</size></Data></Document>";
        connectServer.show();
        ActivityCameraImage.savePage(this, "Address", xml, Base64.encodeToString(zip, Base64.DEFAULT), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connectServer.dismiss();
                try {
                    // getInt throws when errorCode is missing, and the catch then shows the retry
                    // toast.
                    if (response.getInt("errorCode") == 0) {
                        // Takes results[0].rows[0][0]; for a reply of
                        // {"errorCode":0,"results":[{"rows":[["S"]]}]} the next stage is "S". Any
                        // missing level throws into the catch.
                        String nextStage = response.getJSONArray("results").getJSONObject(0)
                                .getJSONArray("rows").getJSONArray(0).getString(0);
                        new ActivityNavigation().navigateActivity(ActivityOfflineAadhaar.this, nextStage);
                        // Skips backToAddressSelection, so this screen is not finished here.
                        return;
                    }
                    Toast.makeText(ActivityOfflineAadhaar.this, "Error : " + response.getString("errorMsg"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(ActivityOfflineAadhaar.this, "Sorry Please try again..!", Toast.LENGTH_LONG).show();
                }
                // Reached after the error toast or after any exception.
                backToAddressSelection();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityOfflineAadhaar.this, error);
                backToAddressSelection();
            }
        });
    }

    private void backToAddressSelection() {
        startActivity(new Intent(this, ActivityAddressSelection.class));
        finish();
        // Called after finish so that neither the closing nor the opening screen is animated.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dcob gets the same lifecycle calls as in ActivityCameraImage.
        dcob.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dcob.destroy(this);
    }
}
