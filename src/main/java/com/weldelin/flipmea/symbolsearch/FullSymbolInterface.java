/*
 * Retrofit endpoints that POST a caller-built UTF-8 JSON body to two symbol-search paths; each
 * void call runs asynchronously and hands the raw, unparsed Response to its Callback.
 */
package com.weldelin.flipmea.symbolsearch;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface FullSymbolInterface
{
	@POST("/SearchSymbol/MobileSymbolSearch")
	@Headers({"Content-Type: application/json" + ";charset=UTF-8" })
	void getPivotData(@Body TypedInput body, Callback<Response> callback);

	@POST("/SearchSymbol/SymbolSearchService")
	@Headers({"Content-Type: application/json"+";charset=UTF-8"})
	void getSymbolData(@Body TypedInput body,Callback<Response> callback);
}
