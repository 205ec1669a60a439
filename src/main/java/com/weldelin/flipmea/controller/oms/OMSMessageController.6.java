package com.weldelin.flipmea.controller.oms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;
import java.util.Hashtable;

/**
 * Turns a login response from the order service into session state and login screen callbacks.
 */
public class OMSMessageController {
	public HttpConnector omsHttpConnector;

	public String omsMsgSessionKey = "";
	public String userClientType = "";
	private boolean isTFActive;
	private String omsMsgUserCode = "";
	private String userTinPin = "0000";
	private String omsRoleId;
	private LoginFragment loginForm;
	/**
	 * Branches on the error code from header field "6". Field "50" must hold a Hashtable, or the
	 * exception escapes before anything else is handled. Every branch below except the session and
	 * role-id writes uses loginForm without a null check.
	 */
	private void handleOmsLoginResponse(OmsMessage omsMsg) {
		Hashtable omsData = omsMsg.getDataTable();
		String errorCode = "";
		int remaining_attempts = 0;

		String errorMapperVersion = "-1";

		Hashtable omsHeader  = (Hashtable)omsData.get("50");
		errorCode = (String) omsHeader.get("6");
		  try {
				String remainingAttemptsCodeString = (String) omsData.get("108");
				String loginFailedAttemptsCodeString = (String) omsData.get("107");
				// For example, field "108" = "3" and field "107" = "1" give (3 + 1) - 1 = 3. If
				// either field is missing or not numeric, the count stays 0.
				remaining_attempts = (Integer.parseInt(remainingAttemptsCodeString)+1) - Integer.parseInt(loginFailedAttemptsCodeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


		try {
			String smartOrderFieldValue=(String) omsData.get("54");
			// If field "54" is missing or not numeric, parseInt throws and smartOrderPermission
			// keeps its earlier value.
			String smartOrderFieldBinaryValue = Integer.toBinaryString(Integer.parseInt(smartOrderFieldValue));
			// pad to a 16-bit mask; bit at index 5 grants the smart order permission
			while (smartOrderFieldBinaryValue.length()<16) {
				smartOrderFieldBinaryValue= "0" + smartOrderFieldBinaryValue;
			}

			// Index 5 from the left of the padded mask is bit 10 from the right. For example, 1024
			// gives "0000010000000000" and grants the permission. Values above 65535 are not
			// padded, so index 5 then reads a different bit.
			if (Character.toString(smartOrderFieldBinaryValue.charAt(5)).equals("1")) {
				User.getInstance().smartOrderPermission = true;
			} else {
				User.getInstance().smartOrderPermission = false;
			}
		}
		catch (NumberFormatException e) {
			Log.e("TAG", "handleOmsLoginResponse: " +e);
		}catch (Exception e){
			Log.e("TAG", "handleOmsLoginResponse: " +e );

		}

		String otpMessage = (String) omsData.get("55");

		Log.d("status", errorCode);

		if(loginForm != null) loginForm.setOmsErrorCode(errorCode);


		// Field "252" is parsed here and again in the next block. A short first segment fails only
		// this block, and the birthday, PAYIN_URL and secondary-id updates still run.
		try {
			String sessionFields = (String)omsData.get("252");
			if(sessionFields != null) {
				String[] sessionArrFields = sessionFields.split("~");
				if(sessionArrFields.length > 0) {
					String[] sin_arr = sessionArrFields[0].split("\\|");
					// The first segment needs at least two "|" parts. Otherwise the flair URL,
					// error mapper version and crmid updates below are all skipped.
					User.getInstance().SIN = sin_arr[1];

					String flairURL = "";
					errorMapperVersion = "-1";
					String poaStatus = "";

					if (sin_arr.length > 5) {
						flairURL = sin_arr[5];
					}

					if (sin_arr.length > 8) {
						errorMapperVersion = sin_arr[8];
					}

					if (sin_arr.length > 9) {
						poaStatus = sin_arr[9];
					}
					// True only when part 9 is "N" in any case. A missing part counts as false.
					User.getInstance().isnonPoa = poaStatus.equalsIgnoreCase("N") ? true : false;
					if (sin_arr.length > 11) {
						User.getInstance().crmid = sin_arr[11];
					} else {
						User.getInstance().crmid = "";
					}

					Log.d("flairURL:", flairURL);
					Log.d("ErrorMapperVersion:", errorMapperVersion);
					if(loginForm != null) {
						loginForm.setErrorMapperVersionFromLoginResp(errorMapperVersion);
					}

					SharedPreferences app_preferences = MessageHandler.currentContext.getSharedPreferences(
							"PrefGetFlairURL", 0);

					SharedPreferences.Editor editor = app_preferences.edit();

					// The URL is stored even when it is empty, which overwrites any earlier value.
					// This needs MessageHandler.currentContext to be non-null, or the write is
					// skipped by the catch.
					editor.putString("flairURL", flairURL);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String sessionFields = (String)omsData.get("252");
			if(sessionFields != null) {
				String[] sessionArrFields = sessionFields.split("~");

				if(sessionArrFields.length > 0){
					String[] sArr=sessionArrFields[0].split("\\|");
					if(sArr.length > 2) {
						User.getInstance().birthday = sArr[2].equals("Y")? true : false;
					}

					if(sArr.length > 3){
						Config.PAYIN_URL = sArr[3];
					}
				}

				if(sessionArrFields.length > 1){
					String[] sArr=sessionArrFields[1].split("\\|");
					if(sArr.length > 0) {
						User.getInstance().secondarySessionId = sArr[0];
						PreferenceHelper.getInstance(MessageHandler.currentContext).setSharedPreferenceString(PreferenceHelper.KEY_SECONDARY_ID, sArr[0]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if("1522".equals(errorCode)) {
			omsMsgSessionKey = (String)omsHeader.get("3");
            omsMsgUserCode = (String)omsData.get("144");

            // Marks the two-factor step as pending. The later "0" response then finishes the
            // current activity once.
            isTFActive = true;

            userTinPin = (String)omsData.get("109");
            String omsTreadFactor = (String)omsData.get("520");
            if(userTinPin != null) {
            	setTinPin(userTinPin);
            }

            // The handler gets an empty string, never null.
            if(omsTreadFactor == null) omsTreadFactor = "";
            loginForm.handleTwoFactorAuthentication(omsTreadFactor);

		} else if("1523".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo(omsMsg.headerErrorMsg);
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}catch (Exception e){
				// If the message lookup throws, the header error message is shown instead. The
				// other lookups below fall back the same way.
				omsMsg.source.handleMessageInfo(omsMsg.headerErrorMsg);
			}
		} else if("1527".equals(errorCode)) {
			doMobileTermsAndConditions();
		} else if("1544".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					loginForm.showOTPLay(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts,otpMessage);
				else
					loginForm.showOTPLay(getErrorMessageFromDB(errorCode)+"\n Login attempts remaining : " + remaining_attempts,otpMessage);
			}catch (Exception e){
				loginForm.showOTPLay(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts,otpMessage);
			}
		} else if("1529".equals(errorCode)) {
			User.getInstance().sessionId = (String)omsHeader.get("3");
			omsMsgSessionKey = User.getInstance().sessionId;
			// The session id goes to both User and omsMsgSessionKey before the notification.
			loginForm.handleOmsloginWithKycUpdationNotification(omsMsg.headerErrorMsg);
		} else if ("2993".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}catch (Exception e){
				omsMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
			}
		}
		else if ("2994".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Invalid Algo Order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Invalid Algo Order");
			}

		}
		else if ("2995".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("GTD order limit reached");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("GTD order limit reached");
			}

		}
		else if ("2996".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Offline order limit reached");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Offline order limit reached");
			}

		}
		else if ("3301".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
			}

		}
		else if ("3302".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not available for venue");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not available for venue");
			}

		}
		else if ("3303".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not permitted for security");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not permitted for security");
			}

		}
		else if ("3304".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
			}

		}
		else if ("3305".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
			}

		}
		else {
			// For a "0" response, MessageHandler.currentContext must be an Activity when a
			// two-factor step is pending.
			if("0".equals(errorCode)) {
				userClientType =  (String)omsData.get("429");
				User.getInstance().clientType = userClientType;
				if(isTFActive) {
					((Activity)MessageHandler.currentContext).finish();
					isTFActive = false;
				}
			}

    		// Returns here, so 1537 skips both the failure path and the success path.
    		if("1537".equals(errorCode)) {
    			loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(0, Config.UPDATE_URL, true, 0L);
				return;
    		}

            // Any non-zero code not matched above ends as a login failure.
            if(!"0".equals(errorCode)) {
            	if(errorCode!=null && !errorCode.isEmpty() && errorCode.equalsIgnoreCase("1502")){
					try {
						if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode)+"\n Login attempts remaining : " + remaining_attempts);
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts);
					}
				}else if(errorCode!=null && !errorCode.isEmpty() && errorCode.equalsIgnoreCase("1508")){
					// The resend button is hidden before the failure message is shown.
					loginForm.hideResendOTPButton();
					try {
						if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode));
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg);
					}

					}else{
	            	try {
						if ((getErrorMessageFromDB(errorCode) == null) && (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode));
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg);
					}
            }
            } else {
            	// Success path. The session key, user code, TIN/PIN and role id come from this
            	// response.
            	omsMsgSessionKey = (String)omsHeader.get("3");
                omsMsgUserCode = (String)omsData.get("144");
                userTinPin = (String)omsData.get("109");
                omsRoleId = (String)omsData.get("110");

				if (MessageHandler.currentContext != null) {
				PreferenceHelper.getInstance(MessageHandler.currentContext).
						setSharedPreferenceString(PreferenceHelper.KEY_ROLEID, omsRoleId);
				}
                if(userTinPin != null) {
                	setTinPin(userTinPin);
            	}
    			omsHttpConnector.setSessionIdFromCookie();

    			// Stays -1 when header field 4 is missing or not numeric.
    			int preDays = -1;
    			try {
    				preDays = Integer.parseInt(omsMsg.headerFields[4]);
    			} catch(Exception e) {

    			}

            	String orderSupportStr  = (String)omsData.get("114");
            	String accessSupportStr = (String)omsData.get("115");

            	if(accessSupportStr != null) {
            		// Only listed venues are switched on, and unknown names (index below 0) are
            		// ignored. Flags are never cleared, so venues enabled earlier stay enabled.
            		String[] splittedStr = accessSupportStr.split("\\|");

            		int splittedStrLen = splittedStr.length;

            		for(int i = 0; i < splittedStrLen; i++) {
            			int walletPosArrIndex = Config.getVenueIndex(splittedStr[i]);

            			if(walletPosArrIndex >= 0) {
    						Config.VENUE_ORDER_SUPPORT[walletPosArrIndex]  = true;
    						Config.VENUE_ACCESS_SUPPORT[walletPosArrIndex] = true;
    					}
            		}

            	} else {
    				// Without field "115", every venue is enabled for both order and access.
    				int len = Config.VENUE_ORDER_SUPPORT.length;
    				while(--len >= 0) {
    					Config.VENUE_ORDER_SUPPORT[len]  = true;
    					Config.VENUE_ACCESS_SUPPORT[len] = true;
    				}
            	}

				long serverTime = 0;
    			// With fewer than eight header fields, User.serverTime keeps its earlier value. A
    			// null field gives 0, and any other value must be numeric for parseLong.
    			if(omsMsg.headerFields.length > 7) {
					if (omsMsg.headerFields[7] != null) {
						serverTime = Long.parseLong(omsMsg.headerFields[7].toString());
					} else {
						serverTime =0;
					}
	            	User.getInstance().serverTime = serverTime;
    			}

    			try {
        			String nudgeFeedData = (String)omsData.get("124");
        			if(nudgeFeedData != null) {
        				String splittedData[] = nudgeFeedData.split("\\^");

        				if(splittedData.length > 1) {
        					// A second "^" part of "1538" ends with the update notification and
        					// returns, skipping the header update message. When loginForm is null,
        					// the flow falls through.
        					if(splittedData[1].equals("1538")) {
        						if(loginForm != null) {
        							loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(preDays, Config.UPDATE_URL, false, serverTime);
									return;
								}
        					}
        				}
        			}
    			} catch(Exception e) {
    				e.printStackTrace();
    			}

    			String updateMsg = null;
    			// Header field 5 counts as an update message only when it is present and neither
    			// "0" nor empty.
    			if(omsMsg.headerFields.length > 5 && !omsMsg.headerFields[5].equals("0") && !omsMsg.headerFields[5].equals("")) {
    				updateMsg = omsMsg.headerFields[5];
    			}

    			if(updateMsg != null) {
    				String url = "";
    				if(omsMsg.headerFields.length > 6) {
    					// The URL is empty when header field 6 is absent.
    					url = omsMsg.headerFields[6];
    				}

					loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(preDays, url, false, serverTime);
    			} else {

					loginForm.handleOmsAuthenticationSuccess(preDays, serverTime);
    			}
    		}
		}
	}


	/**
	 * Hands the message to the login form, which must be non-null.
	 */
	private void handleOmsLoginFailure(String omsMessage) {
		loginForm.handleLoginFailure(omsMessage);
	}


}
