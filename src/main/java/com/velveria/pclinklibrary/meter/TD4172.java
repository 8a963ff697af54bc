/*
 * Adds nothing to TD4183: both constructors pass their arguments straight up, so this meter
 * behaves exactly as TD4183 does.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

public class TD4172 extends TD4183 {
	public TD4172(AbstractConnection conn, MeterUsers meterUserType, int weightScaleUserIdx, int sex, int age, int height) {
		super(conn, meterUserType, weightScaleUserIdx, sex, age, height);
	}
	
	public TD4172(AbstractConnection conn, MeterUsers meterUserType) {
		super(conn, meterUserType);
	}

}
