// Stand-in for the tracker SDK's ATCustomMessage, which no registry serves: an app's own message for a tracker, split
// into title, subtitle, content, image (a file path), client name and QR codes when pushed.
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;

import java.util.List;

public class ATCustomMessage extends LSDeviceMessage {
    protected int msgId;
    protected long utc;
    protected String title;
    protected String subTitle;
    protected String content;
    protected String image;
    protected String clientName;
    protected List<ATQrCodeItem> qrCodes;

    public ATCustomMessage(LSAppCategory msgCategory) {
        super(msgCategory);
    }

    public int getMsgId() {
        return msgId;
    }

    public long getUtc() {
        return utc;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getClientName() {
        return clientName;
    }

    public List<ATQrCodeItem> getQrCodes() {
        return qrCodes;
    }
}
