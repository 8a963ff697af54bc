/*
 * Retrofit interface that validates a device by passing its id and serial as query parameters and
 * returning the reply as raw JSON.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.api;

import com.fasterxml.jackson.databind.JsonNode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface B4cIDevice {

  @GET("/rest/devices/validation.php") Call<JsonNode> validateDevice(@Query("id") String deviceId,
      @Query("serial") String deviceSerial);
}
