/*
 * Shows a floating widget drawn over other apps through WindowManager, with a hidden removal
 * target at the bottom centre of the screen. The touch listener on the root container drives all
 * interaction. A tap on the collapsed widget expands it, a drag moves it, and holding for 300 ms
 * shows the removal target. Dropping the widget on that target stops the service, and onDestroy
 * then removes both overlay windows. The listener reads removeView and removeImg, which onCreate
 * assigns only after attaching it. It also reads szWindow, the screen size in pixels, which
 * onConfigurationChanged keeps current.
 */
package com.weldelin.flipmea.util;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;

public class FloatingViewService extends Service {

    /**
     * Used for every add, update and remove of both overlay windows.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private RelativeLayout removeView;
    private ImageView removeImg;
    /**
     * Screen size in pixels, the basis for the removal zone and for target placement.
     */
    private Point szWindow = new Point();
    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        final WindowManager.LayoutParams params;
        final WindowManager.LayoutParams removeParams;
        // API 26 and later need TYPE_APPLICATION_OVERLAY for windows over other apps, older
        // versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with whatever is behind the
        // overlay.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params=new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    , PixelFormat.TRANSLUCENT);
            // FLAG_LAYOUT_NO_LIMITS lets the removal target be positioned beyond the screen
            // bounds.
            removeParams=new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    , PixelFormat.TRANSLUCENT);
        }
        else {
            params=new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    , PixelFormat.TRANSLUCENT);
            removeParams= new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ,PixelFormat.TRANSLUCENT);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int x=0;
        // The starting x is half the current activity's display width minus 30 pixels, e.g. 510 on
        // a 1080-pixel screen; with no context, or one that is not an Activity, x stays 0.
        if (MessageHandler.currentContext != null) {
            try{
                Activity activity = (Activity)MessageHandler.currentContext;
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                x = displayMetrics.widthPixels/2 - 30;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        mWindowManager.getDefaultDisplay().getSize(szWindow);

        // START | TOP makes params.x and params.y offsets from the top-left corner, which the drag
        // math relies on.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = 0;
        mWindowManager.addView(mFloatingView, params);

        final View collapsedView = mFloatingView.findViewById(R.id.collapse_view);
        final View expandedView = mFloatingView.findViewById(R.id.expanded_container);
        ImageView closeButtonCollapsed = mFloatingView.findViewById(R.id.close_btn);
        // Stopping the service leads to onDestroy, which removes both windows.
        closeButtonCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });
        ImageView closeButton = mFloatingView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
                collapsedView.setVisibility(View.VISIBLE);
                expandedView.setVisibility(View.GONE);
            }
        });

        RelativeLayout rootContainer = mFloatingView.findViewById(R.id.root_container);
        rootContainer.setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw touch point at ACTION_DOWN; each move is applied as an
            // offset from these.
            private int initialX;
            private int initialY;

            private float initialTouchX;
            private float initialTouchY;

            // Set by the delayed runnable once a press lasts 300 ms; only then does dragging check
            // the removal zone.
            boolean isLongclick = false;
            Handler handler_longClick = new Handler();
            Runnable runnable_longClick = new Runnable() {
                @Override
                public void run() {
                    isLongclick= true;
                    removeView.setVisibility(View.VISIBLE);
                    chathead_longclick();
                }
            };

            // Removal image size captured at each ACTION_DOWN, so it is the normal size before any
            // enlargement.
            int remove_img_width=0, remove_img_height=0;

            // True while the finger is over the removal zone; ACTION_UP reads it to decide whether
            // to stop the service.
            boolean inBounded=false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, matching szWindow.
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mFloatingView.getLayoutParams();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancelled at ACTION_UP, so long-press mode starts only if the finger is
                        // still down after 300 ms.
                        handler_longClick.postDelayed(runnable_longClick, 300);
                        // params is the object passed to addView, so it holds the window's current
                        // position.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        remove_img_width = removeImg.getLayoutParams().width;
                        remove_img_height = removeImg.getLayoutParams().height;
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release within 10 pixels of the start on both axes counts as a tap; a
                        // drift of (4, -7) does.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);

                        if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                            if (isViewCollapsed()) {
                                //When user clicks on the image view of the collapsed layout,
                                //visibility of the collapsed layout will be changed to "View.GONE"
                                //and expanded view will become visible.
                                collapsedView.setVisibility(View.GONE);
                                expandedView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Every release hides the target, cancels a pending long press and clears
                        // long-press mode.
                        removeView.setVisibility(View.GONE);
                        handler_longClick.removeCallbacks(runnable_longClick);
                        isLongclick = false;
                        // Dropped over the zone, so the service stops; break leaves the switch and
                        // this event returns false.
                        if (inBounded) {
                            stopSelf();
                            inBounded = false;
                            break;
                        }
                        return true;
                    // The new position is the start position plus the finger offset: start (510,
                    // 0) moved by (40, 120) gives (550, 120).
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX
                                + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY
                                + (int) (event.getRawY() - initialTouchY);
                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        if (isLongclick) {
                            // The zone spans 1.5 image widths either side of the screen centre and
                            // the bottom 1.5 image heights; a 1080x1920 screen with a 100x100
                            // image gives x from 390 to 690 and y from 1770.
                            int x_bound_left = szWindow.x / 2 - (int) (remove_img_width * 1.5);
                            int x_bound_right = szWindow.x / 2 + (int) (remove_img_width * 1.5);
                            int y_bound_top = szWindow.y - (int) (remove_img_height * 1.5);

                            if ((x_cord >= x_bound_left && x_cord <= x_bound_right) && y_cord >= y_bound_top) {
                                inBounded = true;
                                int x_cord_Destination = (int) ((szWindow.x - (remove_img_height * 1.5)) / 2);
                                int y_cord_Destination = (int) (szWindow.y - ((remove_img_width * 1.5) + getStatusBarHeight()));
                                // Enlarges the target only on the first move into the zone, while
                                // the image still has its captured height.
                                if(removeImg.getLayoutParams().height == remove_img_height) {
                                    removeImg.getLayoutParams().height = (int) (remove_img_height * 1.5);
                                    removeImg.getLayoutParams().width = (int) (remove_img_width * 1.5);
                                    WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
                                    param_remove.x = x_cord_Destination;
                                    param_remove.y = y_cord_Destination;
                                    mWindowManager.updateViewLayout(removeView, param_remove);
                                }
                                // Snaps the widget so it sits centred over the target wherever the
                                // finger is.
                                mParams.x = x_cord_Destination + Math.abs(removeView.getWidth() - mFloatingView.getWidth()) / 2;
                                mParams.y = y_cord_Destination + Math.abs(removeView.getHeight() - mFloatingView.getHeight()) / 2;
                                mWindowManager.updateViewLayout(mFloatingView, mParams);
                                // break skips the return true, so a move inside the zone reports
                                // false.
                                break;
                            } else {
                                // Outside the zone the image returns to its captured size and the
                                // target goes back to the bottom centre.
                                inBounded = false;
                                removeImg.getLayoutParams().height = remove_img_height;
                                removeImg.getLayoutParams().width = remove_img_width;
                                WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();

                                int x_cord_remove = (szWindow.x - removeView.getWidth()) / 2;
                                int y_cord_remove = szWindow.y - (removeView.getHeight() + getStatusBarHeight());

                                param_remove.x = x_cord_remove;
                                param_remove.y = y_cord_remove;

                                mWindowManager.updateViewLayout(removeView, param_remove);
                            }

                        }
                        return true;
                }
                return false;
            }
        });
        // Inflated and added only after the touch listener is set; it stays GONE until a long
        // press.
        removeView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.remove_chathead, null);
        // LEFT | TOP makes x and y offsets from the top-left, as for the widget.
        removeParams.gravity = Gravity.LEFT | Gravity.TOP;
        removeView.setVisibility(View.GONE);
        removeImg = removeView.findViewById(R.id.remove_img);
        mWindowManager.addView(removeView, removeParams);

    }
    /**
     * Centres the removal target horizontally and places it its own height plus the status-bar
     * estimate above the bottom of the screen.
     */
    private void chathead_longclick() {
        WindowManager.LayoutParams param_remove =(WindowManager.LayoutParams) removeView.getLayoutParams();
        int x_cord = (szWindow.x - removeView.getWidth())/2;
        int y_cord = szWindow.y - (removeView.getHeight() + getStatusBarHeight());
        param_remove.x = x_cord;
        param_remove.y = y_cord;
        mWindowManager.updateViewLayout(removeView, param_remove);
    }
    private int getStatusBarHeight() {
        // A fixed 25 dp converted to pixels and rounded up, e.g. 50 at density 2.0, not the bar's
        // measured height.
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    private boolean isViewCollapsed() {
        // A missing view counts as collapsed.
        return mFloatingView == null || mFloatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes both overlay windows; the null checks cover views that onCreate never created.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
        if (removeView != null) mWindowManager.removeView(removeView);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps the screen size, so szWindow is refreshed to keep the zone and target
        // positions in step.
        if (mWindowManager == null) return;
        mWindowManager.getDefaultDisplay().getSize(szWindow);
    }
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service runs only by being started.
        return null;
    }
}
