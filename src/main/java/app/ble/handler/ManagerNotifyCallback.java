/*
 * Reacts to the main data notification channel. Once subscription succeeds, it sets up processing
 * state, and after that it hands each received packet to the manager. The success path installs a
 * fresh single-thread executor, initializes the algorithm, resets the shared AudioProcessor and
 * starts the heart rate worker. Packets that arrive while the algorithm is not initialized are
 * dropped by the getIsAlgoInit check.
 */
package app.ble.handler;

import app.ble.dsp.AudioProcessor;
import app.ble.dsp.HeartRateProcessor;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleNotifyResponse;

import java.util.LinkedList;
import java.util.concurrent.Executors;

public class ManagerNotifyCallback implements IBleNotifyResponse{

    public final BleManager bleManager;

    public ManagerNotifyCallback(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public void onNotifySuccess() {
        bleManager.mPrevSerial = -2;
        bleManager.handleExecutorService = Executors.newSingleThreadExecutor();
        bleManager.algoManager.initAlgo();
        AudioProcessor.AudioProcessorHolder.INSTANCE.reset();
        // An existing HeartRateProcessor is reused and keeps the listener it was built with.
        if(bleManager.handleHeartRate == null) {
            bleManager.handleHeartRate = new HeartRateProcessor(bleManager.heartRateListener);
        }
        // Start the heart rate worker with an empty sample queue
        HeartRateProcessor handleHeartRate = bleManager.handleHeartRate;
        handleHeartRate.running = true;
        if(handleHeartRate.sampleQueue == null) {
            handleHeartRate.sampleQueue = new LinkedList<>();
        }
        handleHeartRate.sampleQueue.clear();
        handleHeartRate.executor.submit(handleHeartRate.worker);
    }

    @Override
    public void onNotifyFailed() {

    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // An exception raised while handling a packet is printed, not thrown back to the
        // notification caller.
        try {
            if(data != null) {
                if(bleManager.algoManager.getIsAlgoInit()) {
                    bleManager.handleData(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
