// Stand-in for the BLE SDK's package decoding callbacks, which no registry serves: a login package (command 0x50)
// goes to onLoginPackage, a package with a good CRC to onDataPackage, a bad one to onDataInvaild; by default a login
// package with a good CRC is handled as a data package and a data package as onSuccess.
package com.calrovia.plugin.ble.device.proto;

import java.util.Collection;

public abstract class DecodeListener {

    public void onSuccess(DataPackage dataPackage) {
    }

    public void onDataInvaild() {
    }

    public void onDataPackage(String mac, DataPackage pack) {
        onSuccess(pack);
    }

    public void onLoginPackage(String mac, DataPackage pack) {
        if (pack.isSuccess()) {
            onDataPackage(mac, pack);
        } else {
            onDataInvaild();
        }
    }

    public void onDataPackages(String sender, Collection<DataPackage> packages) {
    }
}
