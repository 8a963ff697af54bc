/*
 * Decodes a menu page list in which every payload byte is one page value, under a type the caller
 * passes in. Type 49 sets pageType to 1, and any other type sets it to 0. Each parse logs the
 * payload as dashed hex. Encoding produces an empty array.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import android.util.Log;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc：Menu SettingsData
 */
public class ATMenuPage extends ATConfigItem {

    private int pageType; // 1 when type is 49, else 0
    private List<Integer> pages;
    private int count;

    /**
     * Type is assigned before the null check, so the caller's type holds even for empty input. In
     * that case pages stays null and count stays 0.
     */
    public ATMenuPage(byte[] valueBytes, int type) {
        this.type = type;
        if (null != valueBytes && valueBytes.length > 0) {
            try {
                // Logs at error level on every non-empty parse, not only when parsing fails.
                Log.e("LS-BLE", "ATMenuPage ->" + ByteUtils.bytesToDashHex(valueBytes));
                ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
                pageType = 0;
                if (this.type == 49) {
                    pageType = 1;
                }
                pages = new ArrayList<>();
                // Count comes from the payload length, not from a prefix byte, so the loop reads
                // every byte exactly once. The non-empty check guarantees its first read succeeds.
                // Bytes 3, 1, 7 give count 3 and pages [3, 1, 7].
                int length = valueBytes.length;
                count = length;
                do {
                    int value = ByteUtils.toUnsigned(buffer.get());
                    pages.add(value);
                } while (--length > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getPageType() {
        return pageType;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public String toString() {
        return "ATMenuPage{" +
                ", pageType=" + pageType +
                ", pages=" + pages +
                ", count=" + count +
                '}';
    }
}
