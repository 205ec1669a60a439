/*
 * A FirebaseMessagingService subclass whose onNewToken override is empty, so this class neither
 * stores nor sends a refreshed registration token.
 */
package com.weldelin.flipmea.message.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

	private static final String FRIENDLY_ENGAGE_TOPIC = "test";
	private static final String TAG = "MyFirebaseIIDService";

	public MyFirebaseInstanceIdService() {

	}

	@Override
	public void onNewToken(String token) {

	}

}
