package it.norsalio.aditechsrl.b4c.remote.engine.device;

import com.kl.minttisdk.algo.SmarthoAlgo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the stethoscope SDK's native library (libsmartho_algo, which can't be had), on the host: the library is
 * not loaded, echo cancellation passes the body signal through, the clipping check reports a frame with full-scale
 * samples (the stethoscope pressed too hard) and the automatic gain brings a frame's peak to half scale (at most eightfold). The other
 * natives (set-up, release, noise suppression) do nothing here.
 */
@Implements(SmarthoAlgo.class)
public class ShadowSmarthoAlgo {
    /**
     * Left empty, so the native library is never loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** array1: the reference (speaker) stream, array2: the body microphone, array3: the output. */
    @Implementation
    protected static void aec_process(short[] array1, short[] array2, short[] array3) {
        // Copies array3.length samples, so array2 must be at least that long.
        System.arraycopy(array2, 0, array3, 0, array3.length);
    }

    /** 0 when the frame holds full-scale samples. */
    @Implementation
    protected static int clip_distortion(short[] data) {
        for (short sample : data) {
            // The first full-scale sample gives 0; an empty frame gives 1.
            if (sample == Short.MAX_VALUE || sample == Short.MIN_VALUE) return 0;
        }
        return 1;
    }

    @Implementation
    protected static void agc_process(short[] buffer) {
        // Starting at 1 keeps a silent frame from dividing by zero, and it stays silent.
        int peak = 1;
        for (short sample : buffer) peak = Math.max(peak, Math.abs(sample));
        // Peak 1000 gives target 8000 (×8); peak 4000 gives 16384 (×4.096). A peak above 16384 is
        // scaled down.
        int target = Math.min(16384, peak * 8);
        for (int i = 0; i < buffer.length; i++) buffer[i] = (short) (buffer[i] * target / peak);
    }
}
