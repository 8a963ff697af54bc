/*
 * Declares the Java entry points into the native audio library. Most stages come as an init, a
 * process call and a release. The echo-suppression stage instead works through a long handle
 * returned by its init. The library loads when the class is first initialized, so the first use of
 * any member triggers the load.
 */
package com.kl.minttisdk.algo;

public class SmarthoAlgo {

    // Used to load the 'smartho_algo' library on application startup.
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize.
        System.loadLibrary("smartho_algo");
    }

    /**
     *  cardiopulmonary_jni
     */
    public static native void cardiopulmonary_jni_init();

    public static native void cardiopulmonary_jni_release();

    public static native int cardiopulmonary_jni_process(
            short[] temp_bodyArr,
            short[] temp_micArr,
            short[] temp_spkArr
    );

    /**
     * aec_process
     * 消除混音
     */
    public static native void aec_process_init();

    public static native void aec_process(short[] signal, short[] reference,short[] aecOut);
    public static native void aec_process_release();


    /**
     * aec_aes_process
     */
    public static native long init_aec_aes();

    /**
     * handle must be a value returned by init_aec_aes that has not yet been passed to
     * release_aec_aes.
     */
    public static native void aec_aes_process(long handle,short[] refIn, short[] rawIn,short[] aec,short[] outArr);

    public static native void release_aec_aes(long handle);

    /**
     * imacoder_process
     * ima 解码 / 编码
     */
    public static native void ima_process_init();

    /**
     * Turns coded bytes into 16-bit samples; ima_process_encode goes the other way, from samples
     * to bytes.
     */
    public static native void ima_process_decode(byte[] src_byte, short[] dis_short);

    public static native void ima_process_encode(short[] src_short, byte[] dis_byte);

    public static native void ima_process_release();

    /**
     * agc 自动增益
     */
    public static native void agc_process(short[] buffer);

    public static native void init_agcProcess();

    public static native void release_agcProcess();

    /**
     * 削峰
     */
    public static native int clip_distortion(short[] data);

    public static native void init_clip_distortion();

    public static native void release_clip_distortion();

    /**
     * 降噪
     */
    public static native void noise_suppression_process(short[] data);

    public static native void init_noise_suppression();

    public static native void release_noise_suppression();

    // 滤波处理
    public static native void filter_process(short[] data);

    // 心率计算
    public static native int getHeartRate(short[] data);
}
