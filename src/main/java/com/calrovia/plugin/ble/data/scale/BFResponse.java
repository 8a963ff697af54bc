/*
 * Declares an IDeviceData subtype that adds no fields or behaviour.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFResponse extends IDeviceData {

    public BFResponse() {
    }
}
