// Stand-in for the tracker SDK's pairing confirmation answers, which no registry serves.
package com.calrovia.plugin.ble.data.tracker;

public enum ATPairConfirmState {
    Success, Failure
}
