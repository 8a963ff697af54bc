package it.norsalio.mmc.core.util;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Generic utility class.
 */
@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted", "unused"})
public class MmcUtils {

    /**
     * Concat two arrays of T types.
     *
     * @param first  first array.
     * @param second second array.
     * @param <T>    The type of the arrays.
     * @return resulting array.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        // Null is returned when both inputs are null or empty.
        T[] result = null;

        // First array check
        if (first == null || first.length == 0) {
            if (second != null && second.length > 0) {
                // The input array itself is returned, not a copy, so later changes to it show in
                // the result.
                return second;
            }
        } else if (second == null || second.length == 0) {
            return first;
        } else {
            // copyOf keeps the runtime component type of the first array, so the concatenation has
            // the same array type as first.
            result = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, result, first.length, second.length);
        }

        return result;
    }

    /**
     * Concat two byte arrays.
     *
     * @param first  first array.
     * @param second second array.
     * @return resulting array.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // Null is returned when both inputs are null or empty.
        byte[] result = null;

        // First byte array check
        if (first == null || first.length == 0) {
            if (second != null && second.length > 0) {
                // The input array itself is returned, not a copy, so later changes to it show in
                // the result.
                return second;
            }
        } else if (second == null || second.length == 0) {
            return first;
        } else {
            result = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, result, first.length, second.length);
        }

        return result;
    }

    /**
     * Returns a list containing the common values of two lists of T types.
     *
     * @param first  first list.
     * @param second second list.
     * @param <T>    Type of both lists.
     * @return list of common values.
     */
    public static <T> List<T> intersection(List<T> first, List<T> second) {
        List<T> intersection = new ArrayList<>();

        // A null or empty list on either side gives an empty list, never null.
        if (first == null || first.isEmpty() || second == null || second.isEmpty()) {
            return intersection;
        }

        for (T entity : first) {
            // Keeps the order of first and drops duplicates; the contains checks make this
            // quadratic in list size.
            if (second.contains(entity) && !intersection.contains(entity)) {
                intersection.add(entity);
            }
        }

        return intersection;
    }

    /**
     * Checks if a given bit flag is checked or not.
     *
     * @param b byte check.
     * @param i bit flag position to check.
     * @return true if bit flag at given position is checked, false otherwise.
     */
    public static boolean checkBit(byte b, int i) {
        // Bits are numbered from 0 as the least significant; BigInteger sign-extends, so for a
        // negative byte any i of 7 or more is true.
        return BigInteger.valueOf(b).testBit(i);
    }

    /**
     * Returns a short value of a given part of a byte array for given ByteOrder and starting position.
     *
     * @param byteArray byte array.
     * @param byteOrder ByteOrder.
     * @param position  position of the byte array.
     * @return short value.
     */
    public static short byteArrayToShort(byte[] byteArray, ByteOrder byteOrder, int position) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(byteOrder);
        // Needs two bytes from position onward, or BufferUnderflow/IndexOutOfBounds is thrown.
        bb.put(byteArray, position, 2);
        // Reads with an absolute index, so the buffer position left by put does not matter.
        return bb.getShort(0);
    }

    /**
     * Convert from byte array to short array.
     *
     * @param byteArray byte array to convert.
     * @param byteOrder ByteOrder.
     * @return short array.
     */
    public static short[] byteArrayToShortArray(byte[] byteArray, ByteOrder byteOrder) {
        if (byteArray == null) {
            return null;
        }

        // A trailing odd byte is dropped: 5 bytes give 2 shorts.
        short[] shorts = new short[byteArray.length / 2];
        ByteBuffer.wrap(byteArray).
                order(byteOrder).
                asShortBuffer().get(shorts);

        return shorts;
    }

    /**
     * Convert from short array to byte array.
     *
     * @param shortArray short array to convert.
     * @param byteOrder  ByteOrder
     * @return byte array.
     */
    public static byte[] shortArrayToByteArray(short[] shortArray, ByteOrder byteOrder) {
        if (shortArray == null) {
            return null;
        }

        // Two bytes per short, written in the requested byte order.
        byte[] bytes = new byte[shortArray.length * 2];
        ByteBuffer.wrap(bytes).
                order(byteOrder).
                asShortBuffer().put(shortArray);

        return bytes;
    }

    /**
     * Convert from int to byte array.
     *
     * @param i         int to convert.
     * @param byteOrder ByteOrder
     * @return byte array.
     */
    public static byte[] intToByteArray(int i, ByteOrder byteOrder) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(byteOrder);
        // In BIG_ENDIAN order, 1 gives {0, 0, 0, 1}.
        return bb.putInt(i).array();
    }

    /**
     * Convert from short to byte array.
     *
     * @param s         short to convert.
     * @param byteOrder ByteOrder
     * @return byte array.
     */
    public static byte[] shortToByteArray(short s, ByteOrder byteOrder) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(byteOrder);
        return bb.putShort(s).array();
    }

    /**
     * Get the resource id of a given resource class by its declared field String.
     *
     * @param fieldName     field name of the resource (in R layout).
     * @param resourceClass R resource class (layout, string, drawable...).
     * @return the resource id, or -1 if error.
     */
    public static int getResourceId(String fieldName, Class<?> resourceClass) {
        try {
            Field idField = resourceClass.getDeclaredField(fieldName);
            // A static field is read, so the argument given to getInt is ignored.
            return idField.getInt(idField);
        } catch (Exception e) {
            Timber.e(e, "Error retrieving the %s %s resource id", fieldName,
                    resourceClass.getCanonicalName());
        }
        // Any failure, such as an unknown name, is logged and returns -1.
        return -1;
    }
}
