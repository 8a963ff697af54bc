/*
 * Receives firmware-upgrade stage events and progress values, including the current and maximum
 * progress counts.
 */
package com.kl.minttisdk.ble.callback;

@SuppressWarnings("all")
public interface IUpgradeFirmListener {

  void enterDfu();
  void sendFirmware();
  void sendInitPkg();
  void updateSuccess();
  void transferOver();
  void curProgress(int progress);
  void maxProgress(int progress);

}
