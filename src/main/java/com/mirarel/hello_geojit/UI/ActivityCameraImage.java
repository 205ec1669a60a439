/*
 * On create it checks camera permission, asks for it through dcob when missing, then launches the
 * camera app. onActivityResult hands the result to onCaptured, which compresses the thumbnail to
 * JPEG, describes it in an XML document and uploads it through savePage. On errorCode 0 the bitmap
 * becomes dcob.profileImage, and the screen finishes whatever the outcome. capture and onCaptured
 * are protected so a subclass can capture other media and still reuse the permission handling,
 * progress dialog, upload and lifecycle calls.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the client's photo with the camera app, uploads it as the application's "Profile" page
 * (request 100003, the photo in Image as base64) and, once the server has it, makes it the profile
 * image every screen shows. A cancelled photo or a failed upload just closes this screen.
 */
public class ActivityCameraImage extends AppCompatActivity {

    /**
     * Subclasses start their capture with this same code, so onActivityResult routes their results
     * to their onCaptured too.
     */
    protected static final int REQUEST_CAPTURE = 1;
    protected DCOB dcob;
    protected ProgressDialog connectServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        // One dialog per screen, shown for the upload and dismissed in both the success and the
        // error listener.
        connectServer = new ProgressDialog(this);
        connectServer.setMessage("Uploading...");
        // When permission is already granted there is no prompt; otherwise the answer comes to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            dcob.requestPermission(new String[]{Manifest.permission.CAMERA}, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so only the first result is read; an empty result
        // array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            Toast.makeText(this, "Camera permission is needed to continue", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Opens the camera app; its result comes to onActivityResult.
     */
    protected void capture() {
        // With no EXTRA_OUTPUT the camera app returns only a small bitmap in the "data" extra,
        // which is why a thumbnail is uploaded.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass.
        if (requestCode == REQUEST_CAPTURE) {
            onCaptured(resultCode, data);
        }
    }

    /**
     * Uploads what the camera app gave back; here the photo's thumbnail.
     */
    protected void onCaptured(int resultCode, @Nullable Intent data) {
        // A failed or cancelled capture, a null intent, missing extras or no "data" bitmap all
        // give null, and the screen closes without uploading.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // size is the compressed JPEG's byte count, so a 30000-byte JPEG gives <size>30000</size>
        // and a base64 Image of 40000 characters plus the line breaks that Base64.DEFAULT inserts.
        String xml = "<Document><Data><docname>Photo</docname><type>image/jpeg</type><size>" + jpeg.size()
                + "</size><Height>" + photo.getHeight() + "</Height><Width>" + photo.getWidth() + "</Width></Data></Document>";
        // The listener stores this same bitmap, so the profile image shown is exactly the
        // thumbnail that was sent.
        final Bitmap uploaded = photo;
        connectServer.show();
        savePage(this, "Profile", xml, Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connectServer.dismiss();
                // optInt gives -1 when errorCode is missing or not a number, so such a reply
                // counts as a failure.
                if (response.optInt("errorCode", -1) == 0) {
                    dcob.profileImage = uploaded;
                    Toast.makeText(ActivityCameraImage.this, "Photo uploaded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityCameraImage.this, "Error : " + response.optString("errorMsg"), Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityCameraImage.this, error);
                finish();
            }
        });
    }

    /**
     * Sends one page of the application (request 100003) with a file in Image, as the module's
     * upload screens do, to URL_EXECUTE_SP with the session's Authorization header.
     */
    static void savePage(Context context, String page, String xml, String base64File,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        final DCOB dcob = DCOB.getInstance();
        // If the config cannot be read, the error is only printed, and getProperty then returns
        // null for URL_EXECUTE_SP.
        Properties properties = new Properties();
        try (InputStream config = context.getResources().openRawResource(R.raw.dcob2config)) {
            properties.load(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            JSONObject detail = new JSONObject();
            detail.put("ApplicationID", dcob.getApplicationId());
            detail.put("EUser", "GIT");
            // The version name is appended straight after the prefix, with no separator.
            detail.put("Source", "DCOB-ANDROID-V2" + context.getString(R.string.version_name));
            detail.put("Page", page);
            detail.put("XMLString", xml);
            detail.put("Image", base64File);
            request.put("batchStatus", "false");
            // The envelope holds a single detail object; requestId goes as a number, while the
            // other envelope values are strings.
            request.put("detailArray", new JSONArray().put(detail));
            request.put("requestId", 100003);
            request.put("outTblCount", "0");
            request.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"),
                request, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", dcob.getAuthToken());
                return headers;
            }
        };
        // A 15-second timeout, one retry and a backoff multiplier of 1.0, so there are at most two
        // attempts of 15 seconds each.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // The shared queue is built from the application context, so the request is not tied to
        // this activity.
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These lifecycle calls to dcob are inherited by every subclass.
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
