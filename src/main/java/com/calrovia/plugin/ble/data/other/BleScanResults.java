/*
 * Mutable holder for one Bluetooth LE scan hit. It keeps the Android BluetoothDevice, its name and
 * address, the raw advertising record, the signal strength and a local name, together with the
 * time the holder was created.
 */
package com.calrovia.plugin.ble.data.other;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class BleScanResults {
	private BluetoothDevice device;
	private String name;
	private String address;
	private byte[] scanRecord;
	private int rssi;
	private String localName;
	private long broadcastTime;

	/**
	 * broadcastTime is set to the wall-clock milliseconds when this object is created, unless
	 * setBroadcastTime overwrites it later.
	 */
	public BleScanResults() {
		setBroadcastTime(System.currentTimeMillis());
	}

	public String getAddress() {
		return address;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getLocalName() {
		return localName;
	}

	public String getName() {
		return name;
	}

	public int getRssi() {
		return rssi;
	}

	public byte[] getScanRecord() {
		return scanRecord;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/**
	 * Stores the given array reference; later changes by the caller show through getScanRecord.
	 */
	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = scanRecord;
	}

	@Override
	public String toString() {
		// The scan record is shown as hex through ByteUtils; localName and broadcastTime are left
		// out of the text.
		return "BleScanResults [device=" + this.device + ", name=" + this.name
				+ ", address=" + this.address + ", scanRecord="
				+ ByteUtils.bytesToHex(this.scanRecord) + ", rssi=" + this.rssi
				+ "]";
	}
}
