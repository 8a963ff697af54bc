/*
 * Reads one stored record by sending the Tx25 and Tx26 commands for the same record number and
 * user. Both replies and the user go to one MeterCmdService parser, which builds the record.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class TD3129 extends AbstractMeter {
	public TD3129(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}

	public TD3129(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

	@Override
	public AbstractRecord getStorageDataRecord(int recordNumber, User queryUser) throws MethodCanNotBeInvokedException {
		// The user is checked before any command is sent.
		this.checkUserType(queryUser);

		int tx25[] = MeterCmdService.createTx25Cmd(recordNumber, queryUser);
		int tx26[] = MeterCmdService.createTx26Cmd(recordNumber, queryUser);


		// Command 25 is sent before 26, and neither reply is checked for null before parsing.
		int rx25[] = mConnection.sendAndReceive(tx25);
		int rx26[] = mConnection.sendAndReceive(tx26);
		AbstractRecord record = MeterCmdService.parseRx25CmdAndRx26CmdToBloodPressureRecFor3128(queryUser, rx25, rx26);

		return record;
	}
}
