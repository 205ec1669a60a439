package com.mirarel.hello_geojit.UI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Stage IPV (in-person verification): records a short video of the client with the camera app,
 * uploads it as the application's "IPV" page (request 100003, the video in Image as base64) and
 * goes on to the stage the server names in its reply. A cancelled recording closes the screen.
 * Camera permission and the screen's lifecycle are ActivityCameraImage's.
 */
public class ActivityCameraVideo extends ActivityCameraImage {

    private static final int MAX_SECONDS = 15;

    @Override
    protected void capture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onCaptured(int resultCode, @Nullable Intent data) {
        Uri video = resultCode == RESULT_OK && data != null ? data.getData() : null;
        byte[] bytes = video != null ? read(this, video) : null;
        if (bytes == null) {
            finish();
            return;
        }
        String type = getContentResolver().getType(video);
        String xml = "<Document><Data><docname>IPV</docname><type>" + (type != null ? type : "video/mp4")
                + "</type><size>" + bytes.length + "</size></Data></Document>";
        connectServer.show();
        ActivityCameraImage.savePage(this, "IPV", xml, Base64.encodeToString(bytes, Base64.DEFAULT), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connectServer.dismiss();
                try {
                    if (response.getInt("errorCode") == 0) {
                        String nextStage = response.getJSONArray("results").getJSONObject(0)
                                .getJSONArray("rows").getJSONArray(0).getString(0);
                        new ActivityNavigation().navigateActivity(ActivityCameraVideo.this, nextStage);
                    } else {
                        Toast.makeText(ActivityCameraVideo.this, "Error : " + response.getString("errorMsg"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityCameraVideo.this, "Sorry Please try again..!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityCameraVideo.this, error);
                finish();
            }
        });
    }

    /**
     * The whole content at the uri, or null when it cannot be read.
     */
    static byte[] read(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }
}
