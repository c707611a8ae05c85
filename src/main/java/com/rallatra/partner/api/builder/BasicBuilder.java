package com.rallatra.partner.api.builder;

import com.rallatra.partner.others.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BasicBuilder {
    private static Retrofit retrofit;

    /**
     * Builds the client on the first call only, on Constants.HOST_LINK; the request interfaces
     * carry the rest of each path.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.HOST_LINK)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
