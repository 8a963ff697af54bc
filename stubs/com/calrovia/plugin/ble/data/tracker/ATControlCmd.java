// Stand-in for the tracker SDK's call control commands, which no registry serves.
package com.calrovia.plugin.ble.data.tracker;

public enum ATControlCmd {
    Answer, Mute, Hangup
}
