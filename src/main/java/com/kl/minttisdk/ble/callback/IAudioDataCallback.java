/*
 * Receives a heart-rate value and 16-bit sample arrays for microphone, speaker and processed
 * audio.
 */
package com.kl.minttisdk.ble.callback;

/**
 * @classname : IAudioDataCallback
 */
public interface IAudioDataCallback {

  void onHeartRate(int heartRate);

  void onMicData(short[] micData);
  void onSpkData(short[] spkData);
  void onProcessData(short[] processData);

}
