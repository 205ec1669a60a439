package com.weldelin.flipmea.message;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface GccRequestInterface {

    /**
     * Payout confirm request.
     *
     * @param userCode   | txtUsercode
     * @param reqType    | txtReqType
     * @param accno      | txtaccno
     * @param bank       | txtbank
     * @param amount     | txtamount
     * @param source     | txtSource
     * @param fullLedger | txtfullLedger
     * @param cb         | callback
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @POST("/_get")
    void getPayoutConfirmRequestData(@Field("txtUsercode") String userCode, @Field("txtReqType") String reqType,
                                     @Field("txtaccno") String accno,
                                     @Field("txtbank") String bank,
                                     @Field("txtamount") String amount,
                                     @Field("txtSource") String source,
                                     @Field("txtfullLedger") String fullLedger,
                                     Callback<Response> cb);

    /**
     * Payout join request.
     *
     * @param type       | txtReqType
     * @param tradecode  | txtUsercode
     * @param msgtrigger | txtSource
     * @param cb         | callback
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @POST("/_get")
    void getPayoutJoinRequestData(@Field("txtReqType") String type, @Field("txtUsercode") String tradecode,
                                  @Field("txtSource") String msgtrigger, Callback<Response> cb);

}
