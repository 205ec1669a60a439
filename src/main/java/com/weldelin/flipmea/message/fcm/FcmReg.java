/*
 * Declares asynchronous Retrofit endpoints. Each method POSTs a JSON body that the caller builds
 * as a TypedInput. It returns nothing and hands the raw Response, or a failure, to the given
 * Callback. Four of the methods share one path, so on the wire only their bodies tell those
 * requests apart.
 */
package com.weldelin.flipmea.message.fcm;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface FcmReg {
	/**
	 * Every endpoint pins the same Content-Type header, so the TypedInput passed in must already
	 * hold UTF-8 encoded JSON text.
	 */
	@POST("/registerDevice")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void getSymbolData(@Body TypedInput data, Callback<Response> result);

	/**
	 * retrieveCloudWatch, saveCloudWatch, geterrorMapperFile and removeCloudWatch post to this
	 * same path with identical headers, so the body the caller builds decides which action the
	 * server takes.
	 */
	@POST("/generalservice")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void retrieveCloudWatch(@Body TypedInput data, Callback<Response> result);

	@POST("/generalservice")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void saveCloudWatch(@Body TypedInput data, Callback<Response> result);

	@POST("/generalservice")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void geterrorMapperFile(@Body TypedInput data, Callback<Response> result);

	@POST("/generalservice")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void removeCloudWatch(@Body TypedInput data, Callback<Response> result);

	@POST("/sendotp")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void generateOTP(@Body TypedInput data, Callback<Response> result);

	@POST("/baseServiceRequest")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void getPopupdata(@Body TypedInput data, Callback<Response> result);

	@POST("/verifyotp")
	@Headers("Content-Type: application/json;charset=UTF-8")
	void verifyOTP(@Body TypedInput data, Callback<Response> result);

}
