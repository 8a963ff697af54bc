/*
 * Bridges the Hc03 device to the controller's message queue. GATT connection, service and
 * descriptor events and scan results become queued messages, and notifications from the
 * HRT_MEASUREMENT_CHARACTERISTIC characteristic are handed to a Communicate parser. Blood
 * pressure, SpO2, temperature, ECG, battery and device-info results reach the listener methods
 * implemented here, which turn them into AdlMeasure arrays or status messages. Most handlers first
 * remove any pending OnError message, so a delayed OnError works as a watchdog that fires only
 * when no further event arrives in time. Between callbacks the class keeps an ECG sample block
 * with its write cursor, the last ECG timestamp and an SpO2 staging array.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.zendatro.constant.DeviceInfo;
import com.zendatro.infs.OnBatteryListener;
import com.zendatro.infs.OnBpResultListener;
import com.zendatro.infs.OnBtResultListener;
import com.zendatro.infs.OnDeviceInfoListener;
import com.zendatro.infs.OnEcgResultListener;
import com.zendatro.infs.OnSpO2ResultListener;
import com.zendatro.whealthService.util.Communicate;

import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.Arrays;

import org.joda.time.DateTime;

import timber.log.Timber;

class B4cDeviceHc03Callback extends BluetoothGattCallback implements B4cScannerBluetooth.BluetoothScanCallback, OnBpResultListener, OnSpO2ResultListener, OnBtResultListener, OnEcgResultListener, OnBatteryListener, OnDeviceInfoListener {

    //region Fields
    private static final int                                      ECG_SAMPLES_MAX_LENGTH = 512;
    /**
     * Write position that the ECG cursor returns to after each full block is flushed.
     */
    private static final int                                      CURSOR_INDEX_START_VALUE  = 0;
    /**
     * Holds one block of ECG samples, filled across several onDrawWave calls and overwritten in
     * place on every cycle; it is only turned into a measure once all ECG_SAMPLES_MAX_LENGTH slots
     * are written.
     */
    private final int[]                                           ecgSamplesArray        = new int[ECG_SAMPLES_MAX_LENGTH];
    private final B4cDeviceControllerMessenger                    messenger;
    private final Communicate                                     communicate;
    private final AdlDeviceModel deviceModel;
    /**
     * SpO2 staging array; onSpO2Result fills it and clears it within the same call, and onSpO2End
     * reads and clears it.
     */
    private       AdlMeasure[]                                  tempMeasures;
    /**
     * Timestamp of the last emitted ECG block; null means the next block takes the current time,
     * and resetTimestamp sets it back to null.
     */
    private       DateTime                                      timestamp;
    /**
     * Next write index into ecgSamplesArray; between calls it stays in 0..511, because reaching
     * 512 immediately flushes the block and resets it.
     */
    private       int                                           arrayCursor = CURSOR_INDEX_START_VALUE;
    //endregion

    //region Constructors
    B4cDeviceHc03Callback(B4cDeviceControllerMessenger newMessenger, Communicate newCommunicate) {
        messenger = newMessenger;
        communicate = newCommunicate;
        // Every measure built in this class is tagged with this fixed model.
        deviceModel = AdlDeviceModel.Linktop_Hc03;
        tempMeasures = null;
    }
    //endregion

    //region Callbacks
    //region BluetoothGattCallback
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Timber.d("onConnectionStateChange called");
        Timber.d("New Connection state: %s", newState);
        // Connected queues OnDeviceConnected with the BluetoothDevice; disconnected queues
        // OnDeviceDisconnected with the connection error code. Any other state, such as
        // connecting, queues nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceConnected.id, gatt
                .getDevice(), 250L);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, B4cAppError.Error.BluetoothDeviceConnectionError.value, 250L);
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        super.onServicesDiscovered(gatt, status);
        Timber.d("onServicesDiscovered called");
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnServicesDiscovered.id, 100L);
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Only this characteristic is parsed. The pending OnError is removed before parsing and
        // queued again afterwards, so exactly one 60000 ms timeout is outstanding after each
        // packet.
        if (characteristic.getUuid().equals(B4cDeviceHc03Controller.HRT_MEASUREMENT_CHARACTERISTIC)) {
            messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
            communicate.packageParse(characteristic.getValue());
            // Re-arm the communication timeout after each received packet
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 60 * 1000L);
        } else {
            Timber.d("Unhandled characteristic %s", characteristic.getUuid());
        }
    }

    @Override
    public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Timber.d("onDescriptorWrite called");
        // Only a successful write of the HRT descriptor moves the flow on, and it arms a longer
        // 120000 ms timeout for the first data. A failed write, or any other descriptor, is only
        // logged and leaves any earlier OnError in place.
        if (descriptor.getUuid().equals(B4cDeviceHc03Controller.HRT_MEASUREMENT_DESCRIPTOR) && status == BluetoothGatt.GATT_SUCCESS) {
            messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDescriptorWritten.id, 250L);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 120 * 1000L);
        } else {
            Timber.d("Unhandled descriptor %s", descriptor.getUuid());
        }
    }
    //endregion

    //region BluetoothScanCallback
    public void onDeviceFound(final BluetoothDevice device) {
        // A found device cancels the pending scan timeout before the device is passed on.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, device);
    }

    public void onScanError(final int status) {
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The scan status code is not forwarded; every scan failure maps to BluetoothScanFailed.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothScanFailed.value);
    }
    //endregion

    //region OnBpResultListener
    public void onBpResult(final int highPressure, final int lowPressure, final int heartRate) {
        Timber.d("onBpResult called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // One timestamp is shared by all three measures, so they stay grouped as a single reading.
        // The heart rate is also tagged with the BloodPressure template. For example, 120, 80 and
        // 72 are sent as the strings "120", "80" and "72".
        DateTime timestamp = MmcTimeUtils.nowAsDateTime();
        Long caredById = B4cAppState.getCurrentCaredBy().aid();
        messenger.queueMessage(
            B4cDeviceControllerMessenger.Message.OnNewData.id,
                new AdlMeasure[]{
                  new AdlMeasure(caredById, timestamp, AdlMeasureModel.BloodPressureSystolicMmHg, deviceModel, AdlMeteringTemplate.BloodPressure, String.valueOf(highPressure)),
                  new AdlMeasure(caredById, timestamp, AdlMeasureModel.BloodPressureDiastolicMmHg, deviceModel, AdlMeteringTemplate.BloodPressure, String.valueOf(lowPressure)),
                  new AdlMeasure(caredById, timestamp, AdlMeasureModel.HeartRateBpm, deviceModel, AdlMeteringTemplate.BloodPressure, String.valueOf(heartRate))
                }
        );
    }

    public void onBpResultError() {
        Timber.e("onBpResultError called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // A failed blood pressure reading ends the process through OnProcessEnd with
        // InternalGathering, not through OnError.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.InternalGathering.value);
    }

    public void onLeakError(final int result) {
        Timber.e("onBpResultError called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // Result 0 maps to a cuff leak error and 1 to the keep-calm error. Any other value falls
        // back to InternalGathering, and every branch ends the process.
        switch (result) {
            case 0:
                Timber.e("There is a leak. Please check the gas path.");
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.BluetoothDeviceCuffLeakError.value);
                break;
            case 1:
                Timber.e("Please keep quiet during the measurement.This measurement is invalid.");
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.BluetoothDeviceKeepCalmError.value);
                break;
            default:
                Timber.e("Generic error.");
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.InternalGathering.value);
                break;
        }
    }
    //endregion

    //region OnSpO2ResultListener
    public void onSpO2Result(final int spo2, final int heartRate) {
        Timber.d("onSpO2Result called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        DateTime timestamp = MmcTimeUtils.nowAsDateTime();
        Long caredById = B4cAppState.getCurrentCaredBy().aid();
        // The queued message gets a copy of the array, and the field is cleared right after.
        // DoStopMeasure follows, so the measurement stops after one SpO2 result.
        tempMeasures = new AdlMeasure[]{
          new AdlMeasure(caredById, timestamp, AdlMeasureModel.OxygenPartialPressurePerc, deviceModel, AdlMeteringTemplate.PulseOximetry, String.valueOf(spo2)),
          new AdlMeasure(caredById, timestamp, AdlMeasureModel.HeartRateBpm, deviceModel, AdlMeteringTemplate.PulseOximetry, String.valueOf(heartRate))
        };
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, Arrays.copyOf(tempMeasures, tempMeasures.length));
        tempMeasures = null;
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id);
    }

    /**
     * Wave samples are ignored; only final SpO2 values become measures.
     */
    public void onSpO2Wave(final int wave) {
    }

    public void onSpO2End() {
        Timber.d("onSpO2End called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // Staged measures are forwarded if any are present; with none staged, the process ends
        // with BluetoothDeviceCommunicationError. The field is cleared in both cases, so a
        // repeated end cannot resend the same measures.
        if (tempMeasures != null && tempMeasures.length > 0) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, Arrays.copyOf(tempMeasures, tempMeasures.length));
        } else {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
        }
        tempMeasures = null;
    }

    public void onFingerDetection(final int status) {
        Timber.d("onFingerDetection called");
        // Only status 0 counts as an error. Other statuses neither end the process nor touch the
        // pending OnError.
        if (status == 0) {
            Timber.e("Finger no touch error.");
            messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, B4cAppError.Error.BluetoothDeviceFingerTouchError.value);
        }
    }
    //endregion

    //region OnBtResultListener
    public void onBtResult(final double value) {
        Timber.d("onBtResult called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The temperature is converted with String.valueOf(double), so 36.6 is sent as "36.6", and
        // it gets its own current timestamp.
        messenger.queueMessage(
            B4cDeviceControllerMessenger.Message.OnNewData.id,
                new AdlMeasure[]{
                  new AdlMeasure(B4cAppState.getCurrentCaredBy().aid(), MmcTimeUtils.nowAsDateTime(), AdlMeasureModel.TemperatureC, deviceModel, AdlMeteringTemplate.BodyTemperature, String.valueOf(value))
                }
        );
    }
    //endregion

    //region OnEcgResultListener
    public void onDrawWave(final Object wave) {
        // The cast requires an int[]; any other type throws ClassCastException.
        final int[] samples = (int[]) wave;
        Timber.d("onDrawWave called (%s)", Arrays.toString(samples));
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        int sampleOffset = 0;
        // Each pass copies as many samples as fit before the end of the block. Example: with the
        // cursor at 500 and 30 incoming samples, the first pass copies min(30, 12) = 12, fills and
        // flushes the block and resets the cursor to 0. The second pass copies the remaining 18,
        // leaving the cursor at 18.
        while (sampleOffset < samples.length) {
            int count = Math.min(samples.length - sampleOffset, ECG_SAMPLES_MAX_LENGTH - arrayCursor);
            System.arraycopy(samples, sampleOffset, ecgSamplesArray, arrayCursor, count);
            sampleOffset += count;
            arrayCursor += count;
            // One call may flush several blocks or none. Leftover samples stay in the buffer until
            // later calls fill it.
            if (arrayCursor == ECG_SAMPLES_MAX_LENGTH) {
                arrayCursor = CURSOR_INDEX_START_VALUE;
                // Clamp the collected samples into the 16-bit range
                short[] shortBuffer = new short[ECG_SAMPLES_MAX_LENGTH];
                for (int ecgSampleIndex = 0; ecgSampleIndex < ecgSamplesArray.length; ecgSampleIndex++) {
                    // Values are clamped to the short range before narrowing, so 40000 becomes
                    // 32767 and -40000 becomes -32768. A plain cast would wrap them around
                    // instead.
                    if (ecgSamplesArray[ecgSampleIndex] >= Short.MAX_VALUE) {
                        shortBuffer[ecgSampleIndex] = Short.MAX_VALUE;
                    } else if (ecgSamplesArray[ecgSampleIndex] <= Short.MIN_VALUE) {
                        shortBuffer[ecgSampleIndex] = Short.MIN_VALUE;
                    } else {
                        shortBuffer[ecgSampleIndex] = (short) ecgSamplesArray[ecgSampleIndex];
                    }
                }
                Long caredById = B4cAppState.getCurrentCaredBy().aid();
                // The first block takes the current time. Each later block adds exactly one second
                // to the previous stamp instead of reading the clock, until resetTimestamp clears
                // it.
                timestamp = ( timestamp == null ? MmcTimeUtils.nowAsDateTime(true) : timestamp.plusSeconds(1));
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id,
                    new AdlMeasure[]{
                        new AdlMeasure(caredById, timestamp, AdlMeasureModel.EkgMv, deviceModel, AdlMeteringTemplate.Electrocardiogram, AdlMeasureUtils.wrap(shortBuffer))
                    }
                );
            }
        }
    }

    public void onEcgDuration(final long value) {
        Timber.d("onEcgDuration called (%s)", value);
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The duration value is only logged; its arrival is what triggers DoStopMeasure.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id);
    }

    public void onSignalQuality(final int result) {
        Timber.d("onSignalQuality called");
        // The raw quality value is forwarded. The pending OnError is not removed, so this callback
        // does not count as activity for the timeout.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnSignalQuality.id, result);
    }

    public void onECGValues(final int what, final int value) {
        Timber.d("onECGValues called");
        Long caredById = B4cAppState.getCurrentCaredBy().aid();
        DateTime timestamp = MmcTimeUtils.nowAsDateTime();
        // Codes 2, 3 and 5 become heart rate, heart rate variability and ventilation rate
        // measures. Codes 0, 1 and 4 are only logged, and any other code is ignored. Each call
        // stamps its value with its own current time.
        switch (what) {
            case 0:
                Timber.d("RRI_MAX: %s", value);
                break;
            case 1:
                Timber.d("RRI_MIN: %s", value);
                break;
            case 2:
                messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnNewData.id,
                        new AdlMeasure[]{
                          new AdlMeasure(caredById, timestamp, AdlMeasureModel.HeartRateBpm, deviceModel, AdlMeteringTemplate.Electrocardiogram, String.valueOf(value))
                        }
                );
                break;
            case 3:
                messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnNewData.id,
                        new AdlMeasure[]{
                          new AdlMeasure(caredById, timestamp, AdlMeasureModel.HeartRateVariabilityMs, deviceModel, AdlMeteringTemplate.Electrocardiogram, String.valueOf(value))
                        }
                );
                break;
            case 4:
                Timber.d("MOOD: %s", value);
                break;
            case 5:
                messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnNewData.id,
                        new AdlMeasure[]{
                          new AdlMeasure(caredById, timestamp, AdlMeasureModel.VentilationRateBpm, deviceModel, AdlMeteringTemplate.Electrocardiogram, String.valueOf(value))
                        }
                );
                break;
        }
    }
    //endregion

    //region OnDeviceInfoListener / OnBatteryListener

    public void onDeviceInfo(final DeviceInfo info) {
        Timber.d("onDeviceInfo called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The DeviceInfo object is forwarded unchanged in the message.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceInfo.id, info);
    }

    @Override
    public void onReadDeviceInfoFailed() {
        Timber.e("onReadDeviceInfoFailed called");
        // A failed device-info read reports BluetoothDeviceCommunicationError directly as OnError
        // rather than through OnProcessEnd.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
    }

    public void onBatteryCharging() {
        Timber.d("onBatteryCharging called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnBatteryCharging.id);
    }

    public void onBatteryQuery(final int battery) {
        Timber.d("onBatteryQuery called (%s)", battery);
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The battery level is forwarded as received, with no conversion.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnBatteryValue.id, battery);
    }

    public void onBatteryFull() {
        Timber.d("onBatteryFull called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnBatteryFull.id);
    }

    //endregion
    //endregion

    //region Package

    void resetTimestamp() {
        Timber.d("resetTimestamp called");
        // Only the ECG timestamp is cleared; arrayCursor and any partly filled sample block are
        // left as they are.
        this.timestamp = null;
    }

    //endregion

}
