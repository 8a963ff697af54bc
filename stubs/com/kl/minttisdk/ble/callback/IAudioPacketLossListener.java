// Stand-in for the stethoscope SDK's packet-loss listener (the SDK is not served by any registry); only its
// type is used.
package com.kl.minttisdk.ble.callback;

public interface IAudioPacketLossListener {
}
