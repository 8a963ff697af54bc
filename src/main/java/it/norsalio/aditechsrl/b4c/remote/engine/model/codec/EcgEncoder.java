/*
 * Compresses a range of 16-bit samples into the bit stream that EcgDecoder reads back. The first
 * sample is stored absolute. Each later sample is coded against its predecessor: as a run of
 * repeats, a small or large signed delta, or a new absolute value when the difference is too wide.
 * appendBits packs the codes MSB-first into a reused 512-byte buffer. When the buffer is full it
 * sets a sticky overflow flag instead of writing past it, and encode then returns null.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model.codec;

import java.util.Arrays;

public class EcgEncoder {

    public EcgEncoder() {}

    private final byte[] buffer = new byte[EcgCodecParams.COMPBUFFER_MAX_LEN];
    private int bufferIndex;
    private boolean overflow;

    public byte[] encode(short[] input, int offset, int end) {
        if (offset >= end) {
            return null;
        }
        bufferIndex = 0;
        overflow = false;

        encodeAbs(input[offset]);

        int v = 1;
        int s;
        while (offset+v < end) {
            s = input[offset + v] - input[offset + v - 1];
            if (s == 0) {
                int run;
                // Counts following samples equal to their predecessor, up to 8. For
                // 100,100,100,101 starting at the second 100, run stops at 2.
                for (run = 1; run < EcgCodecParams.RUNLENGTH_MAX_LEN && offset + v + run < end &&
                                input[offset + v + run - 1] == input[offset + v + run]; run++)
                    ;
                // A lone repeat costs 4 bits as a zero small delta, less than a 5-bit run code.
                if (run == 1) {
                    encodeDeltaSmall(0);
                } else {
                    encodeRun(run);
                }
                v += run;
            } else {
                if (s > 0) {
                    if (s == 1) {
                        encodeDeltaSmall(s);
                    } else if (s <= EcgCodecParams.DELTA_L_MAXINT) {
                        encodeDeltaLarge(s);
                    } else {
                        encodeAbs(input[offset + v]);
                    }
                } else {
                    // Only -2..1 fit the small form, so +2 or -3 take the 7-bit large form.
                    if (s == -1 || s == -2) {
                        encodeDeltaSmall(s);
                    } else if (s >= EcgCodecParams.DELTA_L_MININT) {
                        encodeDeltaLarge(s);
                    } else {
                        encodeAbs(input[offset + v]);
                    }
                }
                v++;
            }
        }
        if (overflow) {
            return null;
        }
        // Rounds the bit count up to whole bytes; unused low bits of the last byte are zero.
        return Arrays.copyOf(buffer, (bufferIndex + 0x07) >> 3);
    }

    private void encodeAbs(short value) {
        // Writes 12 bits: prefix 00, then only the low 10 bits of the sample. For example, 100
        // becomes 00 0001100100.
        appendBits((short) (value & ((1 << EcgCodecParams.STOREABS_MAX_NBITS) - 1)), 2 + EcgCodecParams.STOREABS_MAX_NBITS);
    }

    private void encodeRun(int len) {
        // Writes 5 bits: prefix 01, then len-1, so a run of 2 is 01 001.
        appendBits((short) ((1 << EcgCodecParams.RUNLENGTH_MAX_NBITS) | (len -1)), 2 + EcgCodecParams.RUNLENGTH_MAX_NBITS);
    }

    private void encodeDeltaSmall(int delta) {
        appendBits((short) ((2 << EcgCodecParams.DELTA_S_MAX_NBITS) | (delta & ((1 << EcgCodecParams.DELTA_S_MAX_NBITS) - 1))), 2 + EcgCodecParams.DELTA_S_MAX_NBITS);
    }

    private void encodeDeltaLarge(int delta) {
        // Writes 7 bits: prefix 11, then the delta's low 5 bits, so -11 becomes 11 10101.
        appendBits((short) ((3 << EcgCodecParams.DELTA_L_MAX_NBITS) | (delta & ((1 << EcgCodecParams.DELTA_L_MAX_NBITS) - 1))), 2 + EcgCodecParams.DELTA_L_MAX_NBITS);
    }

    private void appendBits(short val, int nbits) {
        if (overflow) {
            return;
        }
        // A partly filled byte is finished with |=. Every fresh byte is first written with =
        // further below, which also clears bytes left over from earlier calls in the reused
        // buffer.
        int u = bufferIndex & 0x07;
        if (u > 0) {
            int d = 8 - u;
            if (d <= nbits) {
                buffer[bufferIndex >> 3] |= (byte) (val >>> (nbits -= d));
                bufferIndex += d;
            } else {
                buffer[bufferIndex >> 3] |= (byte) (val << (d - nbits));
                bufferIndex += nbits;
                nbits = 0;
            }
        }

        while (nbits > 8) {
            // Each new byte is checked against the 4096-bit capacity before it is written.
            if ((buffer.length << 3) > bufferIndex) {
                buffer[bufferIndex >> 3] = (byte) (val >>> (nbits -= 8));
                bufferIndex += 8;
            } else {
                overflow = true;
                return;
            }
        }
        if (nbits > 0) {
            if ((buffer.length << 3) > bufferIndex) {
                buffer[bufferIndex >> 3] = (byte) (val << (8 - nbits));
                bufferIndex += nbits;
            } else {
                overflow = true;
            }
        }
    }
}
