/*
 * Bit widths and size limits read by both EcgEncoder and EcgDecoder, so a stream decodes correctly
 * only while both sides use these values.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model.codec;

@SuppressWarnings("unused")
public class EcgCodecParams {
    static final int DELTA_S_MAX_NBITS = 2;
    /**
     * Two-bit signed deltas cover -2..1, and five-bit ones cover -16..15.
     */
    static final int DELTA_S_MAXINT    = ((1 << (DELTA_S_MAX_NBITS - 1)) - 1);
    static final int DELTA_S_MININT    = -(1 << (DELTA_S_MAX_NBITS - 1));

    static final int DELTA_L_MAX_NBITS = 5;
    static final int DELTA_L_MAXINT    = ((1 << (DELTA_L_MAX_NBITS - 1)) - 1);
    static final int DELTA_L_MININT    = -(1 << (DELTA_L_MAX_NBITS - 1));

    static final int RUNLENGTH_MAX_NBITS = 3;
    /**
     * A run holds 1..8 repeats and is stored as length minus one in three bits.
     */
    static final int RUNLENGTH_MAX_LEN   = (1 << RUNLENGTH_MAX_NBITS);

    static final int STOREABS_MAX_NBITS = 10;

    static final int COMPBUFFER_MAX_LEN = 512;         // (bytes)
    public static final int MAX_NSAMPLES = 256;      // (samples)
}
