package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The abstract record stands for every meter's record.
 */
public abstract class AbstractRecord {
    /**
     * The list passed to the constructor is stored as given and returned by getRawRxCmdList, so
     * changes made by either side show up in every string built from it.
     */
    private List<int[]> mRawRxCmdList;
    
    // Values of additional sub-arguments
    public PCLinkLibraryEnum.BloodGlucoseType mSubArgType;
    public PCLinkLibraryEnum.BloodGlucoseType mSubArgType2;
    public double mSubArgLow;
    public double mSubArgHigh;
    public double mSubArgValue;

    public PCLinkLibraryEnum.BloodGlucoseType mSubArg2Type;
    public PCLinkLibraryEnum.BloodGlucoseType mSubArg2Type2;
    public double mSubArg2Low;
    public double mSubArg2High;
    public double mSubArg2Value;

    /**
     * The abstract record stands for every meter's record.
     *
     * @param pRawRxCmdList (The raw receiving commands)
     * <p> {@code List<int[]>}
     */
    public AbstractRecord(List<int[]> pRawRxCmdList) {
        this.mRawRxCmdList = pRawRxCmdList;
    }

    /**
     * Convert the raw receiving commands to string for displaying.
     *
     * @param pIntArray (An integer array of received bytes)
     * <p> {@code int[]}
     *
     * @return {@code String}
     */
    public String convertRawRxCmdToFormatString(int[] pIntArray) {
        // Arrays.toString gives "[1, 2, 3]"; stripping brackets and spaces yields "1,2,3", and a
        // null array yields "null".
        return Arrays.toString(pIntArray).replace("[", "").replace("]", "").replaceAll(" ", "");
    }

    /**
     * Convert the raw receiving commands to string for displaying.
     *
     * @return {@code String}
     */
    public final String convertrawRxCmdListToString() {
        StringBuilder sb = new StringBuilder();
        // An empty list yields an empty string; each array is joined with a comma except the last,
        // so {1,2} and {3} give "1,2,3".
        for (int i = 0; i < mRawRxCmdList.size(); i++) {
            int[] curIntArray = mRawRxCmdList.get(i);
            if (i != mRawRxCmdList.size() - 1) {
                sb.append(convertRawRxCmdToFormatString(curIntArray)).append(",");
            } else {
                sb.append(convertRawRxCmdToFormatString(curIntArray));
            }
        }
        return sb.toString();
    }

    /**
     * Get the raw receiving commands.
     * <p> {@code List<int[]>}
     */
    public final List<int[]> getRawRxCmdList() {
        return mRawRxCmdList;
    }

    /**
     * Get the raw receiving commands(List<int[]>) as a string; commands of exactly 8 bytes
     * exclude their first two and last two bytes.
     *
     * @return {@code String}
     */
    public final String trimVelveriaBusHeaderAndTailFromrawRxCmdListAndConvertToString() {
        StringBuilder mStringBuilder = new StringBuilder("");
        for (int[] rawCmdRx : mRawRxCmdList) {
            int tempIndex = 0;
            // Only arrays of exactly 8 values lose two leading and two trailing values, so
            // {a,b,c,d,e,f,g,h} contributes "c,d,e,f,"; other lengths are written whole.
            if (rawCmdRx.length == 8) {
                tempIndex = 2;
                for (int i = tempIndex; i < rawCmdRx.length - 2; i++) {
                    mStringBuilder.append(rawCmdRx[i]).append(",");
                }
            } else {
                for (int i = tempIndex; i < rawCmdRx.length; i++) {
                    mStringBuilder.append(rawCmdRx[i]).append(",");
                }
            }
        }
        // Drops the trailing comma; an empty list, or arrays that add nothing, leave the builder
        // empty and this throws StringIndexOutOfBoundsException.
        return mStringBuilder.substring(0, mStringBuilder.length() - 1);
    }

    /**
     * Get the raw receiving commands(List<int[]>) as a string; commands starting with 0x51
     * exclude their first two bytes.
     *
     * @return {@code String}
     */
    public final String trimVelveriaBusHeaderAndTailFromrawRxCmdListAndConvertToStringFor1035() {
        StringBuilder mStringBuilder = new StringBuilder("");
        for (int[] rawCmdRx : mRawRxCmdList) {
            // Arrays whose first value is 0x51 skip two leading values; an empty array throws
            // ArrayIndexOutOfBoundsException here.
            int tempIndex = (rawCmdRx[0] == 0x51) ? 2 : 0;
            mStringBuilder.append(convertBytesToStr(rawCmdRx, tempIndex)).append(",");
        }
        // Removes the separator appended after the last array; an empty list makes the builder
        // empty and this call throws.
        return mStringBuilder.substring(0, mStringBuilder.length() - 1);
    }

    /**
     * Convert received byte array to a string that composed by comma and ditinguish each
     * element in the raw data.
     *
     * @param rawCmdRx (Array of received bytes.)
     * <p> {@code int[]}
     * @param offset   (Index of the first byte to convert)
     * <p> {@code int}
     *
     * @return {@code String}
     */
    private String convertBytesToStr(int[] rawCmdRx, int offset) {
        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = offset; i < rawCmdRx.length; i++) {
            // Masking with 0xFF keeps each value in 0..255, so -1 prints as 255 and 0x1FF prints
            // as 255.
            mStringBuilder.append(String.valueOf(rawCmdRx[i] & 0xFF)).append(",");
        }
        // If offset reaches the array length nothing is appended and deleting at index -1 throws
        // StringIndexOutOfBoundsException.
        mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
        return mStringBuilder.toString();
    }
}
