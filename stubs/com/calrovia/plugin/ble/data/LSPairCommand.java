// Stand-in for the BLE SDK's pairing steps, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSPairCommand {
    PairRequest, RandomCodeConfirm, PairConfirm, DeviceIdRequest, PairResults
}
