/*
 * Reads one stored record from a nebulizer. It sends the Tx25 and Tx26 commands built for the same
 * record number and user, then gives both replies to a single MeterCmdService parser.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class NebulizerMeter extends AbstractMeter {
	
	public NebulizerMeter(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}
	public NebulizerMeter(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

	@Override
	public AbstractRecord getStorageDataRecord(int recordNumber, User queryUser) throws MethodCanNotBeInvokedException {
		// The user is validated before any traffic.
		this.checkUserType(queryUser);
		
		int tx25[] = MeterCmdService.createTx25Cmd(recordNumber, queryUser);
		int tx26[] = MeterCmdService.createTx26Cmd(recordNumber, queryUser);
		
		// The two commands go out in a fixed order, 25 then 26. No null check is done here, so a
		// missing reply reaches the parser as is.
		int rx25[] = mConnection.sendAndReceive(tx25);
		int rx26[] = mConnection.sendAndReceive(tx26);

		AbstractRecord record = MeterCmdService.parseRx25CmdAndRx26CmdToTemperatureTotalTimRec ( rx25, rx26 );
		
		return record;
	}

}
