// Stand-in for the tracker SDK's FileBlock, which no registry serves: one block of a file sent to a tracker, cut into
// the chunks written one by one, with its size, offset and CRC-32; or the mark that the whole file has been read.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import java.util.ArrayList;

public class FileBlock {
    public ArrayList<byte[]> chunks;
    private boolean complete;
    private boolean lastBlock;
    private int blockSize;
    private int offset;
    private int blockCrc;

    public FileBlock(boolean complete) {
        this.complete = complete;
    }

    public FileBlock(ArrayList<byte[]> chunks, int blockSize) {
        this.chunks = chunks;
        this.blockSize = blockSize;
    }

    public ArrayList<byte[]> getChunks() {
        return chunks;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setLastBlock(boolean lastBlock) {
        this.lastBlock = lastBlock;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBlockCrc() {
        return blockCrc;
    }

    public void setCrc(int blockCrc) {
        this.blockCrc = blockCrc;
    }

    @Override
    public String toString() {
        return "FileBlock{complete=" + complete + ", lastBlock=" + lastBlock + ", blockSize=" + blockSize
                + ", offset=" + offset + ", blockCrc=" + blockCrc + '}';
    }
}
