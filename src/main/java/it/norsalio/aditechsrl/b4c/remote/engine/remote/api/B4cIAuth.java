/*
 * Retrofit interface for the two auth POST calls; login sends the request object as the JSON body
 * and returns an untyped Jackson JsonNode tree.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.api;

import com.fasterxml.jackson.databind.JsonNode;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestLoginRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface B4cIAuth {

  @POST("/api/auth/login") Call<JsonNode> login(@Body B4cRestLoginRequest request);

  @POST("/api/auth/logout") Call<Void> logout();
}
