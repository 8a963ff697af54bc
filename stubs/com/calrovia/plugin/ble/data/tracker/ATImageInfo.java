// Stand-in for the scale SDK's device image info, which no registry serves: the app only names the type.
package com.calrovia.plugin.ble.data.tracker;

public class ATImageInfo {
}
