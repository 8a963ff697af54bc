package com.calrovia.plugin.ble.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteUtils {
    /**
     * 字节数组转字符串
     *
     * @param data 字符
     * @return String
     */
    public static String bytesToCharString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] arr = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            // Casting a byte to char sign-extends, so bytes 0x80..0xFF become chars
            // 0xFF80..0xFFFF. trim() removes leading and trailing chars up to a space, including
            // NUL padding.
            arr[i] = (char) data[i];
        }
        String str = "";
        for (char item : arr) {
            str += item;
        }
        return str.trim();
    }

    /**
     * 百百分比（无小数点）
     *
     * @param value 当前值
     * @param total 总数
     * @return double 百分比
     */
    public static double percent(int value, int total) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);  //指定结果保留小数点后几位，这里为0
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Float division never throws, so a total of 0 yields Infinity, or NaN when value is also
        // 0.
        float inValue = value;
        float te = inValue / total;

        return te * 100;
    }

    private static float roundSignificant(float value, int digits) {
        BigDecimal bd = new BigDecimal(value);
        // The scale is the significant digits minus the integer digits, so 123.456789 with 6
        // digits is rounded to 3 decimals.
        bd = bd.setScale(digits - countIntegerDigits(value), RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * This counts the characters before the decimal point in String.valueOf, so a minus sign is
     * counted as a digit.
     */
    private static int countIntegerDigits(float value) {
        String str = String.valueOf(value);
        if (str.contains(".")) {
            return str.indexOf(".");
        }
        return 0;
    }

    private static int countDecimals(float value) {
        String str = String.valueOf(value);
        if (str.contains(".")) {
            return str.length() - str.indexOf(".") - 1;
        }
        return 0;
    }

    /**
     * Convert to an unsigned integer.
     *
     * @param b the signed binary
     * @return the value in the range 0..255
     */
    public static int toUnsigned(final byte b) {
        return b & 0xff;
    }

    private static String scaledHex(float value) {
        int decimals = countDecimals(value);

        for (int i = 0; i < decimals; i++) {
            value *= 10;
        }
        int scaledInt = (int) value;
        return Integer.toHexString(scaledInt);
    }

    public static String repeatZeros(final int size) {
        StringBuilder zeros = new StringBuilder();
        if (size <= 0) {
            return "";
        }
        for (int i = 0; i < size; i++) {
            zeros.append("0");
        }
        return zeros.toString();
    }

    public static byte charToNibble(final char c) {
        // Gives -1 for anything but 0-9 and A-F, including lowercase.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private static int hexDigitValue(char character, int i) {
        int digit = Character.digit(character, 16);
        if (digit == -1) {
            throw new java.lang.RuntimeException(
                    "Illegal hexadecimal character " + character + " at index " + i);
        }
        return digit;
    }

    public static int shortToUnsigned(final short data) {
        return data & 0xffff;
    }

    /**
     * Formats the given number according the given number of digits.
     *
     * @param original the original value
     * @param digits   the number of digits
     * @return the number with the given number of digits.
     */
    public static String formatDecimal(final double original, final int digits) {
        if (digits == 0) {
            return String.valueOf(Math.round(original));
        } else {
            return String.valueOf(Math.round(original * Math.pow(10, digits))
                                    / Math.pow(10, digits));
        }
    }


    /**
     * Converts the given float to a hex string: one byte holding the negated number of
     * decimal places (the power-of-ten exponent), followed by the scaled mantissa padded
     * to at least 3 bytes.
     *
     * @param value The float number to be converted
     * @return String with the exponent byte followed by the mantissa bytes.
     */
    public static String floatToHex(float value) {
        // rounding to 6 significant digits
        value = roundSignificant(value, 6);

        String exp = Integer.toHexString(-countDecimals(value) & 0xff);

        String man = scaledHex(value);
        if (man.length() < 6) {  // we 3 bytes for mantissa which means 6 hex characters
            man = repeatZeros(6 - man.length()) + man;
        }
        return exp + man;
    }

    /**
     * Returns the hex string mac-address standard, such as "00:A0:50:93:83:C9".
     *
     * @param hexString without separator
     * @return The string with separator.
     */
    public static String formatMacAddress(String hexString) {
        // Input that already has a colon is returned unchanged. An odd length leaves a
        // one-character last group.
        if (hexString == null || hexString.length() <= 0 || hexString.contains(":")) {
            return hexString;
        }
        List<String> items = splitString(hexString, 2);
        if (items != null) {
            int count = items.size();
            StringBuffer buffer = new StringBuffer();

            for (String item : items) {
                buffer.append(item);
                if (count > 1) {
                    buffer.append(":");
                    count--;
                }
            }
            return buffer.toString().toUpperCase();
        }
        return hexString;
    }

    /**
     * Prepends the zeros string if result has less characters then totalWidth.
     *
     * @param result     Hex string.
     * @param totalWidth total width of hex string.
     * @return Hex string.
     */
    public static String padLeftZeros(String result, int totalWidth) {
        StringBuilder builder = new StringBuilder();
        if (result != null && result.length() > 0) {
            if (result.length() < totalWidth) {
                int len = totalWidth - result.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        builder.append("0");
                    }
                }
            }
            builder.append(result);
        }
        return builder.toString();
    }

    /**
     * Pad srcString's right with padChar to length totalWidth
     *
     * @param srcString String
     * @param totalWidth new len
     * @param padChar pad char
     * @return String  new string
     */
    private static String padRightWithChar(String srcString, int totalWidth, char padChar) {
        // This adds one character per recursive call, so the recursion depth equals the padding
        // length.
        while (totalWidth > srcString.length()) {
            srcString += padChar;
            return padRightWithChar(srcString, totalWidth, padChar);
        }
        return srcString;
    }

    /**
     * Converts the input byte array into a String object. If bytes is null, an empty string is returned.
     *
     * @param bytes Byte array to be converted.
     * @return String Converted from the byte array.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] arr = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            arr[i] = (char) bytes[i];
        }
        String str = "";
        for (char item : arr) {
            str += item;
        }
        return str.trim();
    }

    /**
     * Converts the input data into equally sized arrays of bytes depending on the sizeWantToGet.
     *
     * @param src           Byte array to be split.
     * @param sizeWantToGet split size.
     * @return ArrayList byte arrays that after splitting.
     */
    public static ArrayList<byte[]> splitBytes(byte[] src, int sizeWantToGet) {
        // When the length is an exact multiple of sizeWantToGet, the strict comparison leaves the
        // final full piece to the line after the loop. Otherwise that line takes the shorter
        // remainder. For 10 bytes in pieces of 4, the sizes are 4, 4 and 2.
        if (src == null || src.length == 0) {
            return null;
        }
        ArrayList<byte[]> ret = new ArrayList<byte[]>();
        int n = src.length;
        int i = 0;
        while (i < n - sizeWantToGet) {
            ret.add(Arrays.copyOfRange(src, i, i + sizeWantToGet));
            i += sizeWantToGet;
        }

        // 拿到最后剩的全部字节
        ret.add(Arrays.copyOfRange(src, i, n));

        return ret;
    }

    public static short bytesToShort(byte[] bytes, ByteOrder order) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        return ByteBuffer.wrap(bytes).order(order).getShort();
    }

    public static float intToScaledFloat(int data) {
        ByteBuffer dbuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        dbuf.order(ByteOrder.BIG_ENDIAN);
        dbuf.asIntBuffer().put(data);
        byte[] ba = dbuf.array();

        // The low nibble of the high byte is the exponent offset by 16, and the high nibble is
        // ignored. For 0xFE0004D2 the nibble is 14, giving 10^-2, and the mantissa is 1234, so the
        // result is 12.34.
        int value = toUnsigned(ba[0]);    // high byte is exponent
        int mantissa = (toUnsigned(ba[1]) << 16) + (toUnsigned(ba[2]) << 8) + toUnsigned(ba[3]);
        return (float) (mantissa * Math.pow(10, (value & 0x0f) - 16));
    }

    public static float shortToScaledFloat(short data) {
        ByteBuffer dbuf = ByteBuffer.allocate(Short.SIZE / Byte.SIZE);
        dbuf.order(ByteOrder.BIG_ENDIAN);
        dbuf.asShortBuffer().put(data);
        byte[] ba = dbuf.array();

        // The high nibble is the exponent offset by 16, and the low 12 bits are the mantissa. For
        // 0xF123 the exponent is 15-16=-1 and the mantissa is 0x123=291, so the result is 29.1.
        int value = toUnsigned(ba[0]);    // high byte is exponent
        int mantissa = (((value & 0x0f) << 8) + toUnsigned(ba[1]));
        int exponent = (value & 0xf0) >> 4;

        return (float) (mantissa * Math.pow(10, (exponent - 16)));
    }

    /**
     * Builds the 256-entry table for the reflected polynomial 0xEDB88320, processing the low bit
     * first.
     */
    private static void initCrcTable(long[] crctable) {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) {
                c = (((c & 1) == 1) ? (0xEDB88320L ^ (c >> 1)) : (c >> 1));
            }
            crctable[i] = c;
        }
    }

    public static byte[] intToBytes(int data) {
        byte[] bytes = new byte[4];

        // High byte first, which is big-endian.
        bytes[0] = (byte) ((data >> 24) & 0xff);
        bytes[1] = (byte) ((data >> 16) & 0xff);
        bytes[2] = (byte) ((data >> 8) & 0xff);
        bytes[3] = (byte) (data & 0xff);
        return bytes;
    }

    public static byte[] intToBytesOrdered(int data, ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(order);
        buffer.asIntBuffer().put(data);
        return buffer.array();
    }

    public static byte[] stringToBytes(String str) {
        if (str == null || str.length() < 0) {
            return null;
        }
        try {
            return str.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] shortToBytes(short data, ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(2).order(order);
        buffer.putShort(data);
        // After putShort the position is always 2, so both bytes are returned.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public static byte[] copyRange(byte[] src, int from, int to) {
        int newLen = to - from;
        byte[] dest = null;
        try {
            dest = new byte[newLen];  // 初始化一个新长度的数组，长度为结束位置-起始位置
            System.arraycopy(src, from, dest, 0, newLen);// 复制数组
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dest;
    }

    public static byte[] hexCharsToBytes(char[] hexChars) {
        // An odd length or a non-hex character throws instead of being skipped.
        if ((hexChars.length & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        byte[] bytes = new byte[hexChars.length >> 1];
        for (int i = 0, j = 0; j < bytes.length; j++) {
            int high = hexDigitValue(hexChars[i], i) << 4;
            i++;
            int low = hexDigitValue(hexChars[i], i);
            i++;
            bytes[j] = (byte) ((high | low) & 0xFF);
        }
        return bytes;
    }


    public static byte[] hexStringToBytesUpper(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // charToNibble only knows uppercase digits, so the input is uppercased first. An odd
        // trailing character is ignored.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToNibble(hexChars[pos]) << 4 | charToNibble(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Converts the src short to an array of bytes in big endian order.
     *
     * @param src Short to be converted.
     * @return Array of bytes.
     */
    public static byte[] shortToBytesBigEndian(short src) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((src >> 8) & 0xFF);
        bytes[1] = (byte) (src & 0xFF);
        return bytes;
    }

    public static int bytesToInt(byte[] bytes, ByteOrder order) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        return ByteBuffer.wrap(bytes).order(order).getInt();
    }

    /**
     * The register starts at 0 and is returned without a final inversion. The value fits in the
     * low 32 bits of the long. The table is rebuilt on every call.
     */
    public static long crc32(byte[] req) {
        long crctable[] = new long[256];
        initCrcTable(crctable);

        long crc = 0L;
        for (byte item : req) {
            // The byte is sign-extended, but the 0xff mask reduces the index to 0..255. The shift
            // on a non-negative long brings in zeros.
            crc = crctable[(int) ((crc ^ item) & 0xff)] ^ (crc >> 8);
        }
        return crc;
    }

    public static byte[] crc32ToBytes(byte[] req, ByteOrder order) {
        long crc = crc32(req);
        ByteBuffer buffer = ByteBuffer.allocate(4).order(order);
        // The cast keeps the low 32 bits, which hold the whole CRC.
        buffer.putInt((int) crc);
        return buffer.array();
    }

    public static List<String> splitString(String str, final int segmentLen) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        int arraySize = (str.length() + segmentLen - 1) / segmentLen;

        List<String> result = new ArrayList<String>(arraySize);
        int start = 0;
        int end = 0;
        while (start < str.length()) {
            end = (str.length() >= start + segmentLen) ? (start + segmentLen) : str.length();
            result.add(str.substring(start, end));
            start = end;
        }
        return result;
    }

    /**
     * Converts a string to a byte array with a trailing NUL byte.
     *
     * @param string String to be converted.
     * @return byte[] Converted from the string.
     */
    public static byte[] stringToNullTerminatedBytes(String string) {
        if (string == null || string.length() < 0) {
            return null;
        }
        try {
            return (string + "\0").getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the int value of the first three characters, such as 100 of String "100-007-002.0"
     * or 343 of String "3435-t01", else return  0;
     *
     * @param str String.
     * @return int value.
     */
    public static int parseLeadingInt(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            // Only the first three UTF-8 bytes are parsed. Non-digit bytes after the first make
            // parseInt throw, and the catch returns 0. A leading '-' passes the check, so "-12x"
            // gives -12.
            byte[] btBuff = str.getBytes(Charset.forName("UTF-8"));
            if (btBuff.length < 3) {
                return 0;
            }
            byte[] barr = new byte[3];
            System.arraycopy(btBuff, 0, barr, 0, barr.length);

            // Bytes above '9' (0x39) are rejected here. Anything below '0' is left for parseInt to
            // reject.
            if ((toUnsigned(barr[0]) > 0x39)) {
                return 0;
            }
            return Integer.parseInt(new String(barr, "UTF-8"), 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字节数组转十六进制
     *
     * @param data 字节数组
     * @return String 十六进制
     */
    public static String bytesToDashHex(byte[] data) {
        if (data == null) {
            return "";
        }
        String tmp = "";
        String result = "";
        for (int i = 0; i < data.length; i++) {
            tmp = Integer.toHexString((data[i] & (0xff)));
            if (tmp.length() == 1) {
                result += "0";
            }
            result += tmp;
            // 除去最后的数组，其他加 "-"
            if (i < (data.length - 1)) {
                result += "-";
            }
        }
        return result.toUpperCase();
    }

    public static byte[] stringToFixedBytes(String srcString, int totalLen) {
        if (srcString == null || srcString.length() < 0) {
            return null;
        }
        try {
            // The string is padded with the character '0', not the byte 0. If the encoded bytes
            // exceed totalLen, for example with multibyte characters, they are cut to exactly
            // totalLen bytes.
            srcString = padRightWithChar(srcString, totalLen, '0');
            byte[] src = srcString.getBytes();
            if (src.length > totalLen) {
                ByteBuffer buffer = ByteBuffer.wrap(src);
                ((Buffer) buffer).position(totalLen);
                return Arrays.copyOf(buffer.array(), buffer.position());
            }
            ByteBuffer buffer = ByteBuffer.allocate(totalLen);
            buffer.put(src);
            return buffer.array();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        String tmp;
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            tmp = Integer.toHexString((bytes[i] & (0xff)));
            if (tmp.length() == 1) {
                result += "0";
            }
            result += tmp;
        }
        return result.toUpperCase().trim();
    }

    public static String bytesToHexLower(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte item : b) {
            String hex = Integer.toHexString(item & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * An odd-length string gets a leading '0', so "ABC" is read as 0x0A, 0xBC. A non-hex character
     * makes parseInt throw NumberFormatException.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString.length() % 2 != 0) {
            hexString = "0".concat(hexString);
        }
        byte[] bytes = new byte[hexString.length() / 2];

        for (int i = 0; i < hexString.length(); i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
        }
        return bytes;
    }

    /**
     * The byte array is converted to an integer in big -end order.
     *
     * @param bytes byte[]
     * @return the int read, or 0 if there are too few bytes
     */
    public static int readIntFromBytes(byte[] bytes) {
        // Fewer than 4 bytes raises EOFException, which is caught, and 0 is returned.
        ByteArrayInputStream ba = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(ba);
        int data = 0;
        try {
            data = in.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The byte array is converted to a signed short in big -end order.
     *
     * @param bytes byte[]
     * @return the short read, or 0 if there are too few bytes
     */
    public static int readShortFromBytes(byte[] bytes) {
        // The value is signed, so {0xFF, 0xFF} gives -1. Fewer than 2 bytes returns 0.
        ByteArrayInputStream ba = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(ba);
        int data = 0;
        try {
            data = in.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 数据删除尾部的0
     *
     * @param bytes 字节数组
     * @return 去掉尾部0之后的字节数组
     */
    public static byte[] trimTrailingZeros(byte[] bytes) {
        int lastNonZeroIndex = bytes.length - 1;
        while (lastNonZeroIndex >= 0 && bytes[lastNonZeroIndex] == 0) {
            lastNonZeroIndex--;
        }
        // An all-zero or empty array yields an empty array.
        return Arrays.copyOf(bytes, lastNonZeroIndex + 1);
    }

    public static String bytesToUtf8(byte[] bytes) {
        String response = null;
        try {
            response = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 字节数组转utf8格式字符串
     *
     * @param src 字节数组
     * @return 字符串，数组为空时返回null
     */
    public static String bytesToUtf8Safe(byte[] src) {
        if (src != null && src.length > 0) {
            String response = null;
            try {
                response = new String(src, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return response;
        } else {
            return null;
        }
    }

    /**
     * Both 8-bit registers start at 255, and each byte is masked to 0..255 before mixing.
     */
    public static byte[] computeChecksum(byte[] data) {
        int high = 255;
        int low = 255;

        for (int index = 0; index < data.length; index++) {
            int mixed = (low ^ data[index]) & 255;
            int folded = mixed ^ mixed >> 4;
            // low is derived from the previous high before high is updated
            low = (high ^ folded << 4 ^ folded << 1 >> 4) & 255;
            // This must stay after the low update, because low reads the previous high.
            high = (folded ^ folded << 5) & 255;
        }

        // The two trailing zero bytes pad the checksum to 4 bytes, with high first.
        byte[] checksum = new byte[]{(byte) high, (byte) low, 0, 0};
        return checksum;
    }

    /**
     * 补0
     * @param str 原字符串
     * @param length 目标长度
     * @return 左侧补0后的字符串
     */
    public static String padStringToLength(String str, int length) {
        String result = "";
        if( str == null) return result;
        // 字符串需要补零的长度
        int dis = (length - str.length());
        for (int i = 0; i < dis; i++) {
            result += "0";
        }
        return result + str;
    }

    /**
     * Cuts the string to at most maxBytes bytes of its default encoding, then shortens it
     * further until the result is contained in the original string.
     *
     * @param str      String to cut.
     * @param maxBytes maximum number of bytes.
     * @return the cut string, or an empty string for null or empty input.
     */
    public static String truncateToByteLength(String str, int maxBytes) {
        if (str == null || str.equals("")) {
            return "";
        }
        // Bytes use the platform default charset. Cutting inside a multibyte character can decode
        // to a replacement character that is not in str, so the loop drops characters until the
        // result is contained. The empty string is always contained, so the loop ends. A negative
        // maxBytes throws.
        byte[] bytes = str.getBytes();
        int length = Math.min(maxBytes, bytes.length);
        byte[] head = new byte[length];
        System.arraycopy(bytes, 0, head, 0, length);
        String result = new String(head);
        while (!str.contains(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 计算CRC32，转成16进制字符串并补0使其长度为8，再解析为字节数组
     * @param req 数据
     * @return 4字节的CRC32
     */
    public static byte[] crc32Hex(byte[] req) {
        // Long.toHexString drops leading zeros, so the hex is padded to 8 characters. The result
        // is the 4 CRC bytes, high byte first.
        long crc = ByteUtils.crc32(req);

        String hex = Long.toHexString(crc);
        // 字符串长度补零到8位
        String hex8 = ByteUtils.padStringToLength(hex, 8);
        // 16进制字符串转字节数组
        return ByteUtils.hexStringToBytesUpper(hex8);


    }
    /**
     * Reads an unsigned 16-bit value from the first two bytes, the first byte being the high byte.
     *
     * @param src Array of bytes.
     * @return the unsigned value.
     */
    public static int readUnsignedShortBE(byte[] src){
        int hiByte = (src[0] << 8) & 0xff00;
        int loByte = src[1] & 0xff;
        return hiByte | loByte;
    }


    public static int readUnsignedShortLE(byte[] value) {
        if (value == null || value.length < 2) {
            return 0;
        }
        // Here the first byte is the low byte, so {0x34, 0x12} gives 0x1234. Input shorter than 2
        // bytes gives 0.
        int loByte = value[0] & 0xFF;
        int hiByte = value[1] << 8 & 0xFF00;
        return hiByte | loByte;
    }

    /**
     * 计算字节的无符号和
     * @param modbus 字节数组
     * @return 各字节无符号值之和
     */
    public static int sumUnsigned(byte[] modbus) {
        // Each byte adds 0..255, so the sum overflows int only for very large arrays. A null array
        // throws.
        if (modbus.length <= 0) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < modbus.length; i++) {
            sum += toUnsigned(modbus[i]);
        }
        return sum;
    }

}
