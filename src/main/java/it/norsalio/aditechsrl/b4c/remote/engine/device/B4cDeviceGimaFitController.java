/*
 * Drives one Bluetooth body-composition scale through a chain of handler messages: it scans for
 * fat or weight scales, takes the first result and validates it through an event-bus request,
 * reads its battery, and on a StartMeasure command syncs a reading into weight, BMI and body-fat
 * measures. Every step runs on the controller's looper via handleMessage, while library and
 * event-bus callbacks only queue messages. The shared state is the deviceInfo field, which is null
 * until a device is found and cleared on disconnect or stop, together with the current device held
 * in B4cAppState. Each measurement or error ends in OnProcessEnd, which posts a B4cEvtProcessEnd
 * event and then queues a disconnect.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.algorithm.bia.BIAResult;
import com.calrovia.algorithm.bia.biaTool;
import com.calrovia.plugin.ble.LSBluetoothManager;
import com.calrovia.plugin.ble.OnReadingListener;
import com.calrovia.plugin.ble.OnSearchingListener;
import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

public class B4cDeviceGimaFitController extends MmcEngineController<B4cDeviceControllerMessenger> {

    /**
     * Library singleton shared by scanning, battery reads and syncing, so its status (Free,
     * Syncing) decides whether a new scan or sync can start.
     */
    private final LSBluetoothManager manager;
    /**
     * Filled by init with fat and weight scale types; searches before init would pass an empty
     * list.
     */
    private final List<LSDeviceType> deviceTypes;
    private final biaTool tool;
    /**
     * Reduced copy of the chosen scale, set once in onDeviceFound; null means no device has been
     * chosen yet, which every do-method checks before using the manager.
     */
    private LSDeviceInfo deviceInfo;
    /**
     * Fixed model that is sent in the validation request, stamped on every measure and used to
     * pick which event-bus commands this controller accepts.
     */
    private final AdlDeviceModel deviceModel = AdlDeviceModel.Gima_WeightScale;
    private final AdlMeteringTemplate meteringTemplate = AdlMeteringTemplate.BodyComposition;

    /**
     * Package-private, so instances are created from the same package; the manager and the
     * body-composition tool are process-wide singletons rather than per-controller objects.
     */
    B4cDeviceGimaFitController(String name, Context context) {
        super(name, context);
        manager = LSBluetoothManager.getInstance();
        deviceTypes = new ArrayList<>();
        tool = biaTool.getInstance();
    }

    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        return new B4cDeviceControllerMessenger(new Handler(getLooper(), this));
    }

    @Override
    protected void init() {
        // Must run before any scan, because doStartScan relies on the manager's status and on the
        // device type list filled here.
        manager.initManager(getContext());
        deviceTypes.add(LSDeviceType.FatScale);
        deviceTypes.add(LSDeviceType.WeightScale);
    }

    @Override
    public void stop(boolean safe) {
        // Clears deviceInfo before the base stop, so a later resume scans afresh instead of
        // reusing a device that was already chosen.
        resetParams();
        super.stop(safe);
    }

    @Override
    public void resume() {
        super.resume();
        // A resumed controller starts scanning after 100 ms through the queue, so the scan runs on
        // the looper thread like every other step.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartScan.id, 100L);
    }

    private void doStartScan() {
        Timber.d("doStartScan called");
        // If a sync is running, it is stopped and the scan is retried after 1 s instead of
        // searching while the manager is busy; each retry goes through this same check again.
        if (doStopSync()) {
            Timber.w("Device manager is syncing, stopping it and retry scanning after 1s.");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartScan.id, 1000L);
            return;
        }
        // Any status other than Free, such as an ongoing search, only logs, so repeated
        // DoStartScan messages do not start parallel searches.
        if (manager.getManagerStatus() == LSManagerStatus.Free) {
            manager.searchDevice(deviceTypes, new OnSearchingListener() {
                @Override
                public void onSearchResults(LSDeviceInfo deviceInfo) {
                    super.onSearchResults(deviceInfo);
                    // Runs on the library's callback thread; this first filter skips results once
                    // a device is chosen, and onDeviceFound repeats the check because several
                    // results can be queued before deviceInfo is set.
                    if (B4cDeviceGimaFitController.this.deviceInfo == null) {
                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, deviceInfo);
                    } else {
                        Timber.d("Device info already saved: %s", deviceInfo);
                        Timber.d("Manager status: %s", manager.getManagerStatus());
                    }
                }

                @Override
                public void onSystemConnectedDevice(String lsDevice, String name) {
                    super.onSystemConnectedDevice(lsDevice, name);
                }

                @Override
                public void onSystemBondDevice(BluetoothDevice bluetoothDevice) {
                    super.onSystemBondDevice(bluetoothDevice);
                }

                @Override
                public void onBluetoothDeviceFound(BluetoothDevice bluetoothDevice) {
                    super.onBluetoothDeviceFound(bluetoothDevice);
                }
            });
        } else {
            Timber.d("Device manager is already scanning");
        }
    }

    private void doStopScan() {
        Timber.d("doStopScan called");
        manager.stopSearch();
    }

    private void onDeviceFound(LSDeviceInfo lsDeviceInfo) {
        Timber.d("onDeviceFound called");
        // Only the first found device is used; later results that were already queued are dropped
        // here and by the removeMessages call below.
        if (deviceInfo == null) {
            doStopScan();
            Timber.d(lsDeviceInfo.toString());
            messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnDeviceFound.id);
            // Copies just protocol, type, broadcast ID and MAC address; the serial number goes
            // only into the validation request and is not kept in deviceInfo.
            deviceInfo = new LSDeviceInfo();
            deviceInfo.setProtocolType(lsDeviceInfo.getProtocolType());
            deviceInfo.setDeviceType(lsDeviceInfo.getDeviceType());
            deviceInfo.setBroadcastID(lsDeviceInfo.getBroadcastID());
            deviceInfo.setMacAddress(lsDeviceInfo.getMacAddress());
            B4cRestDeviceRequest request = new B4cRestDeviceRequest(String.valueOf(deviceModel.id), lsDeviceInfo.getDeviceSn());
            Timber.d("Request: %s", request);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoValidateDevice.id, request);
        }
    }

    private void doValidateDevice(B4cRestDeviceRequest request) {
        Timber.d("doValidateDevice called");
        // Publishes the request on the event bus; the answer comes back through the
        // onValidatedDevice subscriber at the end of the class, which queues OnValidatedDevice.
        storeAndForward(new B4cCmdValidateDeviceRequest(request));
    }

    private void onValidatedDevice(B4cRestDeviceResponse response) {
        Timber.d("onValidatedDevice called");
        // A validation answer can arrive after a disconnect has already cleared deviceInfo, and in
        // that case it ends with a communication error.
        if (deviceInfo == null) {
            Timber.e("Device info cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
            return;
        }
        // Any code other than 200 is treated as a device that is not enabled and raises an
        // Alert-level error 500 ms later.
        if (response.code == HttpURLConnection.HTTP_OK) {  // If Device model is valid
            B4cDevice b4cDevice = new B4cDevice(deviceModel, deviceInfo.getMacAddress(), response.serial, response.expiringDays);
            // Save current device
            if (b4cDevice.hasLicense()) {
                B4cAppState.setCurrentDevice(b4cDevice);
                // Clears the manager's device list and then adds only this scale, so a later sync
                // targets just the validated device.
                manager.setDevices(null);
                manager.addDevice(deviceInfo);
                // Removing before queueing keeps at most one battery query pending, even if
                // validation answers arrive twice.
                messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
            } else {
                Timber.e("License bound to device %s is expired", response.serial);
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                        new MmcAppError(MmcAppErrorLevel.Warning,
                                getContext().getString(R.string.app_error_license_expired_title),
                                getContext().getString(R.string.app_error_license_expired_description, response.serial)), 500L);
            }
        } else {
            Timber.e("Device %s not enabled", response.serial);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                    new MmcAppError(MmcAppErrorLevel.Alert,
                            getContext().getString(R.string.app_error_device_not_enabled_title),
                            getContext().getString(R.string.app_error_device_not_enabled_description, response.serial)), 500L);
        }
    }

    private void doBatteryQuery() {
        Timber.d("doBatteryQuery called");
        if (deviceInfo == null) {
            Timber.e("Device info cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
            return;
        }
        // The result arrives on the library's thread and is passed back as an OnBatteryValue
        // message; image info updates are ignored.
        manager.readDeviceBattery(deviceInfo.getMacAddress(), new OnReadingListener() {
            @Override
            public void onDeviceBatteryInfoUpdate(String mac, ATBatteryInfo atBatteryInfo) {
                super.onDeviceBatteryInfoUpdate(mac, atBatteryInfo);
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnBatteryValue.id, atBatteryInfo.getBattery());
            }

            @Override
            public void onDeviceImageInfoUpdate(String s, ATImageInfo atImageInfo) {
                super.onDeviceImageInfoUpdate(s, atImageInfo);
            }
        });
    }

    /**
     * The value is read from msg.arg1 in handleMessage.
     */
    private void newBatteryValue(int batteryValue) {
        Timber.d("newBatteryValue called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null) {
            // A battery update during a measurement keeps the Measuring status; in any other case
            // the device is marked Connected, which is what first shows it as connected after
            // validation.
            if (device.getStatus() != B4cDevice.Status.Measuring) {
                device.setStatus(B4cDevice.Status.Connected);
            }
            device.setBatteryLevel(batteryValue);
            B4cAppState.setCurrentDevice(device);
        }
    }

    private void doStartSync() {
        Timber.d("doStartSync called");
        // deviceInfo is set only after a device is found, so a StartMeasure that comes before
        // discovery ends in a communication error rather than a sync.
        if (deviceInfo == null) {
            Timber.e("Device info cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
            return;
        }
        final LSDeviceInfo syncDeviceInfo = deviceInfo;
        // Marks the device Measuring before syncing, which newBatteryValue relies on to leave that
        // status alone.
        updateDeviceStatus(B4cDevice.Status.Measuring);
        // Set timeout for measures response
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value, 10000L);
        manager.startDeviceSync(new OnSyncingListener() {
            @Override
            public void onStateChanged(String address, LSConnectState status) {
                super.onStateChanged(address, status);
                // Connection states are matched against the broadcast ID; only ConnectFailure and
                // Disconnect produce messages, and the other states are only logged.
                if (address.equals(syncDeviceInfo.getBroadcastID())) {
                    switch (status) {
                        case Unknown:
                            Timber.w("Connect state: Unknown");
                            break;
                        case Connecting:
                            Timber.d("Connecting to device.");
                            break;
                        case GattConnected:
                            Timber.d("Gatt connected to device.");
                            break;
                        case ConnectSuccess:
                            Timber.d("Device connected.");
                            break;
                        case ConnectFailure:
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
                            break;
                        case Disconnect:
                            // Routes to onDeviceDisconnected, which also removes the delayed
                            // fallback queued by doDisconnect.
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id);
                            break;
                        case RequestDisconnect:
                            Timber.d("Disconnecting from device.");
                            break;
                    }
                }
            }

            @Override
            public void onDeviceInformationUpdate(String address, LSDeviceInfo deviceInfo) {
                super.onDeviceInformationUpdate(address, deviceInfo);
            }

            @Override
            public void onActivityTrackerDataUpdate(String address, int step, ATDeviceData atDeviceData) {
                super.onActivityTrackerDataUpdate(address, step, atDeviceData);
            }

            @Override
            @SuppressWarnings("ConstantConditions")
            public void onScaleWeightDataUpdate(String address, LSScaleWeight weight) {
                super.onScaleWeightDataUpdate(address, weight);
                Timber.d("onScaleWeightDataUpdate called");
                if (address.equals(syncDeviceInfo.getMacAddress())) {
                    // The first weight callback for this MAC cancels the pending OnError messages,
                    // including the 10 s watchdog, even when more records remain and no measure is
                    // built yet.
                    messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
                    // Measures are built only from the last record (remain count 0) and only while
                    // the manager is still syncing; earlier records are skipped.
                    if (weight.getRemainCount() == 0) {
                        if (manager.getManagerStatus() == LSManagerStatus.Syncing) {
                            // Measures are stored for the current cared-by user; without one the
                            // process ends with a user-not-available error and nothing is sent.
                            B4cUser currentBodyOwner = B4cAppState.getCurrentCaredBy();
                            if (currentBodyOwner == null) {
                                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalUserNotAvailable.value);
                                return;
                            }
                            // All measures from one reading share this timestamp, so weight, BMI
                            // and body fat line up as one session.
                            DateTime date = MmcTimeUtils.nowAsDateTime();
                            List<AdlMeasure> measures = new ArrayList<>();
                            double weightValue = weight.getWeight();
                            measures.add(new AdlMeasure(
                                    currentBodyOwner.aid(),
                                    date,
                                    AdlMeasureModel.BodyWeightKg,
                                    deviceModel,
                                    meteringTemplate,
                                    String.valueOf(weightValue)
                            ));
                            Integer height = currentBodyOwner.height();
                            // Without a height, only the weight measure is sent, since BMI and
                            // body fat both need it.
                            if (height != null) {
                                double bmi = calculateBodyMassIndex(weightValue, height);
                                measures.add(new AdlMeasure(
                                        currentBodyOwner.aid(),
                                        date,
                                        AdlMeasureModel.BodyMassIndexKgmq,
                                        deviceModel,
                                        meteringTemplate,
                                        String.valueOf(bmi)
                                ));
                                double impedance = weight.getImpedance();
                                // Body fat also needs a positive impedance; a value of 0 or below
                                // leaves just weight and BMI.
                                if (impedance > 0) {
                                    // Height in cm becomes meters, e.g. 175 becomes 1.75, which is
                                    // passed to the tool as a float along with weight and
                                    // impedance.
                                    double meters = height / 100.0f;
                                    BIAResult biaResult = tool.getBIAResult(
                                            (float) meters,
                                            (float) weightValue,
                                            currentBodyOwner.age(),
                                            currentBodyOwner.gender() != B4cUser.Gender.Female ? 1 : 0,
                                            (float) impedance
                                    );
                                    // An error_code other than 0 drops only the body-fat measure,
                                    // while weight and BMI are still sent.
                                    if (biaResult.error_code == 0) {
                                        measures.add(new AdlMeasure(
                                                currentBodyOwner.aid(),
                                                date,
                                                AdlMeasureModel.BodyFatPerc,
                                                deviceModel,
                                                meteringTemplate,
                                                String.valueOf(biaResult.FMP)
                                        ));
                                    }
                                }
                            }
                            // Hands 1 to 3 measures back to the looper thread, where forwardData
                            // publishes them.
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, measures.toArray(AdlMeasure.EMPTY_ARRAY));
                        }
                    }
                } else {
                    // The device info captured when the sync started is used, so a reset during a
                    // sync does not affect this line.
                    Timber.d("Callback mac address %s and device info mac address %s not matching", address, syncDeviceInfo.getMacAddress());
                }
            }

            @Override
            public void onBloodPressureDataUpdate(String address, LSBloodPressure bloodPressures) {
                super.onBloodPressureDataUpdate(address, bloodPressures);
            }

            @Override
            public void onBloodGlucoseDataUpdate(String address, BGDataSummary dataSummary) {
                super.onBloodGlucoseDataUpdate(address, dataSummary);
            }

            @Override
            public void onNotificationDataUpdate(String s, IDeviceData iDeviceData) {
                super.onNotificationDataUpdate(s, iDeviceData);
            }
        });
    }

    /**
     * Returns true only when the manager was syncing and a stop was requested; doStartScan uses
     * this to decide whether to retry later.
     */
    private boolean doStopSync() {
        boolean stopped = false;
        Timber.d("doStopSync called");
        if (manager.getManagerStatus() == LSManagerStatus.Syncing) {
            manager.stopDeviceSync();
            stopped = true;
        }
        return stopped;
    }

    private void doDisconnect() {
        Timber.d("doDisconnect called");
        doStopScan();
        // The result is ignored here, because a disconnect stops the sync whether it was running
        // or not.
        doStopSync();
        // Empties the manager's device list, so a new validation is needed before the next sync.
        manager.setDevices(null);
        // Fallback: if no Disconnect state arrives from the sync listener, disconnect handling
        // still runs after 2 s.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 2000L);
    }

    private void onDeviceDisconnected() {
        Timber.d("onDeviceDisconnected called");
        // Whichever disconnect signal arrives first, the sync state or the 2 s fallback, drops the
        // other one if it is still queued, so the reset normally runs once.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id);
        resetParams();
        // Clearing the current device, together with deviceInfo, means the next measurement must
        // go through scan and validation again.
        B4cAppState.setCurrentDevice(null);
    }

    private void onProcessEnd(MmcAppError error) {
        Timber.d("onProcessEnd called (%s)", error);
        // Posts a null error after successful data, because forwardData queues OnProcessEnd
        // without an object, and the given error otherwise.
        new B4cEvtProcessEnd(error).post();
        // Each finished process, successful or not, disconnects the scale 250 ms after the end
        // event.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id, 250L);
    }

    private double calculateBodyMassIndex(double weight, int height) {
        // Height is divided by 100.0 so the division stays in floating point; for 70 kg and 175 cm
        // this gives 70 / 1.75² ≈ 22.86, whereas integer division would give 175 / 100 = 1 and a
        // BMI of 70.
        return weight / Math.pow(height / 100.0, 2);
    }

    private void updateDeviceStatus(B4cDevice.Status newStatus) {
        Timber.d("updateDeviceStatus called");
        B4cDevice currentDevice = B4cAppState.getCurrentDevice();
        // Reports not-connected when there is no current device, but the caller goes on
        // regardless, so in doStartSync the sync still starts.
        if (currentDevice == null) {
            Timber.e("Device cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceNotConnected.value);
            return;
        }
        // The device object is changed and then written back through setCurrentDevice rather than
        // only changed in place.
        currentDevice.setStatus(newStatus);
        B4cAppState.setCurrentDevice(currentDevice);
    }

    private void forwardData(AdlMeasure[] measures) {
        Timber.d("forwardData called");
        Timber.d("Single measures: %s", Arrays.toString(measures));
        // Resets the status from Measuring, so later battery updates may set Connected again.
        updateDeviceStatus(B4cDevice.Status.Connected);
        // Sent through storeAndForward, which also records it as the controller's last command.
        storeAndForward(new B4cCmdShowSingleMeasures(measures));
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
    }

    private void onError(MmcAppError error) {
        Timber.d("onError called (%s)", error);
        // Errors are not handled here; they go to OnProcessEnd after 250 ms, which posts the end
        // event and then disconnects.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, error, 250L);
    }

    private void resetParams() {
        Timber.d("resetParams called");
        deviceInfo = null;
    }

    private void onNewCommand(B4cCommand command) {
        Timber.d("B4cCommand called");
        // Only disconnect, start and stop actions are handled; any other action is logged and
        // ignored.
        switch (command.action) {
            case DisconnectDevice:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id);
                break;
            case StartMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartSync.id);
                break;
            case StopMeasure:
                // Stop goes through DoStopSync, which handleMessage handles the same way as a full
                // disconnect.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopSync.id);
                break;
            default:
                Timber.w("Unhandled action %s", command.action);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An id with no matching message throws, so every queued id must be declared in the
        // messenger's Message enum.
        B4cDeviceControllerMessenger.Message message = B4cDeviceControllerMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }
        switch (message) {
            case OnNewCommand:
                onNewCommand((B4cCommand) msg.obj);
                break;
            case DoStartScan:
                doStartScan();
                break;
            case OnDeviceFound:
                onDeviceFound((LSDeviceInfo) msg.obj);
                break;
            case DoValidateDevice:
                doValidateDevice((B4cRestDeviceRequest) msg.obj);
                break;
            case OnValidatedDevice:
                onValidatedDevice((B4cRestDeviceResponse) msg.obj);
                break;
            case DoBatteryQuery:
                doBatteryQuery();
                break;
            case OnBatteryValue:
                newBatteryValue(msg.arg1);
                break;
            case DoStartSync:
                doStartSync();
                break;
            case DoStopSync:
            // Both cases run doDisconnect, so stopping a measurement also drops the device and
            // needs a new scan and validation before the next sync.
            case DoDisconnect:
                doDisconnect();
                break;
            case OnDeviceDisconnected:
                onDeviceDisconnected();
                break;
            case OnNewData:
                forwardData((AdlMeasure[]) msg.obj);
                break;
            case OnProcessEnd:
                onProcessEnd((MmcAppError) msg.obj);
                break;
            case OnError:
                onError((MmcAppError) msg.obj);
                break;
            default:
                Timber.w("Unhandled message %s", message);
                break;
        }
        // Always returns true, marking each message as handled by this callback.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        Timber.d("onCommandFailed event bus called");
        // Failures are taken only when their id matches the controller's lastCommand, so failures
        // of other controllers' commands on the bus are ignored.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onCommandFailed");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(B4cCmdDevice cmd) {
        Timber.d("onCmdDevice event bus called");
        B4cCommand command = cmd.getObj();
        if (deviceModel.equals(command.device)) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCommand.id, command, true);
        } else {
            Timber.d("Unhandled command %s for device %s", command.action, command.device);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidatedDevice(B4cCmdValidateDeviceResponse cmd) {
        Timber.d("onValidatedDevice event bus called");
        // Answers are accepted only for the last command sent, i.e. the validation request when no
        // other command was forwarded after it.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnValidatedDevice.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onValidatedDevice");
        }
    }
}
