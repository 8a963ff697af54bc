// Stand-in for the tracker SDK's A5 codec, which no registry serves: the message category and time fields of the A5
// protocol's packets.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSAppCategory;

import java.nio.ByteBuffer;

public class AppCategoryCodec {

    /** The device takes the ANCS category ids as they are; a missing category is sent as Unknown. */
    public static LSAppCategory encode(LSAppCategory category) {
        return category == null ? LSAppCategory.Unknown : category;
    }

    /** The current UTC seconds, big-endian as the tracker's records carry them. */
    public static byte[] getUtcBytes() {
        return ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array();
    }
}
