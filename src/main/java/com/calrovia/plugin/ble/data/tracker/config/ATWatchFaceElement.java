/*
 * Describes one watch-face element as a WFElementType plus an integer value. The value is either
 * passed in directly or built by OR-ing the values of a list of ATDisplayItem objects, so each
 * item contributes its bits. The no-argument constructor gives HiddenInfo with value 0.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.util.List;

/**
 * 单个表盘元素
 */
public class ATWatchFaceElement {
    private WFElementType dataType;
    private int dataValue;
    /**
     * Set only by the list constructor. setDataValue does not touch it, so after a later call the
     * items and dataValue can disagree.
     */
    private List<ATDisplayItem> items;

    public ATWatchFaceElement(){
        dataType = WFElementType.HiddenInfo;
        dataValue = 0;
    }

    public ATWatchFaceElement(WFElementType dataType, int dataValue) {
        this.dataType = dataType;
        this.dataValue = dataValue;
    }

    /**
     * Items with values 0x01 and 0x04 give 0x05, and a repeated item changes nothing. A null or
     * empty list leaves dataValue at 0 but still stores the list as given.
     */
    public ATWatchFaceElement(WFElementType dataType, List<ATDisplayItem> items) {
        this.dataType = dataType;
        this.items = items;
        int value = 0;
        if(items != null && items.size() > 0){
            for (ATDisplayItem item : items) {
                value |= item.getValue();
            }
            this.dataValue = value;
        }
    }

    public WFElementType getDataType() {
        return dataType;
    }

    public int getDataValue() {
        return dataValue;
    }

    public void setDataType(WFElementType dataType) {
        this.dataType = dataType;
    }

    public void setDataValue(int dataValue) {
        this.dataValue = dataValue;
    }

    @Override
    public String toString() {
        return "ATWatchFaceElement{" +
                "dataType=" + dataType +
                ", dataValue=" + dataValue +
                ", items=" + items +
                '}';
    }
}
