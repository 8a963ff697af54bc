/*
 * Retrofit interface that uploads a whole array of measures as one JSON body; the Void result
 * means only the response status matters.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.api;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestMeasure;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface B4cIMeasure {

  @POST("/api/measures/add") Call<Void> sendMeasures(@Body B4cRestMeasure[] measures);
}
