/*
 * Receives a read result as raw bytes, or a read failure.
 */
package com.kl.minttisdk.ble.callback;

public interface IBleReadResponse {

  void onReadSuccess(byte[] value);

  void onReadFailed();

}
