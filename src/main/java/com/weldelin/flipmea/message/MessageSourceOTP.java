/*
 * Callbacks for OTP generation and verification, showing OTP entry, and errors.
 */
package com.weldelin.flipmea.message;

public interface MessageSourceOTP {
    public void responseGenerateOTP(String message);
    public void responseVerifyOTP(String message);
    public void showOTPLay(String mobileNo,String emailId);
    public void handleMessageError(String message) ;
}
