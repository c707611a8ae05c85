/*
 * A single Retrofit GET sends its map as query parameters to monitoring.php and reads the reply as
 * RpmBP.
 */
package com.rallatra.partner.api.request;

import com.rallatra.partner.api.pojo.RpmBP;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MonitorRequest {

    @GET("monitoring.php")
    Call<RpmBP> getBP(@QueryMap Map<String,String> params);
}
