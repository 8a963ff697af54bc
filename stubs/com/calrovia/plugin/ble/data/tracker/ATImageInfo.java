// Stand-in for the scale SDK's device image info, which no registry serves: the size of the images a tracker shows,
// read from its image characteristic as two little-endian shorts (width, height in pixels).
package com.calrovia.plugin.ble.data.tracker;

public class ATImageInfo {
    private final int horizontalPx;
    private final int verticalPx;

    public ATImageInfo(byte[] data) {
        boolean whole = data != null && data.length >= 4;
        horizontalPx = whole ? (data[0] & 0xff) | (data[1] & 0xff) << 8 : 0;
        verticalPx = whole ? (data[2] & 0xff) | (data[3] & 0xff) << 8 : 0;
    }

    public int getHorizontalPx() {
        return horizontalPx;
    }

    public int getVerticalPx() {
        return verticalPx;
    }

    @Override
    public String toString() {
        return "ATImageInfo{" + horizontalPx + "x" + verticalPx + '}';
    }
}
