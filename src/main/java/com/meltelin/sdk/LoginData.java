/*
 * Login response holder: status fields plus session key, expiry and user.
 */
package com.meltelin.sdk;

class LoginData {
	public String apiStatusCode;
	public String apiStatusMessage;
	public Data data;
	
	public class Data {
		public String sessionKey;
		public String sessionExpirationDate;
		public User user;
	}
}
