// Stand-in for the meter library's USB link to a TD4143 meter, which no registry serves: the same bulk
// transfers as PL2303Connection, to the given device or else the attached one.
package com.velveria.pclinklibrary.connection;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

public class TD4143Connection extends PL2303Connection {
    public TD4143Connection(Context context, Handler handler, UsbDevice device) {
        super(context, handler, device);
    }

    public TD4143Connection(Context context, Handler handler) {
        super(context, handler, null);
    }
}
