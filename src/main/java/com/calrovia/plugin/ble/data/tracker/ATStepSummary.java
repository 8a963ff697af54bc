/*
 * Decodes a tracker's step-summary packet into a list of ATStepItem records. parse resets steps
 * and reads the command byte. For command 27 it passes the whole array to parseRestingHeartRate,
 * which reads a type byte, a record count and then that many records, each led by a 16-bit flag
 * word. Any other command is read as back-to-back 19-byte records following the command byte. Both
 * paths read big-endian fields and fill each item the same way, and an exception stops parsing
 * while keeping the items already added to steps.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATStepSummary extends ATDeviceData {

	/**
	 * Set only on the command 27 path, from the second byte of the packet.
	 */
	private int dataType;
	private int dataSize;//外加的计数
	private int flag;   //按bit计算  1 代表存在心率有效值 0代表不存在心率测量
	/**
	 * Replaced with a new empty list on each non-empty parse call.
	 */
	private List<ATStepItem> steps;


	public ATStepSummary(byte[] data) {
		super(data);
	}

	/**
	 * Called only from parse, after steps has been created. As a do-while it reads one record even
	 * when dataSize is 0.
	 */
	private void parseRestingHeartRate(byte[] data){
		if (data == null) return;
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
		//parse command
		cmd = toUnsignedInt(buffer.get());
		dataType = toUnsignedInt(buffer.get());
		dataSize = toUnsignedInt(buffer.get());

		byte[] tmp = new byte[data.length - 3];
		System.arraycopy(data,3,tmp,0,tmp.length);
		buffer = ByteBuffer.wrap(tmp).order(ByteOrder.BIG_ENDIAN);
		int size = dataSize;
		// kept across records: a record without a heart rate reuses the last value read
		int restingHeartRate = 0;
		do{
			flag = toUnsignedInt(buffer.getShort());
			// The 3-byte step count fills the low three bytes of a 4-byte array so it reads as a
			// 32-bit value, e.g. 01 00 00 gives 65536.
			byte[] byteArray = new byte[4];
			buffer.get(byteArray,1,3);
			int step = (int) byte2Uint32(byteArray, ByteOrder.BIG_ENDIAN);

			int utcTime = buffer.getInt();
			int exerciseAmount = toUnsignedInt(buffer.getShort());

			int calories = buffer.getInt();
			int exerciseTime = toUnsignedInt(buffer.getShort());
			int distance = toUnsignedInt(buffer.getShort());
			int status = toUnsignedInt(buffer.get());
			int bv = toUnsignedInt(buffer.get());
			// A heart-rate record is 22 bytes and one without is 21.
			if((flag&1) == 1) {
				restingHeartRate  = toUnsignedInt(buffer.get());
			}
			ATStepItem stepItem = new ATStepItem();

			stepItem.setCmd(cmd);
			stepItem.setUtc(utcTime);
			stepItem.setMeasureTime(formatUtcTime(utcTime));

			stepItem.setStep(step);
			stepItem.setCalories(ByteUtils.intToScaledFloat(calories));
			stepItem.setExerciseTime(exerciseTime);
			stepItem.setExerciseAmount(ByteUtils.shortToScaledFloat((short) exerciseAmount));
			stepItem.setDistance(distance);
			stepItem.setStatus(status);
			// Computed as bv*0.01+1.6, e.g. bv 150 gives 3.1.
			stepItem.setBatteryVoltage((float)(bv*0.01+1.6));
			stepItem.setRestingHeartRate(restingHeartRate);
			steps.add(stepItem);

		}while (--size>0);
	}

	public int getDataSize() {
		return dataSize;
	}

	public int getDataType() {
		return dataType;
	}

	public int getFlag() {
		return flag;
	}

	public List<ATStepItem> getSteps() {
		return steps;
	}

	@Override
	public void parse(byte[] data) {
		if(data==null || data.length ==0){
			return;
		}

		try{
			steps  = new ArrayList<>();
			//parse command
			cmd = toUnsignedInt(data[0]);
			 // Command 27 records carry a flag word and optional heart rate, so they need the
			 // separate parser.
			 if (cmd == 27){
			      parseRestingHeartRate(data);
				  return;
             }
			//parse step data
			byte[] tmp = new byte[data.length - 1];
			System.arraycopy(data,1,tmp,0,tmp.length);
			ByteBuffer buffer = ByteBuffer.wrap(tmp).order(ByteOrder.BIG_ENDIAN);
			int extraLen = 0;
			do{
				byte[] byteArray = new byte[4];
				buffer.get(byteArray,1,3);
				int step = (int) byte2Uint32(byteArray, ByteOrder.BIG_ENDIAN);

				int utcTime = buffer.getInt();
				int exerciseAmount = toUnsignedInt(buffer.getShort());

				int calories = buffer.getInt();
				int exerciseTime = toUnsignedInt(buffer.getShort());
				int distance = toUnsignedInt(buffer.getShort());
				int status = toUnsignedInt(buffer.get());
				int bv = toUnsignedInt(buffer.get());

				// Adds the 19 bytes each record consumes; the loop ends once every byte after the
				// command is used. A trailing partial record throws BufferUnderflowException,
				// which is caught below.
				extraLen +=(3 + 4 + 2 + 4 + 2 + 2 + 1 + 1);

				ATStepItem stepItem = new ATStepItem();
				stepItem.setCmd(cmd);
				stepItem.setUtc(utcTime);
				stepItem.setMeasureTime(formatUtcTime(utcTime));
				stepItem.setStep(step);
				stepItem.setCalories(ByteUtils.intToScaledFloat(calories));
				stepItem.setExerciseTime(exerciseTime);
				stepItem.setExerciseAmount(ByteUtils.shortToScaledFloat((short) exerciseAmount));
				stepItem.setDistance(distance);
				stepItem.setStatus(status);
				stepItem.setBatteryVoltage((float)(bv*0.01+1.6));
				steps.add(stepItem);

			}while ((data.length-1-extraLen)>0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setSteps(List<ATStepItem> steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		return "ATStepSummary{" +
				"dataType=" + dataType +
				", dataSize=" + dataSize +
				", flag=" + flag +
				", steps=" + steps +
				", cmd=" + cmd +
				'}';
	}
}
