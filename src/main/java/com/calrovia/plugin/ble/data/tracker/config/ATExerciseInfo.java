/*
 * Decodes a count-prefixed list of exercise codes. The first byte gives how many codes follow, and
 * each following byte is mapped through ATExerciseType.getDataType and appended to the list.
 * Nothing is encoded: encodeCmdBytes returns null, countOfItem returns 0, and type is never
 * assigned here.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.ATExerciseType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc：tracker exercise item
 */
public class ATExerciseInfo extends ATConfigItem {
    private int count;
    private List<ATExerciseType> exerciseItems;

    public ATExerciseInfo(byte[] valueBytes) {
        if (null != valueBytes && valueBytes.length > 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
                count = ByteUtils.toUnsigned(buffer.get());
                exerciseItems = new ArrayList<>();
                int length = count;
                // The do-while reads at least one code even when count is 0, and the decrement to
                // -1 then ends the loop. Bytes 2, 5, 9 give count 2 and items for codes 5 and 9.
                // If the payload is shorter than the count says, the read that runs past the end
                // throws. The exception is caught, and the list keeps the codes read before it.
                do {
                    int sport = ByteUtils.toUnsigned(buffer.get());
                    ATExerciseType dataType = ATExerciseType.getDataType(sport);
                    exerciseItems.add(dataType);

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
        return null;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public List<ATExerciseType> getExerciseItems() {
        return exerciseItems;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExerciseItems(List<ATExerciseType> exerciseItems) {
        this.exerciseItems = exerciseItems;
    }

    @Override
    public String toString() {
        return "ATExerciseInfo{" +
                ", count=" + count +
                ", exerciseItems=" + exerciseItems +
                '}';
    }
}
