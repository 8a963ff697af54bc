// Stand-in for the HC03 SDK's entry class, which no registry serves: builds the modules, routes the device's frames
// to them through Communicate and hands their commands, one at a time, to the app's CmdThread, which writes them.
package com.zendatro.whealthService;

import android.content.Context;

import com.zendatro.whealthService.task.AckTask;
import com.zendatro.whealthService.task.BatteryTask;
import com.zendatro.whealthService.task.BpTask;
import com.zendatro.whealthService.task.BtTask;
import com.zendatro.whealthService.task.DeviceTask;
import com.zendatro.whealthService.task.EcgTask;
import com.zendatro.whealthService.task.OxTask;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

import java.util.ArrayDeque;

public class BleDevManager implements IBleDev {
    private final Communicate communicate = new Communicate(this);
    private final ArrayDeque<byte[]> cmdQueue = new ArrayDeque<>();
    private byte[] cmdToSend;
    private CmdThread cmdThread;
    private BtTask btTask;
    private OxTask oxTask;
    private BpTask bpTask;
    private EcgTask ecgTask;
    private DeviceTask deviceTask;
    private BatteryTask batteryTask;

    /** The glucose module is not built: the app never asks for it and its native library can't be had. */
    public void initHC(Context appContext) {
        communicate.addTask(Communicate.ACK, new AckTask(this));
        communicate.addTask(Communicate.BT, btTask = new BtTask(this));
        communicate.addTask(Communicate.OX, oxTask = new OxTask(this));
        communicate.addTask(Communicate.BP, bpTask = new BpTask(this));
        communicate.addTask(Communicate.ECG, ecgTask = new EcgTask(this));
        communicate.addTask(Communicate.DEVICE, deviceTask = new DeviceTask(this));
        communicate.addTask(Communicate.BATTERY, batteryTask = new BatteryTask(this));
    }

    public BtTask getBtTask() {
        return btTask;
    }

    public OxTask getOxTask() {
        return oxTask;
    }

    public BpTask getBpTask() {
        return bpTask;
    }

    public EcgTask getEcgTask() {
        return ecgTask;
    }

    public DeviceTask getDeviceTask() {
        return deviceTask;
    }

    public BatteryTask getBatteryTask() {
        return batteryTask;
    }

    @Override
    public Communicate getCommunicate() {
        return communicate;
    }

    /** A new link starts with no command pending. */
    public synchronized void setCmdThread(CmdThread thread) {
        cmdThread = thread;
        cmdQueue.clear();
        cmdToSend = null;
    }

    @Override
    public synchronized void sendCmd(byte[] frame) {
        if (frame[1] == Communicate.ACK) {
            if (cmdThread != null) cmdThread.dealCmd(frame);
            return;
        }
        cmdQueue.add(frame);
        if (cmdToSend == null) sendNext();
    }

    @Override
    public synchronized void clearCmdToSend(byte type, byte cmd) {
        if (cmdToSend != null && cmdToSend[1] == type && cmdToSend[3] == cmd) sendNext();
    }

    private void sendNext() {
        cmdToSend = cmdQueue.poll();
        if (cmdToSend != null && cmdThread != null) cmdThread.dealCmd(cmdToSend);
    }

    /** Writes the command frames to the device. */
    public abstract static class CmdThread {
        protected abstract void dealCmd(byte[] bytes);
    }
}
