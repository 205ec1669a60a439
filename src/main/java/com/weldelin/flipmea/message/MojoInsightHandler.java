/*
 * Retrofit service that POSTs a JSON body to the base service request path and hands the raw
 * Response to an asynchronous Callback.
 */
package com.weldelin.flipmea.message;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface MojoInsightHandler {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/service/flipresource/baseServiceRequest")
    void getMojoInsightResponse(@Body TypedInput body,  Callback<Response> cb);
}
