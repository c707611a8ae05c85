/*
 * Declares the app's HTTP calls as a Retrofit interface: relative paths resolve against the
 * Retrofit base URL, and each method returns a Call that runs only when executed or enqueued. GET
 * calls pass parameters as a query map or path segment, and POST calls send form-encoded fields
 * from a map, with responses converted into the pojo types.
 */
package com.rallatra.partner.api.request;

import com.rallatra.partner.api.pojo.AssociatedChatUsers;
import com.rallatra.partner.api.pojo.ChatHistory;
import com.rallatra.partner.api.pojo.CityList;
import com.rallatra.partner.api.pojo.CountryList;
import com.rallatra.partner.api.pojo.Login;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.NotificationPojo;
import com.rallatra.partner.api.pojo.StateList;
import com.rallatra.partner.api.pojo.TwillioToken;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BasicRequest {


  /**
   * Each map entry becomes one query parameter in the request URL.
   */
  @GET("rallatraRest/api/rallatra/message")
  Call<ChatHistory> getChatDetail(@QueryMap Map<String, String> param);


  /**
   * FormUrlEncoded with FieldMap sends each map entry as a form field in the request body.
   */
  @FormUrlEncoded
  @POST("rallatraRest/api/partner/login")
  Call<Login> login(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/partner/patient")
  Call<Message> addPatient(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/twilio_access_token")
  Call<TwillioToken> getTwillioToken(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/call_end")
  Call<Message> callEnd(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/sendmessage")
  Call<Message> sendmessage(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/chat")
  Call<Message> postChat(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/forgot_password")
  Call<Message> forgotPassword(@FieldMap Map<String, String> param);

  /**
   * The POST annotation has no path, so the caller's url argument supplies the full target.
   */
  @FormUrlEncoded
  @POST
  Call<Message> postWritePrescription(@Url String url, @FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/fcm_update")
  Call<Message> senFCMToken(@FieldMap Map<String, String> param);

  /**
   * Takes no parameters, so the request is a plain GET on the fixed path.
   */
  @GET("rallatraRest/api/rallatra/country")
  Call<CountryList> getCountryList();

  /**
   * The id argument is substituted into {id} in the path.
   */
  @GET("rallatraRest/api/rallatra/state/country_id/{id}")
  Call<StateList> getStateList(@Path("id") int id);

  @GET("rallatraRest/api/rallatra/city/state_id/{id}")
  Call<CityList> getCityList(@Path("id") int id);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/registration")
  Call<Message> registration(@FieldMap Map<String, String> param);

  @FormUrlEncoded
  @POST("rallatraRest/api/rallatra/logout")
  Call<Message> logout(@FieldMap Map<String, String> param);

  @GET("rallatraRest/api/rallatra/notification")
  Call<NotificationPojo> getNotification(@QueryMap Map<String, String> param);

  /**
   * Streaming leaves the body unbuffered, so the caller reads the ResponseBody as a stream and
   * must close it.
   */
  @GET
  @Streaming
  Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

  @GET("rallatraRest/api/rallatra/associated_users")
  Call<AssociatedChatUsers> getChatList(@QueryMap Map<String, String> param);


}
