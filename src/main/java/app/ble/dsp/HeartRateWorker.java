/*
 * Consumes queued sample arrays one at a time on the executor thread. It computes a heart rate
 * with the native algorithm and passes it to the listener until the running flag is cleared.
 */
package app.ble.dsp;

import com.kl.minttisdk.algo.SmarthoAlgo;

public class HeartRateWorker implements Runnable{

    public final HeartRateProcessor processor;

    public HeartRateWorker(HeartRateProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        while (processor.running) {
            synchronized (processor.sampleQueue) {
                // The lock is released on each pass, so an empty queue is polled with yields
                // rather than waited on, and producers can add items between passes.
                if (processor.sampleQueue == null || processor.sampleQueue.size() <= 0) {
                    Thread.yield();
                    continue;
                }
                short[] samples = processor.sampleQueue.getFirst();
                if (samples != null) {
                    int heart = SmarthoAlgo.getHeartRate(samples);
                    if (processor.heartRateListener != null) {
                        processor.heartRateListener.onHeartRate(heart);
                    }
                }
                // The head is removed after processing, null entries included; the lock is held
                // throughout, so producers locking the queue wait during getHeartRate.
                processor.sampleQueue.removeFirst();
            }
        }
    }
}
