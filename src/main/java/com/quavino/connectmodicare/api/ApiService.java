/*
 * Declares the app's backend endpoints as a Retrofit interface, for which Retrofit builds the
 * implementation at runtime. Each method returns a Call that sends nothing until it is executed or
 * enqueued, and a Call can run only once, so a retry needs clone(). Each annotation path is
 * resolved against the base URL of the Retrofit instance that creates the service. Responses are
 * parsed into the model classes, and several unrelated calls share one response type, so changing
 * a model class changes how each of those calls is parsed.
 */
package com.quavino.connectmodicare.api;

import com.quavino.connectmodicare.model.AdConfig;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.quavino.connectmodicare.model.CategoryResponse;
import com.quavino.connectmodicare.model.CityListResponse;
import com.quavino.connectmodicare.model.CustomerResponse;
import com.quavino.connectmodicare.model.DealerListResponse;
import com.quavino.connectmodicare.model.EventListResponse;
import com.quavino.connectmodicare.model.LoginResponse;
import com.quavino.connectmodicare.model.NewsResponse;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.model.ProductShadeResponse;
import com.quavino.connectmodicare.model.StateListResponse;
import com.quavino.connectmodicare.model.StateStoreListResponse;
import com.quavino.connectmodicare.model.StoreListResponse;
import com.quavino.connectmodicare.model.TeamListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's calls. Each call is a form POST to a path named after it, one field per
 * parameter; calls without parameters are GETs. "userId" carries the saved push token, "language"
 * the saved language id and "teamLoginId" the customer id saved at login.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getAdmobConfig")
    Call<AdConfig> getAdmobConfig(@Field("version") String version, @Field("deviceId") String deviceId);

    /** The first parameter is always sent empty by the app. */
    @FormUrlEncoded
    @POST("getAppDetails")
    Call<AppConfigResponse> getAppDetails(@Field("mobile") String mobile, @Field("deviceId") String deviceId, @Field("userId") String userId,
                                          @Field("version") String version, @Field("details") String details);

    /**
     * This call parses into AppConfigResponse, the same class as getAppDetails and addTeamMember.
     */
    @FormUrlEncoded
    @POST("getMenu")
    Call<AppConfigResponse> getMenu(@Field("deviceId") String deviceId, @Field("userId") String userId, @Field("language") String language);

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments. Callers must
     * pass deviceId first and language second.
     */
    @FormUrlEncoded
    @POST("getProductList")
    Call<ProductListResponse> getProductList(@Field("deviceId") String deviceId, @Field("language") String language);

    /** Shades of one product, for ProductShadeActivity. */
    @FormUrlEncoded
    @POST("getProductShades")
    Call<ProductShadeResponse> getProductShades(@Field("productId") String productId);

    @FormUrlEncoded
    @POST("getOfferList")
    Call<OfferListResponse> getOfferList(@Field("deviceId") String deviceId, @Field("userId") String userId);

    /**
     * Parses into CategoryProductResponse, the same class as getProductCategories and
     * getCategoryProducts.
     */
    @FormUrlEncoded
    @POST("getELibrary")
    Call<CategoryProductResponse> getELibrary(@Field("deviceId") String deviceId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("getProductCategories")
    Call<CategoryProductResponse> getProductCategories(@Field("deviceId") String deviceId, @Field("language") String language);

    /**
     * Sends the same deviceId and language fields as getProductCategories, plus a third categoryId
     * field.
     */
    @FormUrlEncoded
    @POST("getCategoryProducts")
    Call<CategoryProductResponse> getCategoryProducts(@Field("deviceId") String deviceId, @Field("language") String language,
                                                      @Field("categoryId") String categoryId);

    @GET("getLiteratures")
    Call<CategoryResponse> getLiteratures();

    @FormUrlEncoded
    @POST("getNews")
    Call<NewsResponse> getNews(@Field("deviceId") String deviceId, @Field("language") String language);

    @FormUrlEncoded
    @POST("getNotifications")
    Call<NotificationResponse> getNotifications(@Field("deviceId") String deviceId);

    /**
     * Parses into AdConfig, the same class as getAdmobConfig and removeNotification.
     */
    @FormUrlEncoded
    @POST("deleteAllNotifications")
    Call<AdConfig> deleteAllNotifications(@Field("version") String version, @Field("deviceId") String deviceId);

    /** Sent by the delete confirmation: removes the notification for this device. */
    @FormUrlEncoded
    @POST("removeNotification")
    Call<AdConfig> removeNotification(@Field("version") String version, @Field("deviceId") String deviceId,
                                      @Field("notificationId") String notificationId);

    /** Sent when a notification is opened: marks it read for this device. */
    @FormUrlEncoded
    @POST("readNotification")
    Call<TeamListResponse> readNotification(@Field("deviceId") String deviceId, @Field("userId") String userId,
                                            @Field("notificationId") String notificationId);

    /**
     * Takes no filter fields. getFilteredSeminarList below sends state, city, keyword and device
     * fields.
     */
    @GET("getSeminarList")
    Call<EventListResponse> getSeminarList();

    /**
     * Positional order is stateId, cityId, keyword, deviceId. All are Strings, so a swapped
     * argument compiles and is sent under the wrong name.
     */
    @FormUrlEncoded
    @POST("getFilteredSeminarList")
    Call<EventListResponse> getFilteredSeminarList(@Field("stateId") String stateId, @Field("cityId") String cityId,
                                                   @Field("keyword") String keyword, @Field("deviceId") String deviceId);

    @GET("getState")
    Call<StateListResponse> getState();

    /**
     * Sends a single stateId field.
     */
    @FormUrlEncoded
    @POST("getCityList")
    Call<CityListResponse> getCityList(@Field("stateId") String stateId);

    @GET("getStoreType")
    Call<StoreListResponse> getStoreType();

    @FormUrlEncoded
    @POST("getStateStoreList")
    Call<StateStoreListResponse> getStateStoreList(@Field("deviceId") String deviceId, @Field("language") String language);

    /**
     * Positional order is typeId, stateId, cityId, deviceId. The adapters in this document read
     * DealerListResponse.SuperStore and DealerListResponse.TfsStore, so this type feeds those
     * lists.
     */
    @FormUrlEncoded
    @POST("getFilteredStoreList")
    Call<DealerListResponse> getFilteredStoreList(@Field("typeId") String typeId, @Field("stateId") String stateId,
                                                  @Field("cityId") String cityId, @Field("deviceId") String deviceId);

    /**
     * Returns the same DealerListResponse as getFilteredStoreList but sends only stateId.
     */
    @FormUrlEncoded
    @POST("getStoreList")
    Call<DealerListResponse> getStoreList(@Field("stateId") String stateId);

    @FormUrlEncoded
    @POST("getTeamMembers")
    Call<TeamListResponse> getTeamMembers(@Field("teamLoginId") String teamLoginId, @Field("deviceId") String deviceId);

    /**
     * Sends nine fields in the same order as the first nine of updateTeamMember. The two calls
     * parse into different classes: AppConfigResponse here and TeamListResponse for the update.
     */
    @FormUrlEncoded
    @POST("addTeamMember")
    Call<AppConfigResponse> addTeamMember(@Field("teamLoginId") String teamLoginId, @Field("deviceId") String deviceId,
                                          @Field("name") String name, @Field("stateId") String stateId, @Field("cityId") String cityId,
                                          @Field("consultantNo") String consultantNo, @Field("address") String address,
                                          @Field("mobile") String mobile, @Field("email") String email);

    /**
     * memberId comes last, after the nine fields it shares with addTeamMember.
     */
    @FormUrlEncoded
    @POST("updateTeamMember")
    Call<TeamListResponse> updateTeamMember(@Field("teamLoginId") String teamLoginId, @Field("deviceId") String deviceId,
                                            @Field("name") String name, @Field("stateId") String stateId, @Field("cityId") String cityId,
                                            @Field("consultantNo") String consultantNo, @Field("address") String address,
                                            @Field("mobile") String mobile, @Field("email") String email,
                                            @Field("memberId") String memberId);

    /**
     * Sends the same teamLoginId and deviceId as the other team calls, plus memberId.
     */
    @FormUrlEncoded
    @POST("deleteTeamMember")
    Call<TeamListResponse> deleteTeamMember(@Field("teamLoginId") String teamLoginId, @Field("deviceId") String deviceId,
                                            @Field("memberId") String memberId);

    /**
     * Returns CustomerResponse, while register and sendLoginOtp return LoginResponse.
     */
    @FormUrlEncoded
    @POST("login")
    Call<CustomerResponse> login(@Field("email") String email, @Field("type") String type, @Field("password") String password);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<CustomerResponse> forgotPassword(@Field("email") String email);

    /**
     * Sends a type field alongside name, email, mobile and password, as login does.
     */
    @FormUrlEncoded
    @POST("register")
    Call<LoginResponse> register(@Field("name") String name, @Field("email") String email, @Field("mobile") String mobile,
                                 @Field("type") String type, @Field("password") String password);

    /**
     * Sends token, email and name. verifyEmail takes token and email, in the opposite order.
     */
    @FormUrlEncoded
    @POST("resendVerificationEmail")
    Call<LoginResponse> resendVerificationEmail(@Field("email") String email, @Field("token") String token, @Field("name") String name);

    @FormUrlEncoded
    @POST("verifyEmail")
    Call<CustomerResponse> verifyEmail(@Field("token") String token, @Field("email") String email);

    /**
     * Returns LoginResponse. verifyLoginOtp then sends token, otp and type and returns
     * CustomerResponse.
     */
    @FormUrlEncoded
    @POST("sendLoginOtp")
    Call<LoginResponse> sendLoginOtp(@Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @POST("verifyLoginOtp")
    Call<CustomerResponse> verifyLoginOtp(@Field("token") String token, @Field("otp") String otp, @Field("type") String type);

    /**
     * Sends only token and otp, without the type field that verifyLoginOtp sends.
     */
    @FormUrlEncoded
    @POST("verifyAccountOtp")
    Call<CustomerResponse> verifyAccountOtp(@Field("token") String token, @Field("otp") String otp);

    /**
     * Sends four contact fields and parses the reply into EventListResponse.
     */
    @FormUrlEncoded
    @POST("submitContact")
    Call<EventListResponse> submitContact(@Field("name") String name, @Field("mobile") String mobile, @Field("email") String email,
                                          @Field("remarks") String remarks);

    /**
     * Sends only productCode and barcode, with no device or user field, and parses the reply into
     * NotificationResponse.
     */
    @FormUrlEncoded
    @POST("updateProductBarcode")
    Call<NotificationResponse> updateProductBarcode(@Field("productCode") String productCode, @Field("barcode") String barcode);
}
