// Stand-in for the tracker SDK's file transfer progress, which no registry serves: the share (%) of a file the
// device sent that has come in; the app reports it, the device never sends it.
package com.calrovia.plugin.ble.data.tracker.file;

public class ATFileProgress extends ATFileData {
    private int progress;

    public ATFileProgress(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    @Override
    public void parse(byte[] data) {
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
