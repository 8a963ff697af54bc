/*
 * Receives notification values as raw bytes and whether enabling notification succeeded.
 */
package com.kl.minttisdk.ble.callback;

public interface IBleNotifyResponse {

  void onCharacteristicChanged(byte[] value);

  void onNotifySuccess();

  void onNotifyFailed();

}
