/*
 * Retrofit interface for the backend. The GET calls fetch JSON lists (chat and call numbers,
 * banner images, states), each resolved against the base URL, and sendContact POSTs the four form
 * fields URL-encoded, with MyResponse as the answer.
 */
package com.meltafen.cricket;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CricketAppApi {
    @GET("chat.json")
    Call<List<ChatNumbersReponse>> getChatNumbers();

    @GET("call.json")
    Call<List<ChatNumbersReponse>> getCallNumbers();

    @GET("banner.json")
    Call<List<ImageApiResponse>> getBannerImagePath();

    @GET("states.json")
    Call<List<State>> getStates();

    @FormUrlEncoded
    @POST("contact")
    Call<MyResponse> sendContact(@Field("name") String name, @Field("mobile") String mobile,
            @Field("state") String state, @Field("city") String city);
}
