/*
 * Retrofit endpoint that posts a JSON body built by the caller to the symbol search path; because
 * it returns void, the call runs asynchronously and the callback receives the raw, unparsed
 * Response.
 */
package com.weldelin.flipmea.symbolsearch.vos;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface SearchSymbolInterface {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/SearchSymbol/MobileSymbolSearch")
    void getSymbolData(@Body TypedInput param, Callback<Response> callback);
}
