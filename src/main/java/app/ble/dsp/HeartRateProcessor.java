/*
 * Holds the state a heart rate worker shares with its producers: a queue of sample arrays, the
 * result listener, and a running flag, while HeartRateWorker consumes the queue on a single
 * background thread.
 */
package app.ble.dsp;

import com.kl.minttisdk.ble.callback.IHeartRateListener;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HeartRateProcessor {

    public IHeartRateListener heartRateListener;

    public int heartRateCount = 0;
    public short[] sampleBuffer = new short[6000 * 4];
    public LinkedList<short[]> sampleQueue = new LinkedList();

    /**
     * Volatile so that a change made on another thread is seen by the worker loop.
     */
    public volatile boolean running = false;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Runnable worker = new HeartRateWorker(this);

    public HeartRateProcessor(IHeartRateListener listener) {
        heartRateListener = listener;
    }
}
