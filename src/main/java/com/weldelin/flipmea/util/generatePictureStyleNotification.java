/*
 * Turns one push message with a picture into a notification in the two steps of an AsyncTask.
 * doInBackground fetches the picture off the main thread. onPostExecute, back on the main thread,
 * records the message with a timestamp, builds the tap intent, picks the style by whether a
 * picture arrived, and posts it. Subclasses change only the tap intent, through addTapExtras.
 */
package com.weldelin.flipmea.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.fcm.MyFirebaseMessagingService;
import com.weldelin.flipmea.persistence.PushMessageDBHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows a push message that comes with a picture: the picture is downloaded in the background,
 * then the message is stored in the push inbox and shown as a big-picture notification (as a
 * big-text one when the picture cannot be loaded). A tap opens FlipmeMain with the message id.
 */
public class generatePictureStyleNotification extends AsyncTask<Void, Void, Bitmap> {

    private static final String CHANNEL_ID = "selfie_channel_01";

    private final Context context;
    private final String title;
    private final String message;
    private final String imageUrl;
    private final String messageId;
    private final boolean vibration;

    public generatePictureStyleNotification(Context context, String title, String message, String imageUrl,
                                            String messageId, boolean vibration) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.messageId = messageId;
        this.vibration = vibration;
    }

    /**
     * Any failure here, from a malformed or null imageUrl to a network error, yields null, and so
     * does a stream BitmapFactory cannot decode; onPostExecute treats null as no picture.
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed before the connection is disconnected; Utils.close skips
            // whichever is still null when the failure came early.
            Utils.close(in);
            Utils.close(connection);
        }
    }

    @Override
    protected void onPostExecute(Bitmap picture) {
        String time = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa").format(Calendar.getInstance().getTime());
        // The message is kept in the inbox before the notification is built, so it is saved even
        // when no picture could be loaded.
        new PushMessageDBHelper(context).insertData(time, title, message);

        Intent intent = new Intent(context, FlipmeMain.class);
        intent.putExtra(MyFirebaseMessagingService.MSGID, messageId);
        addTapExtras(intent);
        // Together with NEW_TASK, CLEAR_TASK clears the existing task before FlipmeMain starts, so
        // the tap opens it afresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later reject a PendingIntent that states neither FLAG_IMMUTABLE nor
        // FLAG_MUTABLE; the immutable flag only exists from Marshmallow on, hence the check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The clock's low 32 bits serve as both request code and notification id, so each push
        // gets its own PendingIntent and does not replace an earlier notification.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon);
        if (picture != null) {
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        if (vibration) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Oreo on, a notification is shown only on an existing channel, so the channel is
        // created before notify; creating it again on later pushes leaves the existing one in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Selfie",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(notificationId, builder.build());
    }

    /** Extras the tap hands to FlipmeMain besides the message id. */
    protected void addTapExtras(Intent intent) {
    }
}
