/*
 * Rebuilds 16-bit samples from the bit stream that EcgEncoder writes. decode reads a two-bit
 * prefix through getBits, then the payload that prefix selects: 00 is an absolute 10-bit value, 01
 * repeats the previous sample, and 10 or 11 adds a small or large signed delta to it. Samples
 * collect in one reused 256-entry buffer, and a trimmed copy is returned. bitIndex and bitEnd are
 * cursor state shared across calls, so one instance must not decode two streams at once.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model.codec;

import java.util.Arrays;

public class EcgDecoder {

    public EcgDecoder() {}

    private final short[] buffer = new short[EcgCodecParams.MAX_NSAMPLES];
    private int bufferIndex;
    private int bitIndex;
    private int bitEnd;

    private static final int[] leftByteMask = {
            0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff
    };

    public short[] decode(byte[] bytes, int index, int end) {
        if (index >= end) {
            return null;
        }
        bufferIndex = 0;
        // Cursors count bits, so index 3 starts at bit 24.
        bitIndex = index << 3;
        bitEnd = end << 3;
        try {
            do {
                int armode;
                int code;
                try {
                    code = getBits(bytes, 2);
                } catch (EcgCodecOverflowException e) {
                    // trailing padding bits: stop and keep what was decoded
                    break;
                }
                if (code == 0) {
                    try {
                        code = getBits(bytes, EcgCodecParams.STOREABS_MAX_NBITS);
                        if (buffer.length <= bufferIndex) {
                            return null;
                        }
                        buffer[bufferIndex++] = (short) code;
                    } catch (EcgCodecOverflowException e) {
                        // Zero padding after the last code reads as an absolute prefix whose
                        // ten-bit payload can never fit. Jumping to bitEnd ends the loop and keeps
                        // the samples already decoded.
                        bitIndex = bitEnd;
                    }
                    continue;
                }
                else if (code == 1) {
                    short prev = buffer[bufferIndex - 1];
                    code = getBits(bytes, EcgCodecParams.RUNLENGTH_MAX_NBITS);
                    do {
                        if (buffer.length <= bufferIndex) {
                            return null;
                        }
                        buffer[bufferIndex++] = prev;
                    } while (code-- > 0);
                    continue;
                }
                switch (code) {
                    case 2 : armode = EcgCodecParams.DELTA_S_MAX_NBITS; break;
                    case 3 : armode = EcgCodecParams.DELTA_L_MAX_NBITS; break;
                    default : armode = 0; break;
                }
                if (armode > 0) {
                    short prev = buffer[bufferIndex - 1];
                    code = getBits(bytes, armode);
                    // Sign-extends the field: with armode 2, bits 11 become -1; with armode 5,
                    // bits 10101 become -11.
                    code = (code << (32 - armode)) >> (32 - armode);
                    if (buffer.length <= bufferIndex) {
                        return null;
                    }
                    buffer[bufferIndex++] = (short) (prev + code);
                }
            } while (bitIndex < bitEnd);
            return Arrays.copyOf(buffer, bufferIndex);
        } catch (EcgCodecOverflowException e) {
            return null;
        }
    }

    /**
     * Reads nbits MSB-first and advances bitIndex. At bit offset 6, a 4-bit read takes the low 2
     * bits of that byte and then the top 2 bits of the next byte.
     */
    private int getBits(byte[] obUncompressed, int nbits) {
        if (bitIndex + nbits > bitEnd) {
            throw new EcgCodecOverflowException("Bits not available.");
        }
        int c = 0;
        int u;
        if ((u = bitIndex & 0x07) > 0) {
            int d = 8 - u;
            c = obUncompressed[bitIndex >> 3] & leftByteMask[d];
            if (d > nbits) {
                c >>= d - nbits;
                d = nbits;
            }
            nbits -= d;
            bitIndex += d;
        }
        while (nbits >= 8) {
            c = (c << 8) | (obUncompressed[bitIndex >> 3] & 0xff);
            nbits -= 8;
            bitIndex += 8;
        }
        if (nbits > 0) {
            u = obUncompressed[bitIndex >> 3] & 0xff;
            c = (c << nbits) | (u >> (8 - nbits));
            bitIndex += nbits;
        }
        return c;
    }
}
