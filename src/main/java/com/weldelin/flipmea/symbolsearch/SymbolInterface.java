/*
 * Single Retrofit endpoint that POSTs a caller-built UTF-8 JSON body to a symbol-search path and
 * delivers the raw Response asynchronously to the Callback.
 */
package com.weldelin.flipmea.symbolsearch;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface SymbolInterface
{
	@POST("/SearchSymbol/MSymbolSearchService")
	@Headers({"Content-Type: application/json" + ";charset=UTF-8" })
	void getSymbolData(@Body TypedInput body, Callback<Response> callback);
}
