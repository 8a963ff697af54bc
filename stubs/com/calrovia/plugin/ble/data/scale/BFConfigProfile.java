// Stand-in for the scale SDK's Wi-Fi (BluFi) configuration type, which no registry serves: it marks a BluFi setting.
package com.calrovia.plugin.ble.data.scale;

public interface BFConfigProfile {
}
