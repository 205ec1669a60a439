/*
 * Foreground service that records the device log to a file while it is alive. onStartCommand posts
 * an ongoing notification whose tap opens PrefActivity with a stop extra, then starts
 * loggingThread. That thread clears the log buffer and runs logcat writing to a timestamped file
 * in an app-named directory on external storage. onDestroy interrupts the thread, whose
 * InterruptedException branch closes the logcat process's streams and destroys it. PrefActivity
 * writes the static status flag and reads it back for its checkbox.
 */
package com.weldelin.flipmea.ui.debug;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltelin.sdk.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoggingService extends Service {
    private Process process;
    public static boolean status = false;

    /**
     * Created once per service instance, so a second onStartCommand on the same instance makes
     * start throw IllegalThreadStateException, which the surrounding catch prints.
     */
    Thread loggingThread = new Thread(){
        @Override
        public void run() {
            Log.e("loggingThread", "started");
            try {
                if (isExternalStorageWritable()) {
                    //build a filename, and directory and create it if needed
                    File logFile;
                    // mkdir creates only the last path element; the millisecond timestamp gives
                    // each run its own file.
                    File logDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    logFile = new File(logDir, "logcat" + System.currentTimeMillis() + ".txt");
                    if (!logDir.exists()) {
                        logDir.mkdir();
                    }

                    try {
                        // Clearing first keeps older entries out of the file; the second exec
                        // replaces the reference, so only the -f process is later destroyed.
                        process = Runtime.getRuntime().exec("logcat -c");
                        process = Runtime.getRuntime().exec("logcat -f "+logFile);
                        Log.e("loggingThread", "running");
                        // logcat -f does not exit by itself, so the thread waits here until
                        // onDestroy interrupts it.
                        process.waitFor();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException interruption) {
                        Log.e("loggingThread", "InterruptedException");
                        InputStream inputStream = process.getInputStream();
                        InputStream errorStream = process.getErrorStream();
                        OutputStream outputStream = process.getOutputStream();
                        try
                        {
                            if (inputStream != null)
                                inputStream.close();
                            if (errorStream != null)
                                errorStream.close();
                            if (outputStream != null)
                                outputStream.close();
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();
                        }
                        process.destroy();
                        // The interrupt flag was cleared when waitFor threw, so this wait blocks
                        // until the destroyed process exits.
                        process.waitFor();
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            Log.e("loggingThread", "exited");
        }
    };




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            Intent stopIntent = new Intent(LoggingService.this, PrefActivity.class);
            stopIntent.putExtra("stop", true);
            // A tap opens PrefActivity with stop=true, and that activity stops this service;
            // FLAG_UPDATE_CURRENT refreshes extras of an existing matching PendingIntent.
            PendingIntent notificationIntent = PendingIntent.getActivity(LoggingService.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int id = 1337;

            Notification notification = new NotificationCompat.Builder(LoggingService.this, "Logger")
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setSmallIcon(com.weldelin.flipmea.gbnpp.R.drawable.flipme)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Collecting logs. Click to stop!")
                    .setContentIntent(notificationIntent)
                    .build();

            // Required promptly after startForegroundService on Android O and later; the thread
            // starts only once the notification is up.
            startForeground(id, notification);
            loggingThread.start();
        } catch(Exception e){
            e.printStackTrace();
        }

        return START_NOT_STICKY;
    }

    public boolean isExternalStorageWritable() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Triggers the InterruptedException branch in loggingThread, ending logcat and letting the
        // thread exit.
        loggingThread.interrupt();
        super.onDestroy();
    }


}
