/*
 * Declares two asynchronous Retrofit POST endpoints, one to push-message status and one to a
 * status check. Each takes a UTF-8 JSON TypedInput body and reports the raw Response through a
 * Callback.
 */
package com.weldelin.flipmea.message.fcm;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface FcmStatusUpdation {
	@POST("/pushmsgstatus")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void getSymbolDataAgni(@Body TypedInput data, Callback<Response> result);

	@POST("/CheckStatus")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void getSymbolData(@Body TypedInput data, Callback<Response> result);

}
