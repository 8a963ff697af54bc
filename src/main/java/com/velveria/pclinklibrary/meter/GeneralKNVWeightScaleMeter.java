/*
 * Reads one body-composition measurement that the scale pushes into the connection's mKNVData byte
 * queue. A background thread is started at most once per instance by getStorageDataRecord, which
 * the full constructor calls. It polls the queue while a GATT link exists or the connection has
 * mV3KNV set, and dispatches on the head byte. A 0x33 frame stores four profile values, and a
 * later 0x55 frame combines them with eleven measurement values into a WeightScaleRecord. The
 * result reaches the handler's onFinish and getRecord, while getStorageDataRecord itself returns
 * null.
 */
package com.velveria.pclinklibrary.meter;

import android.os.Looper;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.interfaces.getStorageDataRecordInterface;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeneralKNVWeightScaleMeter extends AbstractMeter {
	public static final int MESSAGE_GET_KNV_RECORD = 1;
	public static final int MESSAGE_GET_KNV_RECORD_FAILED = 2;

	private List<Integer> mKNVData33;
	private List<Integer> mKNVData55;
	private WeightScaleRecord mWSRecord;
	private getStorageDataRecordInterface mHandler;
	private boolean sImportThreadStarted = false;
	private ImportThread mImportThread;

	private class ImportThread extends Thread {
		@Override
		public void run() {
			// Gives this worker thread a message queue, which Looper.loop at the end of run then
			// keeps serving.
			Looper.prepare();
			while (AndroidBluetoothConnection.getBluetoothGatt() != null || (mConnection!=null&&mConnection.mV3KNV)) {
				if ( mConnection.mKNVData.size() > 0 ) {
					switch (mConnection.mKNVData.get(0)) {
					case 0x33:
						processCmd33();
						break;
					case 0x55:
						processCmd55();
						break;
					// Frames starting with 0x56 or 0 drop their head byte, report onFinish with no
					// record and end the thread.
					case 0x56:
					case 0:
						mConnection.mKNVData.remove(0);
						if (mHandler != null) {
							mHandler.onFinish(null);
						}
						return;
					}

					// Once processCmd55 has built a record, polling stops and the code after the
					// loop reports that record.
					if (mWSRecord != null)
						break;
				}

				// Busy-wait: the thread yields between polls instead of blocking until more bytes
				// arrive.
				Thread.yield();
			}
			if (mHandler != null) {
				mHandler.onFinish(mWSRecord);
			}
			Looper.loop();
		}
	}
	public GeneralKNVWeightScaleMeter(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height, getStorageDataRecordInterface aHandler) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
		mHandler = aHandler;
		// The import starts from the constructor, so checkUserType must accept User1 here.
		getStorageDataRecord(0, User.User1);
		
	}
	public GeneralKNVWeightScaleMeter(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

	@Override
	public AbstractRecord getStorageDataRecord(int recordNum, User user) {
		this.checkUserType(user);

		if ( mImportThread == null && sImportThreadStarted == false ) {
			mImportThread = new ImportThread();
			mImportThread.start();
		}

		return null;
	}
	public WeightScaleRecord getRecord() {
		return mWSRecord;
	}

	private boolean processCmd33() {
		try {
			if ( mConnection != null && mConnection.mKNVData.size() >= 5 ) {
				mKNVData33 = new ArrayList<Integer>();

				// Bytes 1 to 4 follow the command byte and are masked to 0..255, so byte -1
				// becomes 255.
				for (byte aKNVVal : mConnection.mKNVData.subList(1, 5) ) {
					mKNVData33.add(aKNVVal & 0xFF);
				}
				// The whole 5-byte frame is removed only once it is complete; a short frame
				// returns false and is retried on the next poll.
				mConnection.mKNVData.subList(0, 5).clear();
			}
			else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	private boolean processCmd55() {
		// A 0x55 frame is 12 bytes: the command byte plus 11 values; a frame arriving before
		// mKNVData33 has been filled is dropped without a record, otherwise it is not removed.
		if ( mKNVData33 == null ) {
			if ( mConnection.mKNVData.size() >= 12 ) {
				mConnection.mKNVData.subList(0, 12).clear();
			}
			return false;
		}
		// A 0x55 frame shorter than 12 bytes returns false and waits for more data.
		if ( mConnection.mKNVData.size() >= 12 ) {
			mKNVData55 = new ArrayList<Integer>();
			for (byte aKNVVal : mConnection.mKNVData.subList(1, 12) ) {
				mKNVData55.add(aKNVVal & 0xFF);
			}

			List<List<Integer>> tmpKNVData = new ArrayList<List<Integer>>();
			tmpKNVData.add(mKNVData33);
			tmpKNVData.add(mKNVData55);

			List<int[]> knvData = new ArrayList<int[]>();
			for ( List<Integer> aData : tmpKNVData ) {
				int[] intArray = new int[aData.size()];
				for ( int a = 0; a < aData.size(); a++ ) {
					intArray[a] = aData.get(a);
				}
				knvData.add(intArray);
			}
			// The timestamp is the time of parsing on the phone, not a time sent by the scale.
			Date tmpDate = Calendar.getInstance().getTime();

			GenderType sex;
			// Profile order in mKNVData33 is impedance type, sex, age, height; a sex value of 0
			// means Female, anything else Male.
			if (mKNVData33.get(1) == 0)	sex = GenderType.Female;
			else						sex = GenderType.Male;

			int height = mKNVData33.get(3);
			// Big-endian tenths: bytes 0x02,0xBC give 700, which becomes about 70.0 kg.
			double bodyWeight = ((mKNVData55.get(0) << 8) | mKNVData55.get(1)) * 0.1f;
			int age = mKNVData33.get(2);
			double bmi = calculateBmi((float)bodyWeight, height);
			// A pair of 0xFF bytes marks a missing value, which is stored as 0.
			int impedance = ((mKNVData55.get(4)==0xFF && mKNVData55.get(5)==0xFF)) ? 0 : (mKNVData55.get(4) << 8) | mKNVData55.get(5);
			double bodyFat = ((mKNVData55.get(2)==0xFF && mKNVData55.get(3)==0xFF)) ? 0f : ((mKNVData55.get(2) << 8) | mKNVData55.get(3)) * 0.1f;
			int impedanceType = mKNVData33.get(0);
			double muscleKg = ((mKNVData55.get(6)==0xFF && mKNVData55.get(7)==0xFF)) ? 0f : ((mKNVData55.get(6) << 8) | mKNVData55.get(7)) * 0.1f;
			double boneKg = ((mKNVData55.get(8)==0xFF && mKNVData55.get(9)==0xFF)) ? 0f : ((mKNVData55.get(8) << 8) | mKNVData55.get(9)) * 0.1f;
			double boneDensityT = (mKNVData55.get(10)==0xFF) ? 0f : mKNVData55.get(10) * 0.1f;

			mWSRecord = new WeightScaleRecord(knvData, tmpDate, 0, sex, height, bodyWeight,
					age, bmi, impedance, bodyFat,
					impedanceType, muscleKg, boneKg, boneDensityT);

		}
		else {
			return false;
		}
		
		return true;
	}
	private double calculateBmi ( float weight, int height ) {
		double bmi = 0.0d;
		
		if ( height > 0 ) {
			// Height in cm is turned into metres and the result is rounded to one decimal: 70.0 kg
			// at 175 cm gives 70/3.0625 = 22.857, which becomes 22.9. A height of 0 or less leaves
			// 0.
			bmi = Math.round((weight / Math.pow( height / 100.0, 2 )) * 10d) / 10d;
		}
		
		return bmi;
	}
	@Override
	public boolean clearMeasureRecords(User user) {
		// Clearing is not supported on this scale; it always returns false.
		return false;
	}
}
