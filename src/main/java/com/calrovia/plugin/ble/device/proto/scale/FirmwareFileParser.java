/*
 * Turns a .bin firmware file into the list of images that DfuUpgrader sends. Each image's payload
 * is the image bytes plus 4 trailing bytes, and each image also records its count of 20-byte
 * chunks. For models whose name contains "GBF", up to three section descriptors at bytes 32, 64
 * and 96 become application, SoC and Wi-Fi images; any other model sends the whole file as one
 * application image with a checksum appended. calcPercent turns sent and total chunk counts into a
 * progress percentage.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import com.calrovia.plugin.ble.data.LSUpdateType;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileParser;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FirmwareFileParser {


    /**
     * The payload is the whole file followed by the first 4 checksum bytes, and offset records the
     * chunk count; e.g. 96 + 4 = 100 bytes gives 5 chunks.
     */
    private static FileParser buildPackage(String filename, byte[] data) {
        int dataLen = data.length;
        FileParser fileParser = new FileParser();
        fileParser.setFileName(filename);
        fileParser.setDataLength(dataLen);
        byte[] checksum = ByteUtils.computeChecksum(data);
        byte[] payload = new byte[dataLen + 4];
        System.arraycopy(data, 0, payload, 0, dataLen);
        System.arraycopy(checksum, 0, payload, dataLen, 4);
        fileParser.setPayload(payload);
        int offset = (int) Math.ceil(payload.length / 20.0);
        fileParser.setOffset(offset);
        return fileParser;
    }


    /**
     * Reads the descriptor at bytePosition big-endian: 4 tag bytes kept as extra, then data size,
     * data offset, flags and 16 skipped bytes. It returns null unless both size and offset are
     * positive; e.g. a 1000-byte section plus its 4 big-endian flag bytes gives 1004 bytes and 51
     * chunks.
     */
    private static FileParser parseSectionAt(String filename, byte[] fileBytes, int bytePosition) {
        ByteBuffer buffer = ByteBuffer.wrap(fileBytes).order(ByteOrder.BIG_ENDIAN);
        byte[] seg0 = new byte[bytePosition];
        buffer.get(seg0, 0, seg0.length);
        byte[] seg = new byte[4];
        buffer.get(seg, 0, seg.length);
        int dataSize = buffer.getInt();
        int dataOffset = buffer.getInt();
        if (dataSize > 0 && dataOffset > 0) {
            FileParser fileParser = new FileParser();
            fileParser.setFileName(filename);
            fileParser.setExtra(seg);
            fileParser.setDataLength(dataSize);
            int flags = buffer.getInt();
            fileParser.setFlags(flags);
            byte[] seg1 = new byte[16];
            buffer.get(seg1, 0, seg1.length);
            byte[] payload = new byte[dataSize + 4];
            System.arraycopy(fileBytes, dataOffset, payload, 0, dataSize);
            byte[] si = ByteBuffer.allocate(4).putInt(fileParser.getFlags()).array();
            System.arraycopy(si, 0, payload, dataSize, 4);
            fileParser.setPayload(payload);
            int offset = (int) Math.ceil(payload.length / 20.0);
            fileParser.setOffset(offset);
            return fileParser;
        }
        return null;
    }


    /**
     * Returns null for a missing path, a path that is not a regular file, a name not ending in
     * .bin, an unreadable file or any exception. The GBF branch can return an empty list, which
     * loadFirmware also rejects.
     */
    public static List<FileParser> parseFirmwareFile(File file, String model) {
        try {
            if (file == null || !file.isFile() || !file.exists()) {
                return null;
            }
            byte[] fileBytes = readFileBytes(file);
            if (!file.getName().endsWith(".bin") || fileBytes == null) {
                return null;
            }
            List<FileParser> fileParsers = new ArrayList<>();
            FileParser application, soc;
            String filename = file.getName();
            if (model != null && model.contains("GBF")) {
                application = parseSectionAt(filename, fileBytes, 32);
                soc = parseSectionAt(filename, fileBytes, 64);
                FileParser wifi = parseSectionAt(filename, fileBytes, 96);
                if (application != null) {
                    application.setLabel(model);
                    application.setUpdateType(LSUpdateType.Application);
                    fileParsers.add(application);
                }
                if (soc != null) {
                    soc.setLabel(model);
                    soc.setUpdateType(LSUpdateType.Soc);
                    fileParsers.add(soc);
                }
                if (wifi == null) {
                    return fileParsers;
                }
                wifi.setLabel(model);
                wifi.setUpdateType(LSUpdateType.Wifi);
                fileParsers.add(wifi);
                return fileParsers;
            } else {
                application = buildPackage(filename, fileBytes);
                application.setUpdateType(LSUpdateType.Application);
                application.setLabel(model);
                // A null extra makes buildImageHeader use the size-plus-label layout for this
                // image.
                application.setExtra(null);
                fileParsers.add(application);
                return fileParsers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sizes the result from available() and fills it in 1 KB reads until read returns no more
     * bytes; it returns null on any exception.
     */
    private static byte[] readFileBytes(File file) {
        int len;
        int bytes;
        byte[] buffer = new byte[1024];
        byte[] fileBytes = null;
        try {
            InputStream in = new FileInputStream(file);
            fileBytes = new byte[in.available()];
            bytes = 0;
            do {
                len = in.read(buffer);
                if (len <= 0) {
                    break;
                }
                System.arraycopy(buffer, 0, fileBytes, bytes, len);
                bytes += len;
            }
            while (true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileBytes;
    }


    public static int calcPercent(int totalDataPkgNum, int currentNum) {
        // Fewer than 100 frames make perUnit zero, so those are scaled directly below.
        int perUnit = totalDataPkgNum / 100;
        // A current count at or past the total always gives 100.
        if (totalDataPkgNum == currentNum || currentNum > totalDataPkgNum) {
            return 100;
        }
        // For example, 10 of 50 frames gives 10 * 100 / 50 = 20%.
        if (perUnit == 0) {
            return currentNum * 100 / totalDataPkgNum;
        }
        if (currentNum % perUnit >= perUnit) {
            return 0;
        }
        // For example, 51 of 250 frames gives perUnit 2 and 25%, while 149 of 150 gives 149, which
        // is capped at 99 below.
        int percent = currentNum / perUnit;
        if (percent == 100 || percent > 100) {
            percent = 99;
        }
        return percent;
    }
}
