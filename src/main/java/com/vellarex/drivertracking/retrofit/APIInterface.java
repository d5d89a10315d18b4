/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation whose methods
 * return a Call that sends nothing until the caller runs execute or enqueue. Most endpoints are
 * the app's own "rest/" services with JSON bodies; others reach map directions, distance,
 * geocoding and SMS services, so one interface serves clients built on different base URLs. Paths
 * that start with a slash resolve against the host root and drop any path on the base URL, while
 * paths without one are appended to the base URL's path.
 */
package com.vellarex.drivertracking.retrofit;

import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.ApiTrackRespPojo;
import com.vellarex.drivertracking.model.AppUpdateRespPojo;
import com.vellarex.drivertracking.model.ClickSendReqPojo;
import com.vellarex.drivertracking.model.ClickSendResponsePojo;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.DeleteAddressReqPojo;
import com.vellarex.drivertracking.model.DeliverHistoryReqPojo;
import com.vellarex.drivertracking.model.DeliverHistoryRespPojo;
import com.vellarex.drivertracking.model.DistanceAPIResponse;
import com.vellarex.drivertracking.model.FaqresPojo;
import com.vellarex.drivertracking.model.FeedbackReqPojo;
import com.vellarex.drivertracking.model.ForgetPassReqPojo;
import com.vellarex.drivertracking.model.GoogleApiTrackReqPojo;
import com.vellarex.drivertracking.model.LoginReqPojo;
import com.vellarex.drivertracking.model.LoginRespPojo;
import com.vellarex.drivertracking.model.MarkCompleReqPojo;
import com.vellarex.drivertracking.model.OptimizeRouteRespPojo;
import com.vellarex.drivertracking.model.RegistrationReqPojo;
import com.vellarex.drivertracking.model.ReportSpinnerPojo;
import com.vellarex.drivertracking.model.ResetPasswrdReqPojo;
import com.vellarex.drivertracking.model.SaveAddressReqPojo;
import com.vellarex.drivertracking.model.UpdateAddressReqPojo;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {
    /**
     * API for registartion of delivery man
     */
    @POST("rest/registration")
    Call<CommonPojo> registrationService(@Body RegistrationReqPojo registrationReqPojo);

    /**
     * API to login in the application
     */
    @POST("rest/loginService")
    Call<LoginRespPojo> loginService(@Body LoginReqPojo loginReqPojo);

    /**
     * Posts the request body as JSON and expects a JSON array, which Retrofit converts into the
     * list.
     */
    @POST("rest/deliveryHistoryService")
    Call<List<DeliverHistoryRespPojo>> getdeliverHistory(@Body DeliverHistoryReqPojo deliverHistoryReqPojo);

    /**
     * Shares its name with the history call above; Java selects this overload by the
     * MarkCompleReqPojo argument, and it posts to the delivery endpoint with a single CommonPojo
     * reply instead of a list.
     */
    @POST("rest/deliveryService")
    Call<CommonPojo> getdeliverHistory(@Body MarkCompleReqPojo markCompleReqPojo);


    /**
     * The email travels URL-encoded in the query string rather than in a body.
     */
    @GET("rest/forgotPwd")
    Call<CommonPojo> sendFrgtpasswrdLink(@Query("email") String email);

    @POST("rest/createNewPwd")
    Call<CommonPojo> sendNewPassword(@Body ForgetPassReqPojo forgetPassReqPojo);

    @POST("rest/changePassword")
    Call<CommonPojo> sendRequestPasswrd(@Body ResetPasswrdReqPojo resetPasswrdReqPojo);

    @POST("rest/address")
    Call<List<AddressRespPojo>> addressService(@Body AddressReqPojo addressReqPojo);

    /**
     * Each argument becomes one query parameter; waypoints carries all intermediate stops in a
     * single string, and a null argument leaves that parameter out of the URL.
     */
    @GET("/maps/api/directions/json")
    Call<OptimizeRouteRespPojo> optimizeRoute(@Query("origin") String orgin,
                                              @Query("destination") String destinationResult,
                                              @Query("mode") String mode,
                                              @Query("departure_time") String departureTime,
                                              @Query("waypoints") String waypoint,
                                              @Query("key") String key);

    /**
     * Takes the same mode, departure time and key parameters as the directions call, but origins
     * and destinations each arrive as one string, so several points must already be joined by the
     * caller.
     */
    @GET("/maps/api/distancematrix/json")
    Call<DistanceAPIResponse> directsService(@Query("units") String units,
                                             @Query("origins") String origins,
                                             @Query("destinations") String destinations,
                                             @Query("mode") String mode,
                                             @Query("departure_time") String departureTime,
                                             @Query("key") String key);

    @GET("rest/deliverxFAQ")
    Call<List<FaqresPojo>> getFaq();

    @GET("rest/reportQueries")
    Call<List<ReportSpinnerPojo>> getSpinnerData();

    @POST("rest/feedback")
    Call<CommonPojo> submitfeedback(@Body FeedbackReqPojo feedbackReqPojo);

    @POST("rest/googleApiTrack")
    Call<CommonPojo> googleApiTrack(@Body GoogleApiTrackReqPojo googleApiTrackReqPojo);

    @GET("rest/apiTrackStatus")
    Call<List<ApiTrackRespPojo>> getApiTrack();

    @GET("rest/appUpdateDetails")
    Call<AppUpdateRespPojo> getAppUpdateDetails(@Query("device") String device);

    @POST("rest/saveAddress")
    Call<CommonPojo> saveAddressService(@Body SaveAddressReqPojo saveAddressReqPojo);

    @POST("rest/updateAddress")
    Call<CommonPojo> updateaddress(@Body UpdateAddressReqPojo updateAddressReqPojoLis);

    @POST("rest/deleteAddress")
    Call<CommonPojo> deleteAddressService(@Body DeleteAddressReqPojo deleteAddressReqPojo);

    /**
     * The leading slash targets the host root, so the request goes to this path on whatever host
     * the client's base URL names.
     */
    @POST("/v3/sms/send")
    Call<ClickSendResponsePojo> clickSendService(@Body ClickSendReqPojo clickSendReqPojo);

    /**
     * Has no leading slash, so this path is appended to the base URL's path; the reply stays a raw
     * JsonObject, leaving the caller to read the fields it needs.
     */
    @GET("maps/api/geocode/json")
    Call<JsonObject> getAddressLatLong(@Query("address") String query,
                                       @Query("key") String key);

}
