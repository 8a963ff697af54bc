/*
 * Adds nothing to GeneralBgmMeter: both constructors forward their arguments unchanged, so all
 * record reading comes from that superclass and TD4172 inherits the same behaviour.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

public class TD4183 extends GeneralBgmMeter {
	public TD4183(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}

	public TD4183(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

}
