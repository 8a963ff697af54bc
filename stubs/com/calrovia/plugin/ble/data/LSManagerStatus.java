// Stand-in for the scale SDK's manager states, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSManagerStatus {
    Free, Scanning, Syncing
}
