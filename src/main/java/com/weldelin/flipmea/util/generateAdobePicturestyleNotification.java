package com.weldelin.flipmea.util;

import android.content.Context;
import android.content.Intent;

import com.weldelin.flipmea.message.fcm.MyFirebaseMessagingService;

/**
 * The picture notification of a campaign push: besides the message id, a tap hands FlipmeMain the
 * message tag and the campaign's deep link and web page, which FlipmeMain opens.
 */
public class generateAdobePicturestyleNotification extends generatePictureStyleNotification {

    private final String messageTag;
    private final String deepLink;
    private final String webURL;

    public generateAdobePicturestyleNotification(Context context, boolean vibration, String message, String messageId,
                                                 String title, String messageTag, String imageUrl, String deepLink,
                                                 String webURL) {
        super(context, title, message, imageUrl, messageId, vibration);
        this.messageTag = messageTag;
        this.deepLink = deepLink;
        this.webURL = webURL;
    }

    @Override
    protected void addTapExtras(Intent intent) {
        intent.putExtra(MyFirebaseMessagingService.MESSAGETAGE, messageTag);
        intent.putExtra(MyFirebaseMessagingService.DEEPLINK, deepLink);
        intent.putExtra(MyFirebaseMessagingService.WEBSITE_URL, webURL);
    }
}
