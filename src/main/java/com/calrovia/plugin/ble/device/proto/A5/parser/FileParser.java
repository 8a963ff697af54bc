/*
 * Holds an update image in memory, read from a file or taken from a message byte array, and hands
 * it out in slices for transfer. getBlock cuts chunks of blockSize times a block count. getItemAt
 * cuts chunks of itemSize times itemCount and also tags each chunk with its offset, size and
 * CRC32. Both methods read the shared data and dataLength, split each chunk into equal pieces,
 * flag the final short chunk as last, and return an end-marker block for an offset at or past
 * dataLength.
 */
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSUpdateType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileParser {

    private File file;
    private byte[] data;
    private int headLength;
    private int dataLength;
    private int blockSize;
    private int offset;
    private int flags;
    private LSUpdateType updateType;
    private String fileName;
    private byte[] extra;
    private int itemSize;
    private int itemCount;

    /**
     * CRC32 of the whole image, narrowed to int; only the path-or-message constructor sets it.
     */
    private int crc;
    private String label;

    private byte[] payload;

    public FileParser() {
    }

    /**
     * If reading fails, data is null and dataLength stays 0. itemSize and itemCount are not set
     * here, so setItemSize and setItemCount must be called before getItemAt.
     */
    public FileParser(File file, int headLength, int blockSize) {
        this.file = file;
        this.headLength = headLength;
        this.blockSize = blockSize;
        dataLength = 0;
        data = readFile(file);
        fileName = file.getName();
        if (data != null) {
            dataLength = data.length;
        }
    }

    /**
     * A non-null path takes precedence over msg; otherwise msg itself becomes the image, named
     * msg.bin. Both paths default to 20-byte items, 10 per chunk, which gives getItemAt 200-byte
     * chunks.
     */
    public FileParser(String filePath, byte[] msg) {
        this.file = null;
        if (filePath != null) {
            file = new File(filePath);
            dataLength = 0;
            data = readFile(file);
            fileName = file.getName();
            if (data != null) {
                dataLength = data.length;
                crc = (int)ByteUtils.crc32(data);
            }
        }else {
            // Returning here skips the item defaults, so itemSize and itemCount stay 0 and data
            // stays null.
            if (msg == null || msg.length <= 0) return;
            dataLength = 0;
            data = msg;
            fileName = "msg.bin";
            dataLength = data.length;
            crc = (int)ByteUtils.crc32(data);
        }
        itemSize = 20;
        itemCount = 10;
    }

    /**
     * Sizes the buffer from available() and reads until read returns 0 or -1; the finally block
     * closes the stream on success and on failure.
     */
    private byte[] readFile(File file) {
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(file);
            buffer = new byte[fis.available()];
            while (true) {
                int len = fis.read(buffer);
                if (len <= 0) break;
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception; no data is returned then.
        return null;
    }

    /**
     * Uses the blockSize argument, not the field; for example, itemIndex 30, blockIndex 10 and
     * blockSize 40 give 20 / 40.0 = 0.5.
     */
    public float progress(int blockIndex, int itemIndex, int blockSize) {
        return (itemIndex - blockIndex) / (blockSize * 1.0f);
    }

    /**
     * blockSize times blocks must be non-zero or the division throws. Example with dataLength
     * 1000, blockSize 128 and blocks 4: at offset 0, 1000 / 512 = 1, so a full 512-byte chunk
     * comes back not last. At offset 512, 488 / 512 = 0, so the 488 remaining bytes come back
     * marked last.
     */
    public FileBlock getBlock(int offset, int blocks) {
        if (offset < 0) {
            return null;
        }
        if (offset >= this.dataLength) {
            return new FileBlock(true);
        }
        int onceBlockSize = this.blockSize * blocks;
        int remainSize = this.dataLength - offset;
        int lastBlock = remainSize / onceBlockSize;
        if (lastBlock > 0) {
            byte[] blockBytes = new byte[onceBlockSize];
            System.arraycopy(this.data, offset, blockBytes, 0, onceBlockSize);
            ArrayList<byte[]> byteBlocks = ByteUtils.splitBytes(blockBytes, this.blockSize);
            FileBlock blockInfo = new FileBlock(byteBlocks, onceBlockSize);
            blockInfo.setLastBlock(false);
            return blockInfo;
        } else {
            byte[] blockBytes = new byte[remainSize];
            System.arraycopy(this.data, offset, blockBytes, 0, remainSize);
            ArrayList<byte[]> byteBlocks = ByteUtils.splitBytes(blockBytes, this.blockSize);
            FileBlock blockInfo = new FileBlock(byteBlocks, remainSize);
            blockInfo.setLastBlock(true);
            return blockInfo;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUpdateType(LSUpdateType updateType) {
        this.updateType = updateType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Moves only the bound the slicing methods check; a value above data.length makes their
     * arraycopy throw.
     */
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    /**
     * Hex CRC32 of data[offset, offset + length); the range must lie inside data or arraycopy
     * throws.
     */
    public byte[] readChecked(int offset, int length) {
        byte[] parts = new byte[length];
        System.arraycopy(this.data, offset, parts, 0, length);
        return ByteUtils.crc32Hex(parts);
    }

    public LSUpdateType getUpdateType() {
        return updateType;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Yields headLength bytes: the start of data, or all zeros when data is null or no longer than
     * headLength.
     */
    public byte[] getHeadBytes() {
        byte[] bytes = new byte[headLength];
        if (data == null || headLength >= data.length) return bytes;
        System.arraycopy(data, 0, bytes, 0, headLength);
        return bytes;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getCrc() {
        return crc;
    }

    /**
     * Slices like getBlock, with itemSize times itemCount per chunk. Unlike getBlock it does not
     * check for a negative offset, which reaches arraycopy and throws. Example with the defaults
     * and dataLength 450: at offset 400, 50 / 200 = 0, so a last block of 50 bytes at offset 400
     * comes back.
     */
    public FileBlock getItemAt(int offset) {
        if (offset >= this.dataLength) {
            return new FileBlock(true);
        }
        int onceBlockSize = this.itemSize * itemCount;
        int remainSize = this.dataLength - offset;
        int lastBlock = remainSize / onceBlockSize;
        if (lastBlock > 0) {
            byte[] blockBytes = new byte[onceBlockSize];
            System.arraycopy(this.data, offset, blockBytes, 0, onceBlockSize);
            ArrayList<byte[]> byteBlock = ByteUtils.splitBytes(blockBytes, this.itemSize);
            FileBlock blockInfo = new FileBlock(byteBlock, onceBlockSize);
            blockInfo.setLastBlock(false);
            blockInfo.setSize(onceBlockSize);
            blockInfo.setOffset(offset);
            blockInfo.setCrc((int) ByteUtils.crc32(blockBytes));
            return blockInfo;
        } else {
            byte[] blockBytes = new byte[remainSize];
            System.arraycopy(this.data, offset, blockBytes, 0, remainSize);
            ArrayList<byte[]> byteBlock = ByteUtils.splitBytes(blockBytes, this.itemSize);
            FileBlock blockInfo = new FileBlock(byteBlock, remainSize);
            blockInfo.setLastBlock(true);
            blockInfo.setSize(remainSize);
            blockInfo.setOffset(offset);
            blockInfo.setCrc((int) ByteUtils.crc32(blockBytes));
            return blockInfo;
        }
    }

    public int getFlags() {
        return flags;
    }

    public File getFile() {
        return file;
    }
}
