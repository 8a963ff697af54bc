/*
 * Keeps a packet undecoded: parse stores the whole array, command byte included, as a hex string
 * from ByteUtils.bytesToHex, and leaves dataStr unset for null or empty input.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class ATUndefinedData  extends ATDeviceData{
    private String dataStr;

    public ATUndefinedData(byte[] data) {
        super(data);
    }

    public String getDataStr() {
        return dataStr;
    }

    @Override
    public void parse(byte[] data){
        if(data == null || data.length<=0) return;
       dataStr = ByteUtils.bytesToHex(data);
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    @Override
    public String toString() {
        return "ATUndefinedData{" +
                "dataStr='" + dataStr + '\'' +
                '}';
    }
}
