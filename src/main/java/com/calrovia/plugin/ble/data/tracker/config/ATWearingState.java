/*
 * Decodes a one-byte wearing-state flag from a device payload; only the first byte is read and any
 * further bytes are ignored.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 *  佩戴状态
 */
public class ATWearingState extends ATConfigItem{

    private boolean enable;

    public ATWearingState(byte[] data){
        if (data != null && data.length > 0){
            type = 0x670F;
            // Any value other than 1 counts as disabled; null or empty data leaves enable false
            // and type unset.
            enable = ByteUtils.toUnsigned(data[0]) == 1;
        }
    }

    public boolean isEnable(){
        return enable;
    }

    public void setEnable(boolean enable){
        this.enable = enable;
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public int getCmd(){
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes(){
        return null;
    }

    @Override
    public String toString() {
        return "ATWearingState{" +
                "enable=" + enable +
                '}';
    }
}
