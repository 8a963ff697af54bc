/*
 * Controls one-time setup and teardown of the native audio algorithms, and every processing call
 * checks a shared initialized flag before doing any work. initAlgo runs each native init, stores
 * the echo-suppression handle, then sets the flag. releaseAlgo clears the flag and frees the same
 * stages. Init, release and the three processing methods all lock the one instance, so a release
 * made through this class waits for any processing call already running.
 */
package com.kl.minttisdk.algo;

import app.ble.dsp.AudioProcessor;

import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.callback.OnDevicePressListener;
import com.kl.minttisdk.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlgoManager {

    private static final String TAG = "AlgoManager";

    private static class holder {
        public static final AlgoManager INSTANCE = new AlgoManager();
    }

    public static AlgoManager getInstance() {
        return holder.INSTANCE;
    }

    /**
     * Handle returned by the native echo-suppression init and passed back on release; it stays 0
     * until initAlgo runs.
     */
    public long aecAesHandle = 0;
    public long getAecAesHandle() {
        return aecAesHandle;
    }
    /**
     * Static, so the flag belongs to the class rather than an instance; getIsAlgoInit reads it
     * without taking the lock.
     */
    public static AtomicBoolean isAlgoInit = new AtomicBoolean(false);
    private AlgoManager(){}

    public boolean getIsAlgoInit() {
        return isAlgoInit.get();
    }
    /**
     * 算法初始化
     */
    public synchronized void initAlgo() {
        // A second call while already initialized does nothing, so the native stages are not set
        // up twice without a release in between.
        if(!isAlgoInit.get()){
            //aec处理
            SmarthoAlgo.aec_process_init();
            // agc处理
            SmarthoAlgo.init_agcProcess();
            //尖锐处理
            SmarthoAlgo.init_clip_distortion();
            //降噪
            SmarthoAlgo.init_noise_suppression();
            //aec_aes_process
            aecAesHandle = SmarthoAlgo.init_aec_aes();

            isAlgoInit.set(true);
            LogUtils.d(TAG,"initAlgo2: = " + isAlgoInit.get());
        }
    }
    public synchronized void releaseAlgo() {
        // compareAndSet lets release run at most once per init: a repeated call, or one made
        // before any init, finds the flag already false and frees nothing.
        if(isAlgoInit.compareAndSet(true,false)) {
            LogUtils.d("BleManager","releaseAlgo1: = " + isAlgoInit.get());
            // 释放参数，防止内存泄漏
            //aec
            SmarthoAlgo.aec_process_release();
            //尖锐处理释放
            SmarthoAlgo.release_clip_distortion();
            // agc处理释放
            SmarthoAlgo.release_agcProcess();
            //降噪
            SmarthoAlgo.release_noise_suppression();
            //aec_aes_process
            SmarthoAlgo.release_aec_aes(aecAesHandle);
        }
    }

    /**
     * 回声消除
     * @param aecIn 参考音
     * @param aecOut aecOut 未处理的mic录音数据
     * @return 处理后的数据，算法已释放时为 null
     */
    public synchronized short[] aecProcessData(short[] aecIn, short[] aecOut) {
        //回声消除
        if (isAlgoInit.get()) {
            // The echo cancellation itself is done by the shared AudioProcessor, not by
            // SmarthoAlgo directly; the flag only decides whether it is called.
            return AudioProcessor.AudioProcessorHolder.INSTANCE.processAec(aecIn, aecOut);
        } else {
            LogUtils.d(TAG,"aec算法已release");
            return null;
        }
    }

    /**
     * 噪音抑制
     * @param data 待处理数据
     */
    public synchronized void noiseSuppressionProcess(short[] data) {
        if (isAlgoInit.get()) {
            SmarthoAlgo.noise_suppression_process(data);
        } else {
            LogUtils.d(TAG,"noise算法已release");
        }
    }

    /**
     * 过载失真调整
     *
     * @param agcData 待处理数据
     * @param mode 模式
     */
    public synchronized short[] clipDistortionAndAutoGain(short[] agcData, EchoMode mode, OnDevicePressListener onDevicePressListener) {
        if (isAlgoInit.get()) {
            return AudioProcessor.AudioProcessorHolder.INSTANCE.processAgc(agcData, mode, onDevicePressListener);
        } else {
            LogUtils.d(TAG,"算法已release");
            return null;
        }
    }
}
