// Stand-in for the BLE SDK's package codec interface, which no registry serves.
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

public interface ProtoDecoder {

    /** One frame holding the payload, under this package id and protocol version (null: none). */
    byte[] encodePackage(String packageId, byte[] payload, String cmdVersion);

    /** Takes the bytes a characteristic notified; each whole frame goes to the decode listener. */
    void decodePackage(UUID characteristic, byte[] data, String cmdVersion);
}
