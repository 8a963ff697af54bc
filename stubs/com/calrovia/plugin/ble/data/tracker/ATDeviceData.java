// Stand-in for the scale SDK's tracker data base, which no registry serves: the app only names the type.
package com.calrovia.plugin.ble.data.tracker;

public class ATDeviceData {
}
