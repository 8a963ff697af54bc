// Stand-in for the tracker SDK's pairing confirmation, which no registry serves: the user's answer, pushed to the
// pairing worker.
package com.calrovia.plugin.ble.data.tracker;

public class ATPairConfirmInfo {
    private final ATPairConfirmState confirmState;

    public ATPairConfirmInfo(ATPairConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public ATPairConfirmState getConfirmState() {
        return confirmState;
    }
}
