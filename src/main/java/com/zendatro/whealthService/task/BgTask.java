/*
 * Runs a test-strip measurement on a device module whose final value is looked up in an asset
 * table. Commands go out through mCommunicate.sendCommand and replies come back into dealData,
 * which dispatches on the first byte. start() resets the counters and requests a base value, then
 * the paper is checked, then ADC samples are turned into resistances against that base. The stage
 * field (1 version request, 2 paper check, 3 waiting for blood, 4 sampling) and workMode (0
 * measuring, 1 averaging the base, 2 calibrating) decide how each sample is used. Listener
 * callbacks go only through the Handler, so they run on the constructing thread, even when posted
 * from Timer threads or the lookup thread.
 */
package com.zendatro.whealthService.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendatro.infs.OnBgResultListener;
import com.zendatro.infs.OnSendCodeToDevCallback;
import com.zendatro.utils.AssetsDatabaseManager;
import com.zendatro.utils.BleDevLog;
import com.zendatro.whealthService.OnBLEService;
import com.zendatro.whealthService.util.IBleDev;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class BgTask extends HcModuleTask {
    private static final String TAG = "BgTask";
    /**
     * Codes handed to OnBgResultListener: those prefixed EXCEPTION_ go to onBgException and the
     * rest to onBgEvent. The handler also posts the bare codes 10 and 12, which have no constant
     * here.
     */
    public final static byte EVENT_PAGER_IN = 1;
    public final static int EXCEPTION_TIMEOUT_FOR_CHECK_PAGER_IN = 2;
    public final static int EVENT_PAGER_READ = 3;
    public final static int EVENT_TEST_RESULT = 5;
    public final static int EXCEPTION_TESTING_PAPER_OUT = 6;
    public final static int BG_SET_VER_RESULT = 7;
    public final static int BG_CALIBRATION_RESULT = 8;
    public final static int EXCEPTION_PAPER_USED = 9;
    public final static int EVENT_BLOOD_SAMPLE_DETECTING = 13;
    public final static int EXCEPTION_TIMEOUT_FOR_DETECT_BLOOD_SAMPLE = 16;
    public final static byte EXCEPTION_PAGER_OUT = 0;
    /**
     * Resistances kept since the lowest reading so far. A new lower value clears the list before
     * it is added, so the first element is always the current minimum.
     */
    private final ArrayList<Double> resistanceSamples = new ArrayList<>();
    /**
     * Cursor over every row of table BsValueAll, kept for the object's life and repositioned by
     * each getBsValue call; getBsValue reads the column whose name is the calibration code.
     */
    private final Cursor valueCursor;
    private OnSendCodeToDevCallback moduleExistCallback;
    private Timer pagerInTimer;
    private Timer readVersionTimer;
    private boolean moduleExist;
    private OnBgResultListener bgResultListener;
    /**
     * 0 measures, 1 averages the base value (startVersionRead), 2 calibrates (startCalibration);
     * reset() returns it to 0.
     */
    private int workMode = 0;
    private int paperSum = 0;
    /**
     * Base ADC value that every resistance is computed against, as
     * bgVersion*110/(sample-bgVersion); set from a type-1 reply or averaged from ten samples in
     * workMode 1.
     */
    private int bgVersion = 0;
    /**
     * Counts ADC samples since the last reset; in measuring mode samples 1 to 10 are summed, the
     * 11th checks the paper and later ones look for blood.
     */
    private int sampleCount = 0;
    /**
     * Counts stage-4 samples; 600 ends the test if that sample is in range.
     */
    private int calCount = 0;
    private int stage = 0;
    private int stageSub = 0;
    private int retryCount = 0;
    private Timer detectTimeoutTimer;
    /**
     * Column name used for the table lookup unless setPagerCaliCode replaces it.
     */
    private String pagerCaliCode = "C20";
    /**
     * Bound to the Looper of the thread running the constructor, so that thread must have one or
     * requireNonNull throws; each listener callback runs there, whatever thread posted the
     * message.
     */
    @SuppressLint("HandlerLeak") final Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://试纸状态，是否在位
                    // msg.obj is the boxed status byte from onPaperStatus; 1 reports
                    // EVENT_PAGER_IN and any other value reports EXCEPTION_PAPER_OUT.
                    byte data = (byte) msg.obj;

                    if (bgResultListener != null) {
                        if (data == 1) {
                            bgResultListener.onBgEvent(EVENT_PAGER_IN, null);
                        } else {
                            bgResultListener.onBgException(EXCEPTION_PAGER_OUT);
                        }
                    }
                    break;
                case 2://试纸检测超时，检测失败
                    if (bgResultListener != null) {
                        bgResultListener.onBgException(EXCEPTION_TIMEOUT_FOR_CHECK_PAGER_IN);
                    }
                    break;
                case 3://试纸检测合格
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(EVENT_PAGER_READ, null);
                    }
                    break;
                case 5://血糖测试结果
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(EVENT_TEST_RESULT, msg.obj);
                    }
                    break;
                case 6://测试时试纸退出报错
                    if (bgResultListener != null) {
                        bgResultListener.onBgException(EXCEPTION_TESTING_PAPER_OUT);
                    }
                    break;
                case 7:
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(BG_SET_VER_RESULT, msg.obj);
                    }
                    break;
                case BG_CALIBRATION_RESULT:
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(BG_CALIBRATION_RESULT, msg.obj);
                    }
                    break;
                case EXCEPTION_PAPER_USED:
                    if (bgResultListener != null) {
                        bgResultListener.onBgException(EXCEPTION_PAPER_USED);
                    }
                    break;
                // Posted by requestVersion on its fourth send.
                case 10:
                    if (bgResultListener != null) {
                        bgResultListener.onBgException(10);
                    }
                    break;
                // Carries the averaged base value from onVersionData.
                case 12:
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(12, msg.obj);
                    }
                    break;
                case EVENT_BLOOD_SAMPLE_DETECTING:
                    if (bgResultListener != null) {
                        bgResultListener.onBgEvent(EVENT_BLOOD_SAMPLE_DETECTING, null);
                    }
                    break;
                case EXCEPTION_TIMEOUT_FOR_DETECT_BLOOD_SAMPLE:
                    if (bgResultListener != null) {
                        bgResultListener.onBgException(EXCEPTION_TIMEOUT_FOR_DETECT_BLOOD_SAMPLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // Provides the native getBgValue; if the library cannot be loaded, the class fails to
        // initialise.
        System.loadLibrary("bloodsuger");
    }

    public BgTask(IBleDev iBleDev, Context appContext) {
        super(iBleDev);
        AssetsDatabaseManager.init(appContext.getApplicationContext());
        // Queries every column of every row once; each lookup reuses this cursor instead of
        // querying again.
        valueCursor = AssetsDatabaseManager.getInstance().getDatabase("BsVal.db").query("BsValueAll", null, null, null, null, null, null);
    }

    public static native int getBgValue(double resistance);

    /**
     * The native call turns the resistance into a row offset, the cursor moves that many rows past
     * the first, and the column named by code is read. A null code or the offset 300 yields 0.
     */
    private double getBsValue(String code, double bsResistance) {
        if (code == null) {
            return 0;
        }

        int index = getBgValue(bsResistance);
        BleDevLog.log(TAG, "getBsValueResult() caliCode:" + code + ", reg=" + bsResistance + ", index:" + index);
        valueCursor.moveToFirst();
        if (index != 300) {
            valueCursor.move(index);
            return valueCursor.getDouble(valueCursor.getColumnIndex(code));
        } else return 0;
    }

    /**
     * Extrapolates from the first, lowest sample along the rise to the last: first 500.0 and last
     * 520.0 differ by 20.0, times 9.25 is 185.0, giving 685.0. The list must not be empty.
     */
    private double calcBsValue(ArrayList<Double> resistanceSamples) {
        double r = resistanceSamples.get(resistanceSamples.size() - 1) - resistanceSamples.get(0);
        r = resistanceSamples.get(0) + r * 9.25;
        return getBsValue(pagerCaliCode, r);
    }

    /**
     * Zeroes bgVersion and sampleCount before sampling so the next ten samples sum from a clean
     * start in workMode 1.
     */
    public void startVersionRead() {
        bgVersion = 0;
        sampleCount = 0;
        workMode = 1;
        mCommunicate.sendCommand((byte) 3, new byte[]{3});
    }

    /**
     * requestVersion sets stage 1, so the version reply here also triggers startPaperCheck.
     * retryCount is zeroed after requestVersion has counted its first send, which allows four more
     * timed resends.
     */
    public void startCalibration() {
        requestVersion();
        sampleCount = 0;
        retryCount = 0;
        workMode = 2;
        mCommunicate.sendCommand((byte) 3, new byte[]{3});
    }

    /**
     * Acts on stageSub. At 0, an absent paper (0) stops the run and any other byte starts the
     * test, and the status is posted as message 1 either way. At 1 or 2, only a present paper (1)
     * acts: it cancels pagerInTimer and starts the test.
     */
    private void onPaperStatus(byte data) {
        BleDevLog.log(TAG, "data is " + data);
        BleDevLog.log(TAG, stageSub + "");
        switch (stageSub) {
            case 0:
                if (data == 0) {//试纸不在位
                    stop();
                } else {
                    startTest();
                }
                BleDevLog.log(TAG, "send_initpaper_status + " + data);
                Message.obtain(handler, 1, data).sendToTarget();//向前端显示
                break;
            case 1:
            case 2:
                if (data == 1) {
                    if (pagerInTimer != null) {
                        pagerInTimer.cancel();
                        pagerInTimer = null;
                    }
                    startTest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * During the paper check the byte goes to onPaperStatus; while waiting for or sampling blood,
     * a 0 ends the test and reports EXCEPTION_TESTING_PAPER_OUT. Other stages ignore it.
     */
    private void onPaperOut(byte data) {
        BleDevLog.log(TAG, "BsStage = " + stage);
        BleDevLog.log(TAG, "BsStageCheckPaperSub =" + stageSub);
        switch (stage) {
            case 2:///检测试纸时
                onPaperStatus(data);
                break;
            case 3:
            case 4:///测试时退出通知
            {
                if (data == 0) {//试纸退出
                    stage = 0;
                    stageSub = 0;
                    BleDevLog.log(TAG, "stopBsAdc() called  6");
                    stop();
                    BleDevLog.log(TAG, "testing paper out stop");
                    Message.obtain(handler, EXCEPTION_TESTING_PAPER_OUT).sendToTarget();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 校准时返回数据
     */
    private void onCalibrationResult(byte[] bytes) {
        sampleCount++;
        // Only the first sample after startCalibration is used; later ones just raise sampleCount.
        if (sampleCount == 1) {
            BleDevLog.log(TAG, "stopBsAdc() called  2");
            stopBsAdc();
            // Big-endian 16-bit value, for example 0x01,0xF4 gives 256+244 = 500; bytes[0] is
            // sign-extended, so a high byte of 0x80 or more gives a negative value.
            int val = (bytes[0] << 8) + (bytes[1] & 0xFF);
            BleDevLog.log(TAG, "bg_ver = " + bgVersion);
            BleDevLog.log(TAG, "bg_val = " + val);

            double bs_resistance = 0.0;

            int bg_paper_ok = (val) - bgVersion;
            if (bg_paper_ok != 0) {
                // Floating division: bgVersion 500 and val 550 give 55000.0/50 = 1100.0. Equal
                // values leave 0.0 instead of dividing by zero.
                bs_resistance = bgVersion * 110.0 / bg_paper_ok;
            }
            BleDevLog.log(TAG, "bg_resistance=" + bs_resistance);
            Message.obtain(handler, BG_CALIBRATION_RESULT, bs_resistance).sendToTarget();
        }
    }

    private void onVersionData(byte[] bytes) {
        int val = (bytes[0] << 8) + (bytes[1] & 0xFF);
        sampleCount++;
        // Samples 1 to 10 are summed, the 11th triggers the average and later samples are dropped.
        if (sampleCount < 11) {
            bgVersion = bgVersion + val;
        } else if (sampleCount == 11) {
            // Rounded division by ten: a sum of 6185 gives 6189/10 = 618 and 6186 gives 619, so
            // remainders of 6 or more round up.
            bgVersion = (bgVersion + 4) / 10;
            BleDevLog.log(TAG, "get bg_ver=" + bgVersion);
            BleDevLog.log(TAG, "stopBsAdc() called  8");
            stopBsAdc();
            Message.obtain(handler, 12, bgVersion).sendToTarget();
        }
    }

    /**
     * Measuring-mode samples in stage 3 or 4 pass through three phases by sampleCount: averaging
     * the dry paper, searching for blood, then collecting resistances.
     */
    private void onBgValue(byte[] bytes) {
        int val = (bytes[0] << 8) + (bytes[1] & 0xFF);
        BleDevLog.log(TAG, "bg_val = " + val);
        sampleCount++;
        if (sampleCount < 11) {
            paperSum = paperSum + val;
        } else if (sampleCount == 11) {
            double bg_resistance;
            paperSum = (paperSum + 4) / 10;
            BleDevLog.log(TAG, "bg_paper_ok=" + paperSum);

            if (paperSum != bgVersion) {
                int bg_paper_ok = paperSum - bgVersion;
                // Integer division happens before widening to double: bgVersion 500 and paperSum
                // 530 give 55000/30 = 1833, under 2000, so the paper is reported used and the run
                // stops. Equal averages skip this check.
                bg_resistance = bgVersion * 110 / bg_paper_ok;
                if (Math.abs(bg_resistance) < 2000.0) {
                    Message.obtain(handler, EXCEPTION_PAPER_USED).sendToTarget();
                    BleDevLog.log(TAG, "stopBsAdc() called  3");
                    stop();
                    return;
                }
            }
            //ADC测量试纸结果：
            notifyPagerRead();
        } else if (sampleCount > 11 && sampleCount < 600 && stage == 3) {
            // Samples 12 to 599 still in stage 3 look for blood; a resistance strictly between 0
            // and 2000 moves the run to stage 4.
            int bg_paper_ok = (val) - bgVersion;
            double bg_resistance = 0.0;
            if (bg_paper_ok != 0) {
                bg_resistance = bgVersion * 110 / bg_paper_ok;
            }
            BleDevLog.log(TAG, "check blood bg_resistance=" + bg_resistance);

            if (bg_resistance < 2000.0 && bg_resistance > 0.0) {
                stage = 4;
                Message.obtain(handler, EVENT_BLOOD_SAMPLE_DETECTING).sendToTarget();
                // The null check keeps one timeout per run; after 60000 ms the task stops the test
                // and reports EXCEPTION_TIMEOUT_FOR_DETECT_BLOOD_SAMPLE unless stop() or the
                // result path has cancelled it.
                if (detectTimeoutTimer == null) {
                    detectTimeoutTimer = new Timer();
                    detectTimeoutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            stop();
                            Message.obtain(handler, EXCEPTION_TIMEOUT_FOR_DETECT_BLOOD_SAMPLE).sendToTarget();
                        }
                    }, 60000);//一分钟超时
                }
            }
        } else {
            // Every other sample lands here and only stage 4 does work, so in stage 3 samples from
            // 600 on are ignored.
            if (stage == 4) {//检测有血
                calCount++;
                int bg_paper_ok = (val) - bgVersion;
                double bg_resistance = 0.0;
                if (bg_paper_ok != 0.0) {
                    bg_resistance = (110.0 * bgVersion) / bg_paper_ok;
                }

                BleDevLog.log(TAG, "yyyy_cal_bg_resistance=" + bg_resistance);
                // Readings outside (0, 2000) still raise calCount but are not kept.
                if (bg_resistance < 2000 && bg_resistance > 0) {
                    if (resistanceSamples.size() > 0) {
                        if (bg_resistance < Collections.min(resistanceSamples)) {
                            resistanceSamples.clear();
                        }
                    }
                    resistanceSamples.add(bg_resistance);
                    if (resistanceSamples.size() == 100) {
                        // The thread gets a copy, so the clears and adds that continue here do not
                        // change the values it computes from.
                        new NewCalBsThread(new ArrayList<>(resistanceSamples)).start();
                    }

                    // calCount is checked only inside the in-range branch, so this ends the test
                    // only when the 600th stage-4 sample is in range; it posts 0.0 as the result.
                    if (calCount == 600) {
                        BleDevLog.log(TAG, "bg_val_cal_counts = " + calCount);
                        Message.obtain(handler, EVENT_TEST_RESULT, 0.0).sendToTarget();
                        if (detectTimeoutTimer != null) {
                            detectTimeoutTimer.cancel();
                            detectTimeoutTimer = null;
                        }
                        BleDevLog.log(TAG, "stopBsAdc() called  5");
                        stop();
                        BleDevLog.log(TAG, "normal stop");
                    }
                }
            }
        }
    }

    public void setModuleExist(boolean exist) {
        moduleExist = exist;
        BleDevLog.log(TAG, "setModuleExist ? " + exist);
    }

    /**
     * Clears only stage and stageSub, leaving counters and timers untouched, unlike reset() and
     * stop().
     */
    final void resetStage() {
        stage = 0;
        stageSub = 0;
    }

    /**
     * Posts the single byte of a type -17 packet as BG_SET_VER_RESULT.
     */
    private void onBgVersion(byte version) {
        Message.obtain(handler, BG_SET_VER_RESULT, version).sendToTarget();
    }

    /**
     * Each send raises retryCount and schedules a check after 500 ms, which resends while
     * retryCount is at most 3. From 0 that makes four sends, the fourth also posting code 10, and
     * no fifth. A type-1 reply cancels the timer and ends the retries.
     */
    private void requestVersion() {
        stage = 1;
        retryCount++;
        mCommunicate.sendCommand((byte) 3, new byte[]{1});

        // A cancelled Timer cannot schedule again, so each cancel also nulls the field and a fresh
        // Timer is made here.
        if (readVersionTimer == null) {
            readVersionTimer = new Timer();
        }

        readVersionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readVersionTimer = null;
                if (retryCount <= 3) {
                    requestVersion();
                }
            }
        }, 500);

        if (retryCount == 4) {
            Message.obtain(handler, 10).sendToTarget();
        }
    }

    /**
     * Zeroes all counters, the stage and the sample list for a new run; timers are left alone.
     */
    private void reset() {
        stage = 0;
        stageSub = 0;
        bgVersion = 0;
        sampleCount = 0;
        calCount = 0;
        retryCount = 0;
        paperSum = 0;

        workMode = 0;

        resistanceSamples.clear();
    }

    private void notifyPagerRead() {
        Message.obtain(handler, 3).sendToTarget();
    }

    private void startTest() {
        stage = 3;
        mCommunicate.sendCommand((byte) 3, new byte[]{3});
    }

    private void sendBgCommand(byte value) {
        // Sends command 16 with the fixed byte -125 followed by value; dealData uses it to echo
        // each paper status byte.
        mCommunicate.sendCommand((byte) 16, new byte[]{-125, value});
    }

    private void startPaperCheck() {
        stage = 2;
        mCommunicate.sendCommand((byte) 3, new byte[]{2});
    }

    private void stopBsAdc() {
        mCommunicate.sendCommand((byte) 3, new byte[]{4});
    }

    /**
     * The reply (type 0) in dealData sets moduleExist and calls this callback unless the device is
     * an OnBLEService.
     */
    public void checkModuleExist(OnSendCodeToDevCallback callback) {
        moduleExistCallback = callback;
        mCommunicate.sendCommand((byte) 3, new byte[]{0});
    }

    @Override
    public void dealData(byte[] bytes) {
        // bytes[0] selects the packet type; types 1 and 3 read three bytes and the others two, so
        // shorter packets throw.
        switch (bytes[0]) {
            case -17:
                onBgVersion(bytes[1]);
                break;
            case 0:
                setModuleExist(bytes[1] == 1);
                if (mIBleDev instanceof OnBLEService) {
                    ((OnBLEService) mIBleDev).onBgModuleChecked();
                } else if (moduleExistCallback != null) {
                    moduleExistCallback.onReceived();
                }
                break;
            case 1:
                if (readVersionTimer != null) {
                    readVersionTimer.cancel();
                    readVersionTimer = null;
                }

                // Stored even when no request is pending; only stage 1 goes on to the paper check.
                bgVersion = (bytes[1] << 8) + (bytes[2] & 0xFF);
                BleDevLog.log(TAG, "read bg_ver = " + bgVersion);
                switch (stage) {
                    case 0:
                        break;
                    case 1:
                        //检查试纸状态
                        startPaperCheck();
                        break;
                }
                break;
            case 2:
                // The status byte is echoed back before it is acted on.
                sendBgCommand(bytes[1]);
                onPaperOut(bytes[1]);
                break;
            case 3: //adc
                switch (workMode) {
                    case 0://测量模式
                        byte[] bts = null;
                        switch (stage) {
                            case 1:
                                break;
                            case 2:
                                break;
                            case 0:
                                break;
                            case 3:
                            case 4:
                                bts = new byte[2];
                                System.arraycopy(bytes, 1, bts, 0, 2);
                                // A zero base would make every resistance 0, so blood could never
                                // be detected; a fixed fallback is used instead.
                                if (bgVersion == 0) {
                                    bgVersion = 619;
                                    BleDevLog.log(TAG, "bg_ver is not readed");
                                }
                                onBgValue(bts);
                                break;
                        }
                        break;
                    case 1://读书模式
                        bts = new byte[2];
                        System.arraycopy(bytes, 1, bts, 0, 2);
                        onVersionData(bts);
                        break;
                    case 2://校准模式
                        bts = new byte[2];
                        System.arraycopy(bytes, 1, bts, 0, 2);
                        onCalibrationResult(bts);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public boolean isModuleExist() {
        return moduleExist;
    }

    public void setOnBgResultListener(OnBgResultListener bgResultListener) {
        this.bgResultListener = bgResultListener;
    }

    public void setPagerCaliCode(String pagerCaliCode) {
        this.pagerCaliCode = pagerCaliCode;
    }

    @Override
    public void start() {
        super.start();
        // reset() must come first because requestVersion counts its send in the freshly zeroed
        // retryCount.
        reset();
        requestVersion();
    }

    @Override
    public void stop() {
        // Cancels pagerInTimer only during the paper check, always cancels the blood timeout, then
        // returns to stage 0 and stops sampling; counters are kept until the next start().
        super.stop();
        if (stage == 2 && pagerInTimer != null) {
            pagerInTimer.cancel();
            pagerInTimer = null;
        }
        if (detectTimeoutTimer != null) {
            detectTimeoutTimer.cancel();
            detectTimeoutTimer = null;
        }
        stage = 0;
        stageSub = 0;
        stopBsAdc();
    }

    /**
     * Runs the native lookup away from the packet handler, posts the result, cancels the blood
     * timeout and stops the test. It receives a copy of the sample list.
     */
    private class NewCalBsThread extends Thread {
        private ArrayList<Double> values;

        NewCalBsThread(ArrayList<Double> values) {
            this.values = values;
        }

        @Override
        public void run() {
            super.run();
            // values holds 100 readings with the lowest first, which calcBsValue uses as its
            // starting point.
            double value = calcBsValue(values);
            Message.obtain(handler, EVENT_TEST_RESULT, value).sendToTarget();
            if (detectTimeoutTimer != null) {
                detectTimeoutTimer.cancel();
                detectTimeoutTimer = null;
            }
            BleDevLog.log(TAG, "stopBsAdc() called  9");
            BgTask.this.stop();
        }
    }

}
