/*
 * Retrofit interface with one GET call whose reply is returned as an untyped JsonNode tree.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.api;

import com.fasterxml.jackson.databind.JsonNode;

import retrofit2.Call;
import retrofit2.http.GET;

public interface B4cICaring {

  @GET("/api/caring") Call<JsonNode> getCaredBy();
}
