/*
 * Buffers incoming 16-bit audio into fixed-size frames and runs each full frame through native
 * SmarthoAlgo routines. It has three paths: 800-sample frames for gain control or clipping
 * detection, 256-sample signal/reference pairs for echo cancellation, and 512-sample pairs for
 * combined cancellation and suppression. Each path keeps its own frame buffer, write position and
 * carry-over array, so calls on one path must arrive in stream order and never disturb the others.
 * A shared instance is reachable through AudioProcessorHolder.
 */
package app.ble.dsp;

import android.util.Log;

import com.kl.minttisdk.algo.SmarthoAlgo;
import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.callback.OnDevicePressListener;

public class AudioProcessor {

    /**
     * Samples left over after a 256-sample frame fills; they start the next frame, and
     * pendingCount says how many are valid.
     */
    public short[] pendingSignal = new short[256];
    public short[] pendingReference = new short[256];
    public short[] signalBuffer = new short[256];
    public short[] referenceBuffer = new short[256];
    public int signalWritePos = 0;
    public int pendingCount = 0;
    public boolean aecReady = false;

    /**
     * Same carry-over scheme as the 256-sample fields, sized for processAecAes; reset leaves these
     * untouched.
     */
    public short[] pendingSignalLong = new short[512];
    public short[] pendingReferenceLong = new short[512];
    public short[] signalBufferLong = new short[512];
    public short[] referenceBufferLong = new short[512];
    public int longWritePos = 0;
    public int longPendingCount = 0;
    public boolean aesReady = false;

    /**
     * Carry-over array, frame buffer and counters for the 800-sample frames of processAgc.
     */
    public short[] pendingAgc = new short[800];
    public short[] agcBuffer = new short[800];
    public int agcWritePos = 0;
    public int agcPendingCount = 0;
    public boolean agcReady = false;
    /**
     * When false, processAec copies the collected signal frame through unchanged instead of
     * calling aec_process.
     */
    public boolean aecEnabled = true;


    public AudioProcessor() {

    }

    public static class AudioProcessorHolder {
        /**
         * Created the first time AudioProcessorHolder is accessed, through JVM class
         * initialization.
         */
        public static final AudioProcessor INSTANCE = new AudioProcessor();
    }

    /**
     * Empties the 256 and 800 paths by allocating fresh arrays and zeroing their counters; the
     * 512-sample fields and aecEnabled keep their values.
     */
    public void reset() {
        aecReady = false;
        agcReady = false;
        pendingSignal = new short[256];
        pendingReference = new short[256];
        signalBuffer = new short[256];
        referenceBuffer = new short[256];
        signalWritePos = 0;
        pendingCount = 0;
        pendingAgc = new short[800];
        agcBuffer = new short[800];
        agcWritePos = 0;
        agcPendingCount = 0;
    }

    // Collects samples into 800-sample frames; returns a processed frame once one is full, else null
    public short[] processAgc(short[] audio, EchoMode mode, OnDevicePressListener listener) {
        // The returned frame is a separate copy, so the algorithm works on it while agcBuffer is
        // refilled by later calls.
        short[] agcAudio = new short[800];

        int i;
        // Samples carried over from the previous call go in first so the stream stays in order.
        if (agcWritePos == 0 && agcPendingCount != 0) {
            for(i = 0; i < agcPendingCount; ++i) {
                agcBuffer[agcWritePos++] = pendingAgc[i];
            }
            agcPendingCount = 0;
        }
        for(i = 0; i < audio.length; ++i) {
            // A frame is emitted only when a sample arrives while the buffer is already full.
            // Example: at position 790 with 20 new samples, ten fill the buffer, the eleventh
            // reaches the else branch, ten are carried into pendingAgc, and the 800-sample frame
            // is returned. If a call ends with exactly 800 written, nothing is returned until the
            // next call, whose whole input is then carried.
            if (agcWritePos != 800) {
                agcBuffer[agcWritePos++] = audio[i];
            } else {
                agcPendingCount = audio.length - i;
                agcWritePos = 0;
                for(int j = 0; j < agcPendingCount; ++j) {
                    pendingAgc[j] = audio[i + j];
                }
                agcReady = true;
                break;
            }
        }

        if (agcReady) {
            System.arraycopy(agcBuffer, 0, agcAudio, 0, agcBuffer.length);
            // Diaphragm mode applies gain control in place; every other mode only checks the frame
            // for clipping and returns the samples as copied.
            if (mode == EchoMode.MODE_DIAPHRAGM_ECHO) {
                SmarthoAlgo.agc_process(agcAudio);
            } else {
                int ret = SmarthoAlgo.clip_distortion(agcAudio);
                // A zero result is treated as excessive pressure and is reported to the listener
                // when one is set.
                if (ret == 0) {
                    if (listener != null) {
                        listener.onPressTooBig();
                    }
                    Log.e("Ble Manager", "按压力度过大,请减小按压力度");
                }
            }

            this.agcReady = false;
        } else {
            return null;
        }
        return agcAudio;
    }

    // Collects signal/reference pairs into 256-sample frames for echo cancellation
    public short[] processAec(short[] signal, short[] reference) {
        short[] aecAudio = new short[256];

        // A null signal or reference returns null without touching any buffered state.
        if(signal != null && reference != null) {
            int i;
            if (signalWritePos == 0 && pendingCount != 0) {
                for (i = 0; i < pendingCount; ++i) {
                    signalBuffer[signalWritePos] = pendingSignal[i];
                    referenceBuffer[signalWritePos++] = pendingReference[i];
                }
                pendingCount = 0;
            }

            for (i = 0; i < signal.length; ++i) {
                // Signal and reference are written at the same index so each pair stays aligned;
                // reference is read at every index of signal.
                if (signalWritePos != 256) {
                    signalBuffer[signalWritePos] = signal[i];
                    referenceBuffer[signalWritePos++] = reference[i];
                } else {
                    pendingCount = signal.length - i;
                    signalWritePos = 0;
                    for (int j = 0; j < pendingCount; ++j) {
                        pendingSignal[j] = signal[i + j];
                        pendingReference[j] = reference[i + j];
                    }
                    aecReady = true;
                    break;
                }
            }
            // The frame buffers are passed directly and are overwritten by later calls; only
            // aecAudio is handed back.
            if (aecReady) {
                if (aecEnabled) {
                    SmarthoAlgo.aec_process(signalBuffer, referenceBuffer, aecAudio);
                } else {
                    System.arraycopy(signalBuffer, 0, aecAudio, 0, 256);
                }
                aecReady = false;
            } else {
                return null;
            }
        } else {
            return null;
        }

        return aecAudio;
    }

    // Collects signal/reference pairs into 512-sample frames for echo cancellation and suppression
    public short[] processAecAes(short[] signal, short[] reference, long delay) {
        short[] aecAudio = new short[512];
        short[] aesAudio = new short[512];

        if(signal != null && reference != null) {
            int i;
            // Same carry-over and emission rule as processAec, applied to 512-sample frames.
            if(longWritePos == 0 && longPendingCount != 0) {
                for(i = 0; i < longPendingCount; ++i) {
                    signalBufferLong[longWritePos] = pendingSignalLong[i];
                    referenceBufferLong[longWritePos++] = pendingReferenceLong[i];
                }
                longPendingCount = 0;
            }

            for(i = 0; i < signal.length; ++i) {
                if(longWritePos != 512) {
                    signalBufferLong[longWritePos] = signal[i];
                    referenceBufferLong[longWritePos++] = reference[i];
                } else {
                    longPendingCount = signal.length - i;
                    longWritePos = 0;
                    for(int j = 0; j < longPendingCount; ++j) {
                        pendingSignalLong[j] = signal[i + j];
                        pendingReferenceLong[j] = reference[i + j];
                    }
                    aesReady = true;
                    break;
                }
            }

            if(aesReady) {
                // delay is passed through unchanged; the cancellation output in aecAudio is
                // dropped and only the suppression output is returned.
                SmarthoAlgo.aec_aes_process(delay,signalBufferLong,referenceBufferLong,aecAudio,aesAudio);
                aesReady = false;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return aesAudio;
    }
}
