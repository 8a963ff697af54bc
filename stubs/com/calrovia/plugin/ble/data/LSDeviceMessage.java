// Stand-in for the scale SDK's base of the messages pushed to a device, which no registry serves: a message and its
// category.
package com.calrovia.plugin.ble.data;

public class LSDeviceMessage {
    protected LSAppCategory msgCategory;

    public LSDeviceMessage(LSAppCategory msgCategory) {
        this.msgCategory = msgCategory;
    }

    public LSAppCategory getMsgCategory() {
        return msgCategory;
    }
}
