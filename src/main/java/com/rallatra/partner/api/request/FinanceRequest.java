/*
 * A single Retrofit GET sends each map entry as a query parameter to the relative path yql and
 * reads FinancialExchange.
 */
package com.rallatra.partner.api.request;

import com.rallatra.partner.api.pojo.FinancialExchange;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface FinanceRequest {

    @GET("yql")
    Call<FinancialExchange> getFinanceExchange(@QueryMap Map<String,String> params);
}
