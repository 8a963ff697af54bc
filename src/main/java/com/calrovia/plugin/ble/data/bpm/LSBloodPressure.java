/*
 * Builds a blood pressure reading from one of two binary layouts. The one-argument constructor
 * reads a big-endian record: a history count, a 32-bit flag word, three pressures and a status
 * word, then optional fields. The two-argument constructor reads a little-endian record: a
 * one-byte flag field, three unsigned pressures, then an optional timestamp, pulse, user number
 * and status. Both constructors keep the raw bytes in srcData, default the unit to mmHg and switch
 * it to kPa on flag bit 0. Battery, respCode and errorData change only through their setters.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 血压测量数据模型
 * @Package com.calrovia.plugin.ble.data.bpm
 *
 */
public class LSBloodPressure extends IDeviceData {
	/**
	 * 收缩压
	 */
	private int systolic;
	/**
	 * 舒张压
	 */
	private int diastolic;
	/**
	 * 平均压
	 */
	private int meanPressure;

	/**
	 * 测量数据的时间字段,测量时的时间戳
	 */
	private long utc;

	/**
	 * 脉率
	 */
	private int pulseRate;

	/**
	 * 用户的编号
	 */
	private int userNumber;
	/**
	 * 血压计电量
	 */
	private int battery;

	/**
	 * 血压值的单位
	 */
	private String unit;
	/**
	 * 血压计的状态
	 */
	private BPMStatusInfo status;

	/*A6更新字段*/
	private BPMErrorData errorData;
	/**
	 * 历史数据个数
	 */
	private int remainCount;
	/**
	 * Neither constructor sets respCode or battery; they stay 0 until their setters are called.
	 */
	private int respCode;



	public LSBloodPressure() {
	}

	/**
	 * The fixed part is 14 bytes: count 2, flags 4, three pressures 6, status 2. A non-empty array
	 * shorter than the fields its flags require makes ByteBuffer throw, and nothing here catches
	 * it.
	 */
	public LSBloodPressure(byte[] srcData) {
		if (srcData == null || srcData.length <= 0) {
			return;
		}
		this.srcData = srcData;
		ByteBuffer byteBuffer = ByteBuffer.wrap(srcData);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		this.remainCount = byteBuffer.getShort();
		//flag
		int bit_flag = byteBuffer.getInt();
		this.systolic = byteBuffer.getShort();//systolic–N=16
		this.diastolic = byteBuffer.getShort();//diastolic—N=16
		this.meanPressure = byteBuffer.getShort();//meanPressure—N=16
		//状态 --N=16
		int error = byteBuffer.getShort();
		// The status comes from the fixed 16-bit word, so it is set whatever the flags say.
		this.setStatus(BPMStatusInfo.parseA6Status((short) error));
		this.setUnit("mmHg");//单位

		if ( (bit_flag & 0b01) == 0b01) {
			this.setUnit("kPa");
		}
		// Bits 1, 2 and 3 add pulse (2 bytes), user number (1 byte) and time (4 bytes), in that
		// order. Each is read only when its bit is set, so later fields shift. For example, flags
		// 0b1010 put the pulse at bytes 14–15 and the time at 16–19.
		if (((bit_flag & 0b10) >> 1) == 0b1) {
			this.setPulseRate(byteBuffer.getShort());
		}
		if (((bit_flag & 0b100) >> 2) == 0b1) {
			this.setUserNumber(byteBuffer.get());
		}
		if (((bit_flag & 0b1000) >> 3) == 0b1) {
			// The raw 32-bit time is converted by formatVendorUtc before it is stored. measureTime
			// is then derived from that converted value.
			long utc = formatVendorUtc(byteBuffer.getInt());
			this.setUtc(utc);
			this.setMeasureTime(utcToString(utc));
		}
		// The bytes for bits 8 and 9 are read only to advance past them, and their contents are
		// discarded.
		if (((bit_flag & 0b100000000) >> 8) == 0b1) {
			//预留字段
			byteBuffer.get();
		}
		if (((bit_flag & 0b1000000000) >> 9) == 0b1) {
			//7字节 预留字段
			byte[] wifiData  = new byte[7];
			byteBuffer.get(wifiData, 0, wifiData.length);
		}

	}
	/**
	 * The isHttp value is never read; the extra parameter only selects this little-endian layout.
	 * Any exception, such as a too-short array, is caught and printed. The fields parsed before
	 * the failure keep their values.
	 */
	public LSBloodPressure(byte[] srcData,boolean isHttp) {
		if (srcData == null || srcData.length == 0) {
			return;
		}
		try {
			this.srcData = srcData;
			int offset = 0;
			byte Flags = srcData[offset];

			offset = offset + 1;

			byte[] systolicBytes = new byte[2];
			System.arraycopy(srcData, offset, systolicBytes, 0, 2);
			offset = offset + 2;
			this.setSystolic(ByteUtils.readUnsignedShortLE(systolicBytes));

			byte[] diastolicBytes = new byte[2];
			System.arraycopy(srcData, offset, diastolicBytes, 0, 2);
			offset = offset + 2;
			this.setDiastolic(ByteUtils.readUnsignedShortLE(diastolicBytes));

			byte[] meanBytes = new byte[2];
			System.arraycopy(srcData, offset, meanBytes, 0, 2);
			offset = offset + 2;
			this.setMeanPressure(ByteUtils.readUnsignedShortLE(meanBytes));

			// Flag bits: 0x01 kPa, 0x02 timestamp, 0x04 pulse, 0x08 user number, 0x10 status.
			boolean isKPa = (Flags & 0x01) == 0x01;
			boolean isTS = (Flags & 0x02) == 0x02;
			boolean isPulseRate = (Flags & 0x04) == 0x04;
			boolean isUserID = (Flags & 0x08) == 0x08;
			boolean isMS = (Flags & 0x10) == 0x10;

			this.setUnit("mmHg");
			if (isKPa) {
				this.setUnit("kPa");
			}

			// offset advances only past fields that are present. For example, flags 0x06 put the
			// 7-byte time at offsets 7–13 and the pulse at 14–15.
			if (isTS) {
				byte[] time = new byte[7];
				System.arraycopy(srcData, offset, time, 0, 7);
				offset = offset + 7;
				CurrentTime current = new CurrentTime(time);
				this.setUtc(current.getUtc());
				// This layout formats measureTime with formatUtc from CurrentTime's UTC value. The
				// big-endian constructor uses utcToString instead.
				this.setMeasureTime(formatUtc(current.getUtc()));
			}

			if (isPulseRate) {
				byte[] pulseRateBytes = new byte[2];
				System.arraycopy(srcData, offset, pulseRateBytes, 0, 2);
				offset = offset + 2;
				this.setPulseRate(ByteUtils
						.readUnsignedShortLE(pulseRateBytes));
			}

			if (isUserID) {
				int userNumber = ByteUtils.toUnsigned(srcData[offset]);
				offset = offset + 1;
				this.setUserNumber(userNumber);
			}

			// Status is the last field, so offset is not advanced. Without flag 0x10, status stays
			// null.
			if (isMS) {
				byte[] status = new byte[2];
				System.arraycopy(srcData, offset, status, 0, 2);
				this.setStatus(new BPMStatusInfo(status));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public int getBattery() {
		return battery;
	}

	public int getDiastolic() {
		return this.diastolic;
	}

	public BPMErrorData getErrorData() {return errorData;}

	public int getMeanPressure() {
		return this.meanPressure;
	}

	public int getPulseRate() {
		return this.pulseRate;
	}


	public int getRemainCount() {
		return remainCount;
	}

	public int getRespCode() {
		return respCode;
	}

	public BPMStatusInfo getStatus() {
		return this.status;
	}

	public int getSystolic() {
		return this.systolic;
	}

	public String getUnit() {
		return this.unit;
	}

	public int getUserNumber() {
		return this.userNumber;
	}

	public long getUtc() {
		return this.utc;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setDiastolic(int diastolic) {
		this.diastolic = diastolic;
	}

	public void setErrorData(BPMErrorData errorData) {this.errorData = errorData;}

	public void setMeanPressure(int meanPressure) {
		this.meanPressure = meanPressure;
	}

	public void setPulseRate(int pulseRate) {
		this.pulseRate = pulseRate;
	}


	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public void setStatus(BPMStatusInfo status) {
		this.status = status;
	}

	public void setSystolic(int systolic) {
		this.systolic = systolic;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		// The text includes the inherited measureTime and broadcastId but leaves out errorData.
		return "BloodPressure{" +
				", systolic=" + systolic +
				", diastolic=" + diastolic +
				", meanPressure=" + meanPressure +
				", utc=" + utc +
				", pulseRate=" + pulseRate +
				", userNumber=" + userNumber +
				", battery=" + battery +
				", unit='" + unit + '\'' +
				", status=" + status +
				", remainCount=" + remainCount +
				", respCode=" + respCode +
				", measureTime='" + measureTime + '\'' +
				", broadcastId='" + broadcastId + '\'' +
				'}';
	}
}
