/*
 * Retrofit interface that fetches get_articles.php for a lang query and returns the raw JSON body
 * as a Gson JsonObject.
 */
package com.solrezo.moneymanager.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiClient {

    @GET("get_articles.php")
    Call<JsonObject> getArticles(@Query("lang") String lang);
}
