// Stand-in for the stethoscope SDK's echo-mode listener (the SDK is not served by any registry).
package com.kl.minttisdk.ble.callback;

import com.kl.minttisdk.bean.EchoMode;

public interface IModeSwitchListener {
    void onModeSwitch(EchoMode mode);
}
