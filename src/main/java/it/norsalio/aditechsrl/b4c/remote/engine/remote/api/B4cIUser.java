/*
 * Retrofit interface that fetches a user profile by putting the uid into the URL path and returns
 * the raw JSON.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.api;

import com.fasterxml.jackson.databind.JsonNode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface B4cIUser {

  @GET("/api/users/{uid}") Call<JsonNode> getUserProfile(@Path("uid") Long uid);

}
