/*
 * Holds a blood pressure monitor's measuring schedule and converts it to and from a 12-byte
 * little-endian payload. The schedule covers a nap window, a night window, the night and day
 * measuring intervals, a display state and an auto-send flag. The byte-array constructor decodes a
 * device reply, and getData encodes the fields in the same order. The setters let a caller change
 * the fields between decoding and encoding, and getCmd supplies the command code for the payload.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 血压计时间间隔参数模型
 * @Package com.calrovia.plugin.ble.data.bpm
 *
 */
public class BPMTimeInterval extends IDeviceData {
	/**
	 * 午休测量时长
	 */
	private int napDuration;
	/**
	 * 午休测量 开始时间–时
	 */
	private int napStartHour;
	/**
	 * 午休测量 开始时间–分
	 */
	private int napStartMin;
	/**
	 * 夜间测量时长
	 */
	private int nightDuration;
	/**
	 * 夜间测量 开始时间–时
	 */
	private int nightStartHour;
	/**
	 * 夜间测量 开始时间–分
	 */
	private int nightStartMinute;
	/**
	 * 夜间测量 时间间隔
	 */
	private int nightIntervalMin;
	/**
	 * 白天测量 时间间隔
	 */
	private int dayIntervalMin;

	/**
	 * 显示开关
	 */
	private BPMDisplayState displayState;

	/**
	 * 是否自动发送测量数据的标志
	 */
	private boolean autoSendData;

	public BPMTimeInterval() {
	}

	/**
	 * Decodes only when the array has at least 12 bytes; for null or shorter input every field
	 * keeps its default: 0, a null displayState and false.
	 */
	public BPMTimeInterval(byte[] srcData) {
		/*
		 * nap_measure_time - N=16 
		 * nap_start_time_h	- N=8
		 * nap_start_time_min - N=8
		 * nightlie_measure_time - N=16
		 * nightlie_start_time_h - N=8 
		 * nightlie_start_time_min - N=8 
		 * 
		 * nightlie_interval - N=8 
		 * daytime_interval - N=8
		 * Demo_switch_command - N=8 
		 * measure_switch_command - N=8
		 * */
		int len = srcData == null ? 0 : srcData.length;
		// 12 is the sum of the layout above: two 16-bit durations (4 bytes) plus eight single-byte
		// fields.
		if (srcData != null && len >= 12) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(srcData);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// Reading advances the buffer position, so these statements must stay in the exact
			// order of the layout.
			this.napDuration = byteBuffer.getShort();
			this.napStartHour = ByteUtils.toUnsigned(byteBuffer.get());
			this.napStartMin = ByteUtils.toUnsigned(byteBuffer.get());
			// The 16-bit value is widened as unsigned, so bytes 0x2C 0x01 (little-endian) give
			// 300.
			this.nightDuration = ByteUtils.shortToUnsigned(byteBuffer
					.getShort());
			this.nightStartHour = ByteUtils.toUnsigned(byteBuffer.get());
			this.nightStartMinute = ByteUtils.toUnsigned(byteBuffer.get());
			this.nightIntervalMin = ByteUtils.toUnsigned(byteBuffer.get());
			this.dayIntervalMin = ByteUtils.toUnsigned(byteBuffer.get());
			// The single status byte is mapped to an enum constant through
			// BPMDisplayState.getDisplayState.
			this.displayState = BPMDisplayState
					.getDisplayState(ByteUtils.toUnsigned(byteBuffer.get()));
			// Only a byte equal to exactly 1 enables auto-send; any other value gives false.
			this.autoSendData = ByteUtils.toUnsigned(byteBuffer.get()) == 1;
		}
	}

	@Override
	public int getCmd() {
		// The same fixed command code is returned for every instance, whatever the field values.
		return 0x8A01;
	}

	/**
	 * Writes the fields in the order the byte-array constructor reads them, so decoding and then
	 * encoding reproduces the 12-byte layout. displayState must be set first, because its status
	 * is read here. Each int is cut to its low 16 or 8 bits, so a value of 300 written to a
	 * one-byte field is sent as 44.
	 */
	public byte[] getData() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(20);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putShort((short) this.napDuration);
		byteBuffer.put((byte) this.napStartHour);
		byteBuffer.put((byte) this.napStartMin);
		byteBuffer.putShort((short) this.nightDuration);
		byteBuffer.put((byte) this.nightStartHour);
		byteBuffer.put((byte) this.nightStartMinute);
		byteBuffer.put((byte) this.nightIntervalMin);
		byteBuffer.put((byte) this.dayIntervalMin);
		byteBuffer.put((byte) this.displayState.getStatus());
		byteBuffer.put((byte) (this.autoSendData ? 1 : 0));
		// Only 12 of the 20 allocated bytes are written; copying up to position() returns just
		// those 12.
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}

	public int getDayIntervalMin() {
		return this.dayIntervalMin;
	}

	public BPMDisplayState getDisplayState() {
		return this.displayState;
	}

	public int getNapDuration() {
		return this.napDuration;
	}

	public int getNapStartHour() {
		return this.napStartHour;
	}

	public int getNapStartMin() {
		return this.napStartMin;
	}

	public int getNightDuration() {
		return this.nightDuration;
	}

	public int getNightIntervalMin() {
		return this.nightIntervalMin;
	}

	public int getNightStartHour() {
		return this.nightStartHour;
	}

	public int getNightStartMinute() {
		return this.nightStartMinute;
	}

	public boolean isAutoSendData() {
		return autoSendData;
	}

	public void setAutoSendData(boolean autoSendData) {
		this.autoSendData = autoSendData;
	}

	public void setDayIntervalMin(int dayIntervalMin) {
		this.dayIntervalMin = dayIntervalMin;
	}

	public void setDisplayState(BPMDisplayState displayState) {
		this.displayState = displayState;
	}

	public void setNapDuration(int napDuration) {
		this.napDuration = napDuration;
	}

	public void setNapStartHour(int napStartHour) {
		this.napStartHour = napStartHour;
	}

	public void setNapStartMin(int napStartMin) {
		this.napStartMin = napStartMin;
	}

	public void setNightDuration(int nightDuration) {
		this.nightDuration = nightDuration;
	}

	public void setNightIntervalMin(int nightIntervalMin) {
		this.nightIntervalMin = nightIntervalMin;
	}

	public void setNightStartHour(int nightStartHour) {
		this.nightStartHour = nightStartHour;
	}

	public void setNightStartMinute(int nightStartMinute) {
		this.nightStartMinute = nightStartMinute;
	}

	@Override
	public String toString() {
		return "MeasurementTimeInterval [napDuration=" + this.napDuration
				+ ", napStartHour=" + this.napStartHour + ", napStartMin="
				+ this.napStartMin + ", nightDuration=" + this.nightDuration
				+ ", nightStartHour=" + this.nightStartHour
				+ ", nightStartMinute=" + this.nightStartMinute
				+ ", nightIntervalMin=" + this.nightIntervalMin
				+ ", dayIntervalMin=" + this.dayIntervalMin + ", displayState="
				+ this.displayState + ", autoSendData=" + this.autoSendData
				+ "]";
	}
}
