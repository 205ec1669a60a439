/*
 * Retrofit declaration for posting an alert request as a raw JSON body, with the session cookie
 * passed as a header and the raw response delivered asynchronously through the callback.
 */
package com.weldelin.flipmea.ui.alerts;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface AlertInterface {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/service/flipresource/baseServiceRequest")
    void setAlert(@Body TypedInput body, @Header("Cookie") String header, Callback<Response> callback);
}
