/*
 * Tracks firmware-update transfer progress: the total image size, bytes sent and received, and a
 * per-object size limit that splits the image into objects.
 */
package com.kl.minttisdk.ble.dfu;

public class DfuProgressInfo {

    public int imageSizeInBytes;
    public int maxObjectSizeInBytes;
    public int bytesSent;
    public int bytesReceived;

    public DfuProgressInfo(final int imageSizeInBytes) {
        this.imageSizeInBytes = imageSizeInBytes;

        // Until a real limit is set, the whole image fits in one object.
        maxObjectSizeInBytes = Integer.MAX_VALUE;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public boolean isComplete() {
        return bytesSent == imageSizeInBytes;
    }

    public boolean isObjectComplete() {
        // Also true at zero bytes sent, since 0 modulo any size is 0.
        return (bytesSent % maxObjectSizeInBytes) == 0;
    }

    public int getAvailableObjectSizeIsBytes() {
        // Gives the room left in the current object, capped by what remains of the image. For
        // example, with image 10000, object 4096 and sent 5000: min(5000, 4096-904) = 3192.
        return Math.min(imageSizeInBytes - bytesSent, maxObjectSizeInBytes - bytesSent % maxObjectSizeInBytes);
    }

    public int getMaxObjectSizeInBytes() {
        return maxObjectSizeInBytes;
    }

    public void setBytesSent(final int bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void addBytesSent(final int diff) {
        setBytesSent(bytesSent + diff);
    }

    public void setBytesReceived(final int bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setMaxObjectSizeInBytes(final int maxObjectSizeInBytes) {
        this.maxObjectSizeInBytes = maxObjectSizeInBytes;
    }

}
