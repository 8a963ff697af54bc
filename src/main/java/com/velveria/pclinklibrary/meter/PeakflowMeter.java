/*
 * Talks to a peak-flow meter through MeterCmdService-built commands sent by sendAndReceive.
 * getRecord assembles one record from five read-data replies. The other methods each send one
 * command to read or write the PEF/FEV1 interval and standards. The generic getStorageDataRecord
 * path is refused.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.PefFev1Interval;
import com.velveria.pclinklibrary.meter.record.PefFev1Standard;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class PeakflowMeter extends AbstractMeter {
	public PeakflowMeter(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}

	public PeakflowMeter(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

	// CMD 21/22/23/24/25
	public AbstractRecord getRecord( int recordNum, int dataPoints ) {
		// All five commands are sent with the same record number and point count before any reply
		// is checked, so a failed early read does not stop the later ones.
		int[] peakflowData21 = mConnection.sendAndReceive(MeterCmdService.createPeakflowReadDataCmd((byte)0x15, recordNum, dataPoints));
		int[] peakflowData22 = mConnection.sendAndReceive(MeterCmdService.createPeakflowReadDataCmd((byte)0x16, recordNum, dataPoints));
		int[] peakflowData23 = mConnection.sendAndReceive(MeterCmdService.createPeakflowReadDataCmd((byte)0x17, recordNum, dataPoints));
		int[] peakflowData24 = mConnection.sendAndReceive(MeterCmdService.createPeakflowReadDataCmd((byte)0x18, recordNum, dataPoints));
		int[] peakflowData25 = mConnection.sendAndReceive(MeterCmdService.createPeakflowReadDataCmd((byte)0x19, recordNum, dataPoints));
		
		// If any of the five replies is null, the whole read yields null instead of a partial
		// record.
		if ( peakflowData21 == null || peakflowData22 == null || peakflowData23 == null || peakflowData24 == null || peakflowData25 == null) {
			return null;
		}
		else {
			return MeterCmdService.parsePeakflowReadData(peakflowData21, peakflowData22, peakflowData23, peakflowData24, peakflowData25);
		}
	}
	// CMD 20/12/13/14 -> PefFev1Interval/PefFev1Standard
	public PefFev1Interval ReadPefFev1Interval () {
		// The reply goes to the parser without a null check.
		int[] data = mConnection.sendAndReceive(MeterCmdService.createTx20Cmd());
		PefFev1Interval interval = MeterCmdService.parseCmd20(data);	return interval;
	}
	public PefFev1Standard ReadPefFev1Standard() {
		int[] data = mConnection.sendAndReceive(MeterCmdService.createTx12Cmd());
		PefFev1Standard standard = MeterCmdService.parseCmd12(data);	return standard;
	}
	public PefFev1Standard ReadPefFev1DefaultStandard() {
		int[] data = mConnection.sendAndReceive(MeterCmdService.createTx13Cmd());
		PefFev1Standard standard = MeterCmdService.parseCmd13(data);	return standard;
	}
	public boolean WritePefFev1Standard(int pefStandard, int fev1Standard) {
		int[] data = mConnection.sendAndReceive(MeterCmdService.createTx14Cmd(pefStandard, fev1Standard));
		PefFev1Standard standard = MeterCmdService.parseCmd14(data);
		// A write counts as successful only when the parsed reply echoes both values. Writing 400
		// and 300 returns true for a reply of 400/300, false for 400/0, and false if parsing gives
		// null.
		return standard == null ? false : (standard.getmPefStandard() == pefStandard && standard.getmFev1Standard() == fev1Standard);
	}
	
	// not supported by the peakflow meter
	@Override
	public AbstractRecord getStorageDataRecord(int recordNumber, User queryUser) throws MethodCanNotBeInvokedException {
		// Every call throws with an empty message and sends nothing to the meter.
		throw new MethodCanNotBeInvokedException("");
	}
}
