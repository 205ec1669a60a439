package com.weldelin.flipmea.rumi.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Entry point of the baskets and chat server's API. Its address comes from res/raw/flipconfig
 * (rumi_trade_url, set at start by Utils.initializeAppParams). Replies are delivered on the main
 * thread, since every caller updates its views from them.
 */
public class RumiTrade {

    private static String baseUrl = "";
    private static RumiTradeService apiService;

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    /** A new address takes effect with the next getApiService(). */
    public static synchronized void setBaseUrl(String url) {
        String normalized = url == null ? "" : url.trim();
        if (!normalized.isEmpty() && !normalized.endsWith("/")) {
            normalized = normalized + "/";
        }
        if (!normalized.equals(baseUrl)) {
            baseUrl = normalized;
            apiService = null;
        }
    }

    /**
     * @throws IllegalStateException when no server address has been set
     */
    public static synchronized RumiTradeService getApiService() {
        if (apiService == null) {
            if (baseUrl.isEmpty()) {
                throw new IllegalStateException("No address for the baskets and chat server (rumi_trade_url)");
            }
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build()
                    .create(RumiTradeService.class);
        }
        return apiService;
    }
}
