/*
 * Decodes a one-byte enable flag from a device config record into a type-35 ATConfigItem. The
 * command, encoding and item-count methods return fixed empty values.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATDrinkItem extends ATConfigItem {
    private boolean enable;

    public ATDrinkItem() {
    }

    public ATDrinkItem(byte[] data) {
        // The type is set before the empty-data check, so null input still yields a type-35 item
        // with enable false.
        this.type = 35;
        if (data == null || data.length <= 0) {
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            // Only the first byte is read, and only the value 1 enables; 0x02 or 0xFF give false.
            this.enable = ByteUtils.toUnsigned(byteBuffer.get()) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATDrinkItem{" +
                "enable=" + enable +
                '}';
    }

    @Override
    public int countOfItem() {
        return 0;
    }
}
