// Stand-in for the meter library's USB serial cable link, which no registry serves: it opens the attached
// USB device and exchanges frames over its bulk endpoints (the cable chip's line set-up is left out).
package com.velveria.pclinklibrary.connection;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.IOException;

public class PL2303Connection extends AbstractConnection {
    private final Context mContext;
    private UsbDevice mDevice;
    private UsbDeviceConnection mUsb;
    private UsbEndpoint mIn;
    private UsbEndpoint mOut;

    public PL2303Connection(Context context) {
        this(context, null);
    }

    public PL2303Connection(Context context, Handler handler) {
        this(context, handler, null);
    }

    PL2303Connection(Context context, Handler handler, UsbDevice device) {
        super(handler);
        mContext = context;
        mDevice = device;
    }

    private void open() throws IOException {
        if (mUsb != null) {
            return;
        }
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (mDevice == null && !manager.getDeviceList().isEmpty()) {
            mDevice = manager.getDeviceList().values().iterator().next();
        }
        UsbDeviceConnection usb = mDevice == null ? null : manager.openDevice(mDevice);
        if (usb == null) {
            throw new IOException("No USB meter can be opened");
        }
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface intf = mDevice.getInterface(i);
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint endpoint = intf.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usb.claimInterface(intf, true)) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        mIn = endpoint;
                    } else {
                        mOut = endpoint;
                    }
                }
            }
        }
        if (mIn == null || mOut == null) {
            usb.close();
            throw new IOException("The USB device has no bulk endpoints");
        }
        mUsb = usb;
        setState(STATE_CONNECTED);
    }

    @Override
    protected void write(byte[] data) throws IOException {
        open();
        if (mUsb.bulkTransfer(mOut, data, data.length, 1000) != data.length) {
            throw new IOException("USB write failed");
        }
    }

    @Override
    protected int read(byte[] buffer, int offset, int length, int timeoutMillis) throws IOException {
        open();
        return Math.max(0, mUsb.bulkTransfer(mIn, buffer, offset, length, timeoutMillis));
    }
}
