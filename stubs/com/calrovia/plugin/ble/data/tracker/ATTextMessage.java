// Stand-in for the tracker SDK's ATTextMessage, which no registry serves: a text or call message for a tracker, with
// the app it comes from.
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSPhoneCallState;

public class ATTextMessage extends LSDeviceMessage {
    private String packageName;
    private boolean enable;
    private String title;
    private String content;
    private LSPhoneCallState phoneState;

    public ATTextMessage(LSAppCategory msgCategory) {
        super(msgCategory);
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public LSPhoneCallState getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(LSPhoneCallState phoneState) {
        this.phoneState = phoneState;
    }
}
