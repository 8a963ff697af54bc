/*
 * Decodes a watch-face summary payload into three groups of face indexes: static, dynamic and
 * fixed. Each group arrives as a count byte followed by that many index bytes. The constructor
 * does all the parsing in one pass. The getters and setters only expose or replace the resulting
 * fields. The overridden command methods return fixed values, so this item is only decoded, never
 * encoded.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 表盘信息
 */
public class ATWatchFaceSummary extends ATConfigItem{

    /**
     * 静态表盘数量
     */
    private int countOfStatic;

    /**
     * 静态表盘下标
     */
    private List<Integer> staticIndex;

    /**
     * 动态表盘数量
     */
    private int countOfDynamic;

    /**
     * 动态表盘下标
     */
    private List<Integer> dynamicIndex;

    /**
     * 自定义表盘数量
     */
    private int countOfFixed;

    /**
     *  自定义表盘下标
     */
    private List<Integer> fixedIndex;

    public ATWatchFaceSummary(byte[] data){
        // Null or empty data leaves every count at 0, every list null and type unset.
        if (data != null && data.length > 0){
            type = 0x33;

            try {
                // Big-endian order has no effect here because only single bytes are read.
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                countOfStatic = ByteUtils.toUnsigned(buffer.get());
                // A zero count leaves the list null rather than empty, so callers must null-check
                // the list getters. Example: data {2, 5, 7, 0, 1, 3} yields static [5, 7], a
                // dynamic count of 0 with a null list, and fixed [3].
                if (countOfStatic > 0){
                    staticIndex = new ArrayList<>();
                    for(int index = 0; index < countOfStatic; index++){
                        staticIndex.add(ByteUtils.toUnsigned(buffer.get()));
                    }
                }
                countOfDynamic = ByteUtils.toUnsigned(buffer.get());
                if (countOfDynamic > 0){
                    dynamicIndex = new ArrayList<>();
                    for(int index =0; index < countOfDynamic; index++){
                        dynamicIndex.add(ByteUtils.toUnsigned(buffer.get()));
                    }
                }
                countOfFixed = ByteUtils.toUnsigned(buffer.get());
                if (countOfFixed > 0){
                    fixedIndex = new ArrayList<>();
                    for(int index = 0; index < countOfFixed; index++){
                        fixedIndex.add(ByteUtils.toUnsigned(buffer.get()));
                    }
                }
            } catch (Exception e){
                // If the data ends early, ByteBuffer throws BufferUnderflowException, which is
                // printed and swallowed here. Groups already read keep their values and later
                // counts stay 0. A partly filled list keeps only the indexes read so far, even
                // though its count holds the full number from the payload.
                e.printStackTrace();
            }
        }
    }

    public int getCountOfDynamic(){
        return countOfDynamic;
    }

    public int getCountOfFixed(){
        return countOfFixed;
    }

    public int getCountOfStatic(){
        return countOfStatic;
    }

    public List<Integer> getDynamicIndex(){
        return dynamicIndex;
    }

    public List<Integer> getFixedIndex(){
        return fixedIndex;
    }

    public List<Integer> getStaticIndex(){
        return staticIndex;
    }

    /**
     * Setters do not keep a count and its list in step; changing one leaves the other as it is.
     */
    public void setCountOfDynamic(int countOfDynamic){
        this.countOfDynamic = countOfDynamic;
    }

    public void setCountOfFixed(int countOfFixed) {
        this.countOfFixed = countOfFixed;
    }

    public void setCountOfStatic(int countOfStatic) {
        this.countOfStatic = countOfStatic;
    }

    public void setDynamicIndex(List<Integer> dynamicIndex) {
        this.dynamicIndex = dynamicIndex;
    }

    public void setFixedIndex(List<Integer> fixedIndex) {
        this.fixedIndex = fixedIndex;
    }

    public void setStaticIndex(List<Integer> staticIndex) {
        this.staticIndex = staticIndex;
    }

    /**
     * countOfItem and getCmd report 0 and encodeCmdBytes returns null, so this item cannot be
     * turned back into a command.
     */
    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public int getCmd(){
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes(){
        return null;
    }

    @Override
    public String toString() {
        return "ATWatchFaceSummary{" +
                "countOfStatic=" + countOfStatic +
                ", staticIndex=" + staticIndex +
                ", countOfDynamic=" + countOfDynamic +
                ", dynamicIndex=" + dynamicIndex +
                ", countOfFixed=" + countOfFixed +
                ", fixedIndex=" + fixedIndex +
                '}';
    }
}
