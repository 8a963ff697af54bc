/*
 * Static factory methods that build the library's three connection kinds (Android Bluetooth,
 * PL2303 and TD4143), each with a variant that also takes a Handler; every call returns a new
 * instance, so nothing is cached or shared between calls.
 */
package com.velveria.pclinklibrary.connection.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.PL2303Connection;
import com.velveria.pclinklibrary.connection.TD4143Connection;

public class ConnectionManager {

	public static AndroidBluetoothConnection createAndroidBluetoothConnection(){
		return new AndroidBluetoothConnection();
	}
	
	public static AndroidBluetoothConnection createAndroidBluetoothConnection(Handler handler){
		return new AndroidBluetoothConnection(handler);
	}

	public static PL2303Connection createPL2303Connection(final Context context){
		return new PL2303Connection(context);
	}
	
	public static PL2303Connection createPL2303Connection(final Context context , final Handler handler){
		return new PL2303Connection(context , handler);
	}
	
	/**
	 * Passes a chosen UsbDevice through to the connection; the overload below omits it and leaves
	 * that to the two-argument TD4143Connection constructor.
	 */
	public static TD4143Connection createTD4143Connection(Context context , Handler mHandler , UsbDevice device){
		return new TD4143Connection(context , mHandler , device);
	}
	
	public static TD4143Connection createTD4143Connection(Context context , Handler mHandler){
		return new TD4143Connection(context , mHandler);
	}
}
