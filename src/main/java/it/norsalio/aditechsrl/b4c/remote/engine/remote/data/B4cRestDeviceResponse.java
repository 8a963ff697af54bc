/*
 * Immutable device-validation reply that Jackson builds through the annotated constructor. All
 * four creator properties are marked required, so JSON lacking code, id, serial or expiring_days
 * is rejected rather than left at default values.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class B4cRestDeviceResponse {

  @JsonProperty(required = true, value = "code") public final int code;
  @JsonProperty(required = true, value = "id") public final String id;
  @JsonProperty(required = true, value = "serial") public final String serial;
  /**
   * The snake_case key expiring_days maps to expiringDays, and the field annotation makes
   * serializing this object write the same key back.
   */
  @JsonProperty(required = true, value = "expiring_days") public final int expiringDays;

  @JsonCreator public B4cRestDeviceResponse(
      @JsonProperty(required = true, value = "code") int code,
      @JsonProperty(required = true, value = "id") String id,
      @JsonProperty(required = true, value = "serial") String serial,
      @JsonProperty(required = true, value = "expiring_days") int expiringDays) {
    this.code = code;
    this.id = id;
    this.serial = serial;
    this.expiringDays = expiringDays;
  }

  /**
   * The expiring days value appears under the shorter label expiring in this text.
   */
  @Override public String toString() {
    return "RestDeviceResponse{" +
        "code: " + code +
        ", id: " + id +
        ", serial: " + serial +
        ", expiring: " + expiringDays +
        "}";
  }
}
