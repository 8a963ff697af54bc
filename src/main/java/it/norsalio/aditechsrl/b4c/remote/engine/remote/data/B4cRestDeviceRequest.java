/*
 * Immutable pair of device id and serial, set once by the constructor; toString prints both,
 * showing a null field as the text null.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

public class B4cRestDeviceRequest {

  public final String deviceId;
  public final String deviceSerial;

  public B4cRestDeviceRequest(String id, String serial) {
    deviceId = id;
    deviceSerial = serial;
  }

  @Override public String toString() {
    return "RestDeviceRequest{" +
        "id: " + deviceId +
        ", serial: " + deviceSerial +
        "}";
  }
}
