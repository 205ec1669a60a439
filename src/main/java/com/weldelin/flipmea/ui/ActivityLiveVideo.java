/*
 * Plays a fixed HLS live stream in a VideoView with a MediaController, and shows a top bar of
 * controls for three seconds after each tap. Playback is built in onResume and torn down in
 * onPause, which saves the position so the next resume can seek back to it. The full-screen
 * control starts a second instance of this activity with the "showInLandScapw" extra set to
 * "true", which forces landscape. In landscape that control finishes the instance instead. The
 * close control stops playback and, depending on orientation, either finishes or asks the
 * workspace to load the market watch. While resumed, the activity is Workspace's menu listener and
 * answers the screenshot item by saving the window as a JPEG and sharing it.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.WorkSpaceInstance;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.enums.Themes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ActivityLiveVideo extends AppCompatActivity implements OnMenuItemClickedListener {
    private static final String TAG = ActivityLiveVideo.class.getName();
    private static final int REQUEST_CODE = 100;
    private static final String SCREENCAP_NAME = "screencap";
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private static int IMAGES_PRODUCED;

    private static MediaProjection sMediaProjection;

    private MediaProjectionManager mProjectionManager;
    private ImageReader mImageReader;
    private Handler mHandler;
    private Display mDisplay;
    private VirtualDisplay mVirtualDisplay;
    private int mDensity;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private static String STORE_DIRECTORY;

    RelativeLayout relativeLayout, llBg;
    /**
     * Playback position in milliseconds, saved in onPause and passed to seekTo in onResume; it is
     * 0 on the first resume.
     */
    int stopPosition;
    /**
     * Assigned only by the prepared callback, and only when the activity is not paused; stopped,
     * reset and released by onPause and by the close control.
     */
    public MediaPlayer mediaPlayer;
    public MediaController mediaController;
    public ProgressDialog progressBar;
    /**
     * Holds the "showInLandScapw" extra, or "" when it is absent. The value "true" forces
     * landscape here, and onResume then skips setActivityTitle.
     */
    String message = "";
    private TextView tvPoweredBy;
    ImageView imvFullScreen, imvClose;
    LinearLayout llimvClose, llFullScreen;

    /**
     * onTouched stops repeated taps within the three-second window from stacking hide timers.
     * isPaused is set by onPause and cleared by onResume so that a late prepared callback does not
     * start playback.
     */
    boolean onTouched = false, isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("showInLandScapw") != null)
                message = getIntent().getExtras().getString("showInLandScapw");
        }
        // The comparison ignores case, so "TRUE" also forces landscape. Any other value leaves the
        // orientation as it is.
        if (message.equalsIgnoreCase("true")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The dialog stays up until the prepared callback or the error listener dismisses it.
        // Because it is cancelable, the user can also dismiss it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Loading ...");
        progressBar.show();
        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);
        relativeLayout = (RelativeLayout) findViewById(R.id.llhTop);


        if (SettingsData.getInstance(ActivityLiveVideo.this).theme == Themes.THEME_AQUABLUE.value()) {
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        } else {
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        }

        llBg = (RelativeLayout) findViewById(R.id.llBg);
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the controller and the top bar, then posts a hide after 3000
                // ms. Further taps are ignored until that hide clears onTouched. mediaController
                // is created in onResume.
                if (!onTouched) {
                    onTouched = true;
                    mediaController.show();
                    relativeLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onTouched = false;
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        imvFullScreen = (ImageView) findViewById(R.id.imvFullScreen);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        llimvClose = (LinearLayout) findViewById(R.id.llimvClose);
        llFullScreen = (LinearLayout) findViewById(R.id.llFullScreen);
        // Hides the top bar 3000 ms after creation, whether or not the user touches anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout.setVisibility(View.GONE);
            }
        }, 3000);
        llFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The tag "isFullScreen" is set by onConfigurationChanged when the orientation
                // becomes landscape. In that case finishing returns to the instance underneath.
                // Otherwise a new landscape instance is started on top.
                if (imvFullScreen.getTag().toString().equalsIgnoreCase("isFullScreen")) {

                    finish();

                } else {
                    try {
                        Intent intent = new Intent(ActivityLiveVideo.this, ActivityLiveVideo.class);
                        intent.putExtra("showInLandScapw", "true");
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d("error1", e.toString());
                    }

                }
            }
        });
        llimvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both orientations stop the controller and the video and release the player.
                // Landscape then refreshes the workspace and finishes. Portrait stays open and
                // asks the workspace to load the market watch.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mediaController.hide();
                    videoView.pause();
                    videoView.canPause();
                    videoView.stopPlayback();
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        } catch (Exception e) {
                            Log.d("mediaPlayer error", e.toString());
                        }
                    }
                    // getInstance is called and its result is dropped before the static workspace
                    // field is read.
                    WorkSpaceInstance.getInstance();
                    WorkSpaceInstance.workspace.refreshWorkSpace();
                    finish();
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mediaController.hide();
                    videoView.pause();
                    videoView.canPause();
                    videoView.stopPlayback();
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        } catch (Exception e) {
                            Log.d("mediaPlayer error", e.toString());
                        }
                    }
                    WorkSpaceInstance.getInstance();
                    WorkSpaceInstance.workspace.loadMarketWatch();
                }
            }
        });

        if (SettingsData.getInstance(ActivityLiveVideo.this).theme == Themes.THEME_AQUABLUE.value()) {
            llBg.setBackgroundColor(getResources().getColor(R.color.page_bg_color_white));
            imvFullScreen.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.graph_bg), PorterDuff.Mode.MULTIPLY);
            imvClose.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.graph_bg), PorterDuff.Mode.MULTIPLY);
        } else {
            llBg.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles orientation changes itself. The tag it
        // sets is what the full-screen click handler reads. Clearing the image with resource 0
        // before setting the new icon swaps the icon between the full-screen and small-screen
        // drawables.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imvFullScreen.setTag("isFullScreen");
            imvFullScreen.setImageResource(0);
            imvFullScreen.setImageResource(R.drawable.small_screen);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imvFullScreen.setTag("null");
            imvFullScreen.setImageResource(0);

            imvFullScreen.setImageResource(R.drawable.full_screen);

        }
    }

    public void setActivityTitle() {
        // Reads the title view from the parent activity. onResume skips this call for the
        // landscape instance, which is started without a parent.
        TextView tvActivityTitle = (TextView) getParent().findViewById(R.id.title_text);
        tvActivityTitle.setText(R.string.live_tv);
    }

    VideoView videoView;

    /**
     * The current position has to be read before stopPlayback, which ends the playback it comes
     * from. After this the player is released and the menu listener is cleared, so Workspace stops
     * sending menu clicks to a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
        mediaController.hide();
        videoView.pause();
        videoView.canPause();
        videoView.stopPlayback();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.d("mediaPlayer error", e.toString());
            }
        }
        Workspace.setOnMenuItemClickedListener(null);
    }


    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
        videoView = (VideoView) findViewById(R.id.video_view);
        // A new controller is created on every resume and anchored to the video, replacing the one
        // from the previous resume.
        mediaController = new MediaController(ActivityLiveVideo.this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(3000, 4000));

        Uri video = Uri.parse("http://bloomtv.live-s.cdn.bitgravity.com/cdn-live/_definst_/bloomtv/live/63oj17ff/playlist.m3u8");
        videoView.setVideoURI(video);
        videoView.requestFocus();
        // Returning true marks the error as handled, so VideoView shows no dialog of its own. Only
        // the toast appears, and the loading dialog is dismissed.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                progressBar.dismiss();
                Toast.makeText(ActivityLiveVideo.this, "Unable to play the live stream", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Returns false so the touch is not consumed. The VideoView's own touch handling, such as
        // toggling the controller, still runs after the top bar is shown.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!onTouched) {
                    onTouched = true;
                    relativeLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onTouched = false;
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }, 3000);

                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Starts 500 ms after preparation, and only if onPause has not run in the
                // meantime. Otherwise a stream prepared during a pause would begin playing in the
                // background.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused) {
                            mediaPlayer = mp;
                            progressBar.dismiss();
                            videoView.start();
                            mediaPlayer.start();
                        }
                    }
                }, 500);
            }
        });

        // On the first resume this seeks to 0. After a pause it returns to the position saved by
        // onPause.
        videoView.seekTo(stopPosition);
        videoView.start();
        if (!message.equalsIgnoreCase("true")) {
            setActivityTitle();
        }
        // Registers for menu clicks from Workspace. The registration is cleared again in onPause.
        Workspace.setOnMenuItemClickedListener(this);
    }

    private void takeScreenshot() {
        Date now = new Date();
        // The formatted date names the file below, so it contains no spaces or colons.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {

            // image path on external storage, named after the current date
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The bitmap is copied with createBitmap before the drawing cache is disabled, because
            // disabling it can discard the cached bitmap.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // try-with-resources closes the stream even if compress or flush throws. A JPEG
            // quality of 100 means the least lossy compression.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            //Now call  share Image method

            shareImage(imageFile);

        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(ActivityLiveVideo.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on every path, including success, where shareImage has already made the same
            // call.
            Workspace.changeVisibilityToGone();
        }
    }

    //Method to share the captured image
    private void shareImage(File imageFile) {

        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws. The read-grant flag lets the chosen app open the content URI.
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
            Toast.makeText(ActivityLiveVideo.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_capture_screenshot) {
            // Below API 23 the permission is granted at install, so the runtime check is bypassed.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23) {
                Workspace.changeVisibilityToVisible();

                // Waiting 100 ms lets the view change from changeVisibilityToVisible be laid out
                // and drawn before the capture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeScreenshot();
                    }
                }, 100);


            } else {
                Toast.makeText(ActivityLiveVideo.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
