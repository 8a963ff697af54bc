// Stand-in for the tracker SDK's ATQrCodeItem, which no registry serves: a QR code of a custom message, its title and
// the text it encodes.
package com.calrovia.plugin.ble.data.tracker.msg;

public class ATQrCodeItem {
    protected String title;
    protected String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
