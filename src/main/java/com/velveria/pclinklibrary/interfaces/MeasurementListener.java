package com.velveria.pclinklibrary.interfaces;

/**
 * Callbacks fired while a meter reports a live measurement, in the order measuring, remaining
 * seconds, then finish or error.
 */
public interface MeasurementListener {

	/**
	 * For some VelveRia bluetooth meters, they will response the commands that PC
	 * or Smart Phone send to meter, e.g. the battery status of meter.
	 * <p>
	 * <b>The developers can display these cmds as they want.</b>
	 * 
	 * @param cmd
	 */
	void onMeasureCmd(byte[] cmd);

	/**
	 * invoked when meter is updating Bg measurement error code
	 * 
	 * @param errorCode
	 */
	void onError(int errorCode);

	/**
	 * invoked meter is updating Bg measurement value
	 * 
	 * @param updatingValue
	 */
	void onMeasuring(int updatingValue);

	/**
	 * invoked meter is updating Bg remaining second
	 * 
	 * @param remainSeconds
	 */
	void onRemainSeconds(int remainSeconds);

	/**
	 * invoked when meter measuring finished.
	 */
	void onFinish(int lo, int hi, int mg, int mmol);
}
