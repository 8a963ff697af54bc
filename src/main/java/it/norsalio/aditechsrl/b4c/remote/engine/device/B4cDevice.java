package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.util.SparseArray;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;

/**
 * Identity, serial and license are fixed at construction; battery, status, volume and echo mode
 * change as the device reports them.
 */
public class B4cDevice {

    public static final String NOT_AVAILABLE = "";

    // no expiration date
    public static final int INFINITE_LICENSE = -1;

    public final AdlDeviceModel deviceModel;
    public final String name;
    public final String macAddress;

    /**
     * The serial number. Can be {@value #NOT_AVAILABLE} when not yet known.
     */
    public final String serial;

    /**
     * License expiration time in days left. Can be {@value #INFINITE_LICENSE}
     * for unlimited days.
     */
    public final int expiringDays;

    private int batteryLevel;
    private Status status;

    // SmarthoD2 specific information
    private int volumeLevel;
    private EchoMode echoMode;

    /**
     *
     * @param deviceModel The B4C Device Model
     * @param macAddress  The Mac Address of the device
     * @param serial      The Device Serial (may not be immediately available)
     * @param status      The initial Status of the device during inizialition
     * @param lic         How many days left to validate license
     */
    public B4cDevice(AdlDeviceModel deviceModel, String macAddress, String serial, Status status, int lic) {
        this.deviceModel = deviceModel;
        this.name = deviceModel.name;
        this.macAddress = macAddress;
        this.serial = serial;
        // Starts at -1 so an unreported battery reads as unknown rather than empty;
        // resetBatteryLevel restores the same sentinel.
        this.batteryLevel = -1;
        this.status = status;
        this.expiringDays = lic;
    }

    /**
     *
     * @param deviceModel The B4C Device Model
     * @param macAddress  The Mac Address of the device
     * @param serial      The Device Serial (may not be immediately available)
     * @param lic         How many days left to validate license
     */
    public B4cDevice(AdlDeviceModel deviceModel, String macAddress, String serial, int lic) {
        // Defaults the initial status to Connected.
        this(deviceModel, macAddress, serial, Status.Connected, lic);
    }

    /**
     * @return the battery level, or -1 if not known.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void resetBatteryLevel() {
        setBatteryLevel(-1);
    }

    /**
     * @return the volume level. Available only on SmarthoD2.
     */
    public int getVolumeLevel() {
        return volumeLevel;
    }

    /**
     * Package-private so only code in this package updates the SmarthoD2 values.
     */
    void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * @return the current echo mode of the device. Available only on SmarthoD2.
     */
    public EchoMode getEchoMode() {
        return echoMode;
    }

    void setEchoMode(EchoMode echoMode) {
        this.echoMode = echoMode;
    }

    /**
     * Verifies if the device has a valid license.
     *
     * @return true if the license has not expired, false otherwise.
     */
    public boolean hasLicense() {
        // Any non-zero value counts as licensed, so INFINITE_LICENSE (-1) passes, and so does any
        // other negative value; only exactly zero days left means expired.
        return expiringDays != 0;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Device{");
        sb.append("name: ").append(this.name);
        sb.append(", macAddress: ").append(this.macAddress);
        sb.append(", serial: ").append(this.serial);
        sb.append(", status: ").append(this.status);
        sb.append(", batteryLvl: ").append(this.batteryLevel);
        // Volume and echo mode are only meaningful on SmarthoD2, so other models leave them out of
        // the text.
        if (deviceModel == AdlDeviceModel.SmarthoD2) {
            sb.append(", volume level: ").append(this.volumeLevel);
            sb.append(", echo mode: ").append(this.echoMode);
        }
        sb.append(", expiringDays: ").append(this.expiringDays);
        sb.append("}");
        return sb.toString();
    }

// Enums definitions

    public enum EchoMode {
        HeartSound(0x01),
        LungSound(0x02);

        public static EchoMode fromId(int id) {
            EchoMode ret = map.get(id);
            // Unknown ids fall back to HeartSound instead of null, so callers never get null from
            // here, but an unexpected id reads as heart mode.
            return ret == null ? HeartSound : ret;
        }

        /**
         * Declared after fromId but initialized before any call, since static fields and the
         * static block run in textual order when the enum class loads, after the constants exist.
         */
        private static final SparseArray<EchoMode> map = new SparseArray<>(EchoMode.values().length);

        static {
            for (EchoMode mode : EchoMode.values()) {
                map.put(mode.id, mode);
            }
        }

        public final int id;

        EchoMode(final int id) {
            this.id = id;
        }
    }

    public enum Status {
        Connected,
        Charging,
        Charged,
        Measuring,
        Recording
    }
}
