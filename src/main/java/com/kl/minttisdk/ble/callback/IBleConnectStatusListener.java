/*
 * Receives connection events per device address, including failure and disconnect error codes,
 * plus the outcome of parameter updates.
 */
package com.kl.minttisdk.ble.callback;

/**
 * 连接状态的回调
 *
 */
public interface IBleConnectStatusListener {


    void onConnectSuccess(String address);


    void onConnectFail(String address, int errorCode);


    void onDisConnected(String address, boolean isActive, int errorCode);


    void onUpdateParamsSuccess();


    void onUpdateParamsFail();
}
