// Stand-in for the scale SDK's glucose summary, which no registry serves: the app only names the type.
package com.calrovia.plugin.ble.data.bgm;

public class BGDataSummary {
}
