package com.weldelin.flipmea.rumi.api;

import com.weldelin.flipmea.rumi.api.baskets.Basket;
import com.weldelin.flipmea.rumi.api.chat.ClientMessage;
import com.weldelin.flipmea.rumi.api.chat.RoboMessage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The baskets and chat server's requests. Each carries the API key in the x-api-key header.
 */
public interface RumiTradeService {

    @GET("baskets")
    Call<Basket[]> getAllBaskets(@Header("x-api-key") String apiKey);

    /** The reply is an array holding the one basket asked for. */
    @GET("baskets/{basketId}")
    Call<Basket[]> getBasket(@Header("x-api-key") String apiKey, @Path("basketId") String basketId);

    /** The user's chat messages since the given time (epoch milliseconds), each as JSON text. */
    @GET("chat/{userId}/history")
    Call<String[]> history(@Header("x-api-key") String apiKey, @Path("userId") String userId, @Query("since") long since);

    /** Sends the user's message; the reply is the robot's answer. */
    @POST("chat/{userId}/message")
    Call<RoboMessage> message(@Header("x-api-key") String apiKey, @Path("userId") String userId, @Body ClientMessage msg);
}
