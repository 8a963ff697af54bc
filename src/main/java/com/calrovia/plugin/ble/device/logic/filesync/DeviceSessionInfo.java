/*
 * A PushMessage that carries one link operation along with optional session inputs: an untyped
 * payload, a sync setting, a pair setting, a data query command, an ANCS message and a data file.
 * The accessors are plain setters and getters with no checks, so any field may still be null when
 * it is read.
 */
package com.calrovia.plugin.ble.device.logic.filesync;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.PushMessage;

import java.io.File;

public class DeviceSessionInfo extends PushMessage {
    /**
     * Untyped, so the reader must cast it to whatever type the sender stored.
     */
    private Object payload;
    private IDeviceSetting syncSetting;
    private LSDevicePairSetting pairSetting;
    private ATDataQueryCmd queryCmd;
    private AncsMessage ancsManager;

    private File dataFile;

    /**
     * Only the link operation is set here; every other field starts as null until its setter is
     * called.
     */
    public DeviceSessionInfo(LinkOperation mtask) {
        super(mtask);

    }


    public Object getPayload() {
        return payload;
    }

    public void setSyncSetting(IDeviceSetting syncSetting) {
        this.syncSetting = syncSetting;
    }


    public void setPairSetting(LSDevicePairSetting pairSetting) {
        this.pairSetting = pairSetting;
    }

    public void setQueryCmd(ATDataQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }

    public void setAncsManager(AncsMessage AncsManager) {
        this.ancsManager = AncsManager;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }


    public void setPayload(Object payload) {
        this.payload = payload;
    }


    public ATDataQueryCmd getQueryCmd() {
        return queryCmd;
    }

    public IDeviceSetting getSyncSetting() {
        return syncSetting;
    }

    public AncsMessage getAncsManager() {
        return ancsManager;
    }

    public File getDataFile() {
        return dataFile;
    }

    public LSDevicePairSetting getPairSetting() {
        return pairSetting;
    }

    @Override
    public String toString() {
        // Leaves out the payload and the link operation, so two instances with different payloads
        // can print the same text.
        return "IPushMessage{" +
                "ancsMsg=" + ancsManager +
                ", file=" + dataFile +
                ", syncSetting=" + syncSetting +
                ", pairSetting=" + pairSetting +
                ", queryCmd=" + queryCmd +
                '}';
    }
}
