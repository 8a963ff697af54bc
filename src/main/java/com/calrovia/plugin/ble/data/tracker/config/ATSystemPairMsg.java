/*
 * Reads the system pairing state from a message sent by the device, where a first byte of 1 means
 * true and any other value false. It has no outgoing form: countOfItem is 0, encodeCmdBytes
 * returns null and the type is never set.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * 系统配对消息
 */
public class ATSystemPairMsg extends ATConfigItem {

    /**
     * true 对码 false 不对码
     */
    private boolean state;

    /**
     * Null or empty input leaves state false, and bytes after the first are ignored.
     */
    public ATSystemPairMsg(byte[] projectData) {
        if (projectData != null && projectData.length > 0) {
            this.state = ByteUtils.toUnsigned(projectData[0]) == 1;
        }
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    @Override
    public String toString() {
        return "ATSystemPairMsg{" +
                "state=" + state +
                '}';
    }
}
