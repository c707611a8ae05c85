/*
 * Lazily builds one shared Retrofit client with Jackson JSON conversion, and decodes the error
 * bodies of failed responses into Message objects through that same client's converter.
 */
package com.rallatra.partner.api.builder;

import com.rallatra.partner.api.pojo.Message;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class MoniterBuilder {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://clinic-api.example/restapi/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    public static Message parseError(Response<?> response) {

        // Reads the static retrofit field directly, so getClient must have run before this is
        // called.
        Converter<ResponseBody, Message> converter =
               retrofit.responseBodyConverter(Message.class, new Annotation[0]);
        Message error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // An unreadable error body yields an empty Message rather than an exception.
            return new Message();
        }

        return error;
    }
}
