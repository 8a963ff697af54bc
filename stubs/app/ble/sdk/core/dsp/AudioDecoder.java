// Stand-in for the stethoscope SDK's audio decoder (the SDK is not served by any registry): IMA ADPCM, two samples
// per byte (low nibble first); the predictor and step index carry over from one packet to the next.
package app.ble.sdk.core.dsp;

public class AudioDecoder {
    public static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    public static final int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41,
            45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
            408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272,
            2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
            12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private int predictor;
    private int index;

    public short[] decode(byte[] in) {
        short[] out = new short[in.length * 2];
        for (int i = 0; i < out.length; i++) {
            int code = (in[i / 2] >> ((i & 1) * 4)) & 0x0F;
            int step = STEP_TABLE[index];
            int diff = step >> 3;
            if ((code & 4) != 0) diff += step;
            if ((code & 2) != 0) diff += step >> 1;
            if ((code & 1) != 0) diff += step >> 2;
            predictor = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predictor + ((code & 8) != 0 ? -diff : diff)));
            index = Math.max(0, Math.min(STEP_TABLE.length - 1, index + INDEX_TABLE[code]));
            out[i] = (short) predictor;
        }
        return out;
    }
}
