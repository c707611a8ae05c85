/*
 * Lazily builds one Retrofit client for Constants.FINANCIAL_EXCHANGE_LINK with Jackson conversion.
 * Its OkHttpClient is kept in a static field so that cancelAllTask can reach that client's
 * dispatcher.
 */
package com.rallatra.partner.api.builder;

import com.rallatra.partner.others.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class FinanceBuilder {
    private static Retrofit retrofit;
    private static OkHttpClient client;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // The client is created only together with the Retrofit, so cancelAllTask always sees
            // the client behind it.
            client = new OkHttpClient();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.FINANCIAL_EXCHANGE_LINK)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    /**
     * Cancels every exchange request still queued or running; nothing happens before the first
     * getClient().
     */
    public static void cancelAllTask() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
