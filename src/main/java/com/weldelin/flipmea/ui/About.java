/*
 * Android screen that shows app information inside a tabbed workspace and offers a few extra
 * actions. A double tap on the info area opens the app's store page, a link opens a privacy policy
 * URL from a properties file in a web view, and the info text gains a feed source line from the
 * running-flair singleton. onResume registers this activity with Workspace and MessageHandler, and
 * onPause clears the menu listener and message context again. The screenshot menu item makes the
 * workspace views visible, saves the window as a JPEG on external storage, passes it to a share
 * chooser and then hides those views.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class About extends FlipMeActivity implements Workspace.OnTabWidgetHide, OnMenuItemClickedListener
{
	LinearLayout linearLayout;
	/**
	 * Two taps count as a double tap when the second comes at most this many milliseconds after
	 * the first.
	 */
	private final static long DOUBLE_PRESS_INTERVAL = 250; // in millis 
	/**
	 * Time of the previous tap on the info area; it starts at 0, so the first tap never counts as
	 * a double tap.
	 */
	private long lastPressTime;
	public TextView tvAboutInfo;
	private View layout;
	private String url;
	boolean mHasDoubleClicked = false;
	   
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		layout=findViewById(R.id.abt_img);
		tvAboutInfo = (TextView) findViewById(R.id.tvAboutInfo);
	    linearLayout = (LinearLayout) findViewById(R.id.llv);
	    linearLayout.setOnClickListener(new View.OnClickListener() {  
	        @Override
	        public void onClick( View v ) 
	        {
	            long pressTime = System.currentTimeMillis();
	            // For example, taps at 1000 ms and 1200 ms differ by 200, which is within 250, so
	            // the store opens; taps 300 ms apart do not.
	            if ( pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL )
	            {
                    String appPackageName = getPackageName();

                    // The market: scheme goes to an installed store app; if no activity handles
                    // it, the https store page is opened by whatever handles web links instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                        mHasDoubleClicked = true;
	            }
	            // Updated on every tap, including the one that opened the store, so the interval
	            // is always measured from the latest tap.
	            lastPressTime = pressTime;
	        }
	    });
		
	     try
	     {
             // Each getter result is checked for null before use, and any exception from the
             // singleton is caught and printed so the rest of onCreate still runs.
             if(SingletonKeepRunningFlair.getInstance().getRunningFlair()!= null){
                 // The free check comes first, so a flair value containing both words gets the
                 // freeflair label.
                 if (SingletonKeepRunningFlair.getInstance().getRunningFlair().contains("free")) {
                     if (SingletonKeepRunningFlair.getInstance().getRunningFlairIP() != null) {
                         tvAboutInfo.append("Feed by freeflair." + SingletonKeepRunningFlair.getInstance().getRunningFlairIP());
                     }
                 } else if (SingletonKeepRunningFlair.getInstance().getRunningFlair().contains("flair")) {
                     if (SingletonKeepRunningFlair.getInstance().getRunningFlairIP() != null) {
                         tvAboutInfo.append("Feed by flair." + SingletonKeepRunningFlair.getInstance().getRunningFlairIP());
                     }
                 }
             }
		} catch(Exception e){
			e.printStackTrace();
		}


	       TextView tv = (TextView)findViewById(R.id.txtcompanyfirstname);
	       TextView tv1 = (TextView)findViewById(R.id.txtcompanylastname);
		   tv.setText(getResources().getString(R.string.geojit_bnp_paribas));
		   setActivityTitle();
        TextView link = (TextView) findViewById(R.id.link);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Read once here and captured by the click listener below, which passes it to
        // WebviewLoader under the extra key url.
        url= MDSMessageControllerWIthJsonData.getPropertyFromFile(this, "privacy_policy_url");
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(About.this, WebviewLoader.class);
                intent.putExtra("url", url);
                startActivity(intent);

            }
        });
		}
	 @Override 
	    public void onResume() 
	    {
	        try
	        {
	            // Registering here and clearing in onPause keeps menu clicks and messages routed
	            // to the screen in front; the tab-hide listener is set here but not cleared in
	            // onPause.
	            Workspace.setOnMenuItemClickedListener(this);
	            MessageHandler.setCurrentCxt(this);
	            Workspace.setOnTabWidgetHide(this);
	            setActivityTitle();
	             // Pushes this screen's name onto the Workspace stack each time the screen
	             // resumes.
	             Workspace.addToStack("about");
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        super.onResume();
	    }
	  
	  @Override
	  protected void onPause()
	  {
	      super.onPause();
	      try
	      {
	          Workspace.setOnMenuItemClickedListener(null);
	          MessageHandler.setCurrentCxt(null);  
	      }
	      catch(Exception e)
	      {
	          e.printStackTrace();
	      }
	  }
	  
	  @Override
	  public void onBackPressed() 
	  {
	      // Back press only shows a message instead of leaving the screen
	      MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION,LocaleMsgs.str[203]);
	  }
	  
	    @Override
	    public void tabHide()
	    {
	        // Hides the abt_img view while the workspace reports its tabs hidden, and shows it
	        // otherwise.
	        if(Workspace.isHide)
	        {
	            layout.setVisibility(View.GONE);
	        }
	        else
	        {
	            layout.setVisibility(View.VISIBLE);
	        }
	    }
	  
	    /**
	     * Uses getParent(), so this screen must be hosted in a parent activity whose layout holds
	     * title_text; it is called from both onCreate and onResume.
	     */
	    public void setActivityTitle() {
	    	((TextView)getParent().findViewById(R.id.title_text)).setText(com.mirarel.hello_geojit.R.string.about);
		}

	/**
	 * Callback method invoked when a menu item has been clicked.
	 *
	 * @param item Menu item that has been clicked.
	 */
	@Override
	public void onMenuItemClicked(MenuItem item) {
		// Handle actions based on the identifier of the menu item.
		switch (item.getItemId()) {
			case (R.id.menu_capture_screenshot):
				// Before Android M, storage permission is granted at install. Without the
				// permission on newer versions, a message says so.
				if ((ContextCompat.checkSelfPermission(About.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
						PackageManager.PERMISSION_GRANTED)|| Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
					// The workspace views are made visible first and the capture is posted 100 ms
					// later, so the change can be drawn before the window is copied.
					Workspace.changeVisibilityToVisible();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							takeScreenshot();
						}
					}, 100);
				} else {
					Toast.makeText(About.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_signals:
				startActivity(new Intent(About.this, MarketsActivity.class));
				break;

		}
	}
	/**
	 * Names the file from the current time with the 12-hour hh pattern, so a capture at 14:05:09
	 * ends in _02-05-09.jpg; a file that already has that name is overwritten.
	 */
	private void takeScreenshot() {
		Date now = new Date();
		CharSequence fileName = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

		try {
			// image naming and path  to include sd card  appending name you choose for file
			String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".jpg";

			// create bitmap screen capture
			View v1 = getWindow().getDecorView().getRootView();
			// The drawing cache is copied into a new bitmap before it is disabled, because
			// disabling it releases the cached image.
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);

			// Try-with-resources closes the stream even when compression throws; quality 100 is
			// the highest JPEG quality.
			try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
				int quality = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				outputStream.flush();
			}

			shareImage(imageFile);
		} catch (Throwable  e) {
			Workspace.changeVisibilityToGone();
			// Several error may come out with file handling or OOM
			e.printStackTrace();
			Toast.makeText(About.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
		}
	}
	private void shareImage(File file){
		// The authority must match a FileProvider declared for the app, or getUriForFile throws;
		// such an exception is caught by the Throwable handler in takeScreenshot.
		Uri uri=FileProvider.getUriForFile(About.this,"com.weldelin.flipmea.util.GenericFileProvider",file);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");

		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		// The read grant lets the chosen app open the content URI without any storage permission
		// of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			startActivity(Intent.createChooser(intent, "Share Screenshot"));
			// The workspace is hidden again when the chooser starts, and also when no app is found.
			Workspace.changeVisibilityToGone();
		} catch (ActivityNotFoundException e) {
			Workspace.changeVisibilityToGone();
			Toast.makeText(About.this, "No App Available", Toast.LENGTH_SHORT).show();
		}
	}
}
