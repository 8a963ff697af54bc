/*
 * Reports only whether a write succeeded or failed, without data.
 */
package com.kl.minttisdk.ble.callback;

public interface IBleWriteResponse {

  void onWriteSuccess();

  void onWriteFailed();

}
