/*
 * Single callback raised when a press is reported as too big.
 */
package com.kl.minttisdk.ble.callback;

/**
 * @classname : OnDevicePressListener
 */
public interface OnDevicePressListener {

    void onPressTooBig();
}
