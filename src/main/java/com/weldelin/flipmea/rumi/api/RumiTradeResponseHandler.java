package com.weldelin.flipmea.rumi.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a reply into its two outcomes: onSuccess with the body of a successful reply, onError
 * with the status of any other. A request that got no reply at all reaches onFailure, which each
 * caller implements.
 */
public abstract class RumiTradeResponseHandler<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onSuccess(body);
        } else {
            onError(new RumiTradeError(response.code(), response.message()));
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onError(RumiTradeError error);
}
