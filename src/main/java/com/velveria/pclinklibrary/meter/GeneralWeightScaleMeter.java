/*
 * Drives a weight scale by request and reply: each method builds a command with MeterCmdService,
 * sends it through the connection's sendAndReceive and hands the reply back to MeterCmdService for
 * parsing.
 */
package com.velveria.pclinklibrary.meter;

import android.util.Log;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.Arrays;

public class GeneralWeightScaleMeter extends AbstractMeter {

	public GeneralWeightScaleMeter(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}
	public GeneralWeightScaleMeter(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}
	
	public int[] SetWeightScaleUserProfile(AbstractConnection conn, int userIndex, GenderType sex, int age, int height, int weight) {
		int[] tx72 = MeterCmdService.createTx72Cmd(userIndex, sex, age, height, weight);
		// The reply is returned raw only if parseRx72Cmd accepts it; otherwise the caller gets
		// null.
		int[] rx72 = conn.sendAndReceive(tx72, 12);
		if ( MeterCmdService.parseRx72Cmd(rx72) ) {
			return rx72;
		}
		return null;
	}
	
	@Override
	public boolean clearMeasureRecords(User users) {
		// The user argument is ignored; a single Tx52 command is sent whatever user is passed.
		int cmd[] = MeterCmdService.createTx52Cmd();
		int[] data = mConnection.sendAndReceive(cmd);
		return MeterCmdService.parseRx52Cmd(data);
	}

	@Override
	public AbstractRecord getStorageDataRecord(int recordNumber, User queryUser) throws MethodCanNotBeInvokedException {
		// The user type is checked before any command goes to the scale.
		this.checkUserType(queryUser);

		int cmd71[] = MeterCmdService.createTx71Cmd(recordNumber);
		
		int data71[] = mConnection.sendAndReceive(cmd71, 34);
		// The raw reply is logged at error level before it is parsed.
		Log.e("aaa111","15:getStorageDataRecord");
		Log.e("aaa111","16:"+ Arrays.toString(data71));

		AbstractRecord record = MeterCmdService.parseRx71CmdToWeightScaleRec ( data71 );
		
		return record;
	}

}
