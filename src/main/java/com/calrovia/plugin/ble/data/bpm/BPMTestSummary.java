/*
 * Parses a device reply to a test command. Byte 0 selects the BPMTestType and byte 1 is the
 * response code. For bind-state, login and phone-MAC replies, a length byte follows, then six
 * bytes that are kept as hex text. A parse failure is printed and keeps the fields read so far.
 */
package com.calrovia.plugin.ble.data.bpm;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 描述: 血压计操作总结
 */
public class BPMTestSummary extends IDeviceData{

    private String bindKey;
    private BPMTestType configType;
    private int respCode;
    private String phoneMac;
    private boolean bindState;

    public BPMTestSummary(byte[] srcData) {
        this.srcData = srcData;
        try {
            if(this.srcData != null && this.srcData.length > 0) {
                ByteBuffer buffer = ByteBuffer.wrap(this.srcData).order(ByteOrder.BIG_ENDIAN);
                // Unknown codes map to Bind, which then takes the else branch below.
                configType = BPMTestType.getConfigType(toUnsignedInt(buffer.get()));
                respCode = toUnsignedInt(buffer.get());
                if(configType == BPMTestType.BindState || configType == BPMTestType.Login) {
                    // Subtracting 3 and adding the position, which is 3 after the length byte,
                    // leaves the declared length; a declared 9 passes only when the reply has at
                    // least 9 bytes, and a failed check returns with bindKey null.
                    int length = toUnsignedInt(buffer.get()) - 3 + buffer.position();
                    if(length > srcData.length) return;
                    byte[] key = new byte[6];
                    // A reply shorter than 9 bytes throws BufferUnderflowException here, which the
                    // catch below handles.
                    buffer.get(key, 0, key.length);
                    bindKey = ByteUtils.bytesToHex(key);
                    bindState = true;
                    if(bindKey.equalsIgnoreCase("000000000000")){
                        bindState = false;
                    }
                } else if(configType == BPMTestType.PhoneMac) {
                    int length = toUnsignedInt(buffer.get()) - 3 + buffer.position();
                    if(length > srcData.length) return;
                    byte[] mac = new byte[6];
                    buffer.get(mac, 0, mac.length);
                    // The same length check guards the MAC bytes, and phoneMac stays null when it
                    // fails.
                    phoneMac = ByteUtils.bytesToHex(mac);
                } else {
                    bindState = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkBindKey(String bindKey) {
        // Returns false when either key is null or empty, otherwise compares ignoring case, so
        // "a1b2" matches "A1B2".
        if(TextUtils.isEmpty(bindKey) || TextUtils.isEmpty(this.bindKey)) return false;
        return bindKey.equalsIgnoreCase(this.bindKey);
    }

    public String getBindKey() {
        return bindKey;
    }

    public BPMTestType getConfigType() {
        return configType;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public int getRespCode() {
        return respCode;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public void setConfigType(BPMTestType configType) {
        this.configType = configType;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    @Override
    public String toString() {
        return "BPMConfigSummary{" +
                ", configType=" + configType +
                ", respCode=" + respCode +
                ", bindKey='" + bindKey + '\'' +
                ", bindState=" + bindState +
                '}';
    }
}
