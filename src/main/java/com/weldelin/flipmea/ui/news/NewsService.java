/*
 * Declares asynchronous Retrofit GET calls: each method returns nothing and delivers the raw
 * Response to its Callback, leaving JSON parsing to the caller.
 */
package com.weldelin.flipmea.ui.news;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

public interface NewsService
{
    @GET("/GetLatestNews")
    @Headers("Content-Type: application/json;charset=UTF-8")
    void getNews(@Query("userId") String userId,
                 @Query("sessionId") String sessionId,
                 @Query("asset") String asset,
                 @Query("lft") String lft,
                 @Query("sortby") String sortby,
                 @Query("countryid") String countryid,
                 Callback<Response> callbackResponse);

    /**
     * Takes the same parameters as getNews, narrowed by entitytype and entitycode, and without
     * countryid.
     */
    @GET("/GetLatestTrendingNews")
    @Headers("Content-Type: application/json;charset=UTF-8")
    void getSymbolNews(@Query("userId") String userId,
                 @Query("sessionId") String sessionId,
                 @Query("asset") String asset,
                 @Query("entitytype") String entityType,
                 @Query("entitycode") String entityCode,
                 @Query("lft") String lft,
                 @Query("sortby") String sortby,
                 Callback<Response> callbackResponse);

    /**
     * The two methods below declare no Content-Type header and take an API key as a query
     * parameter; maxResults is passed as text, e.g. "10".
     */
    @GET("/v3/search")
    void getYouTubeChannelRequest(@Query("key") String key,
                                  @Query("channelId") String channelId,
                                  @Query("part") String part,
                                  @Query("order") String order,
                                  @Query("maxResults") String maxResults,
                                  Callback<Response> callbackResponse);

    @GET("/v3/videos")
    void getYouTubeSingleItemDetailsRequest(@Query("key") String key,
                                  @Query("part") String part,
                                  @Query("id") String id,
                                  Callback<Response> callbackResponse);
}
