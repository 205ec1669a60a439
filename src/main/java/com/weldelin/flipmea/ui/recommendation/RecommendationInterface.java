/*
 * A Retrofit service with three asynchronous POST calls. Each takes a ready-made JSON body as
 * TypedInput, returns nothing and hands the raw Response to the Callback, so the caller parses the
 * body itself.
 */
package com.weldelin.flipmea.ui.recommendation;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface RecommendationInterface {

  /**
   * The header is fixed here because a TypedInput body skips the adapter's converter. Each path is
   * appended to the RestAdapter endpoint.
   */
  @Headers({ "Content-Type: application/json;charset=UTF-8" }) @POST("/service/flipresource/gccReportDataRequest")
  void getFundamentalRecommendation(@Body TypedInput jsonBody, Callback<Response> callback);

  @Headers({ "Content-Type: application/json;charset=UTF-8" }) @POST("/service/flipresource/gccReportResrchDataReq")
  void getMutualFundRecommendation(@Body TypedInput jsonBody, Callback<Response> callback);

  @Headers({ "Content-Type: application/json;charset=UTF-8" }) @POST("/service/flipresource/youtubeReportDataRequest")
  void getYouTubeVideoList(@Body TypedInput jsonBody, Callback<Response> callBack);
}
