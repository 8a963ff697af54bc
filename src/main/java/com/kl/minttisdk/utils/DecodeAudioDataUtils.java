/*
 * Lazily created singleton that decodes encoded audio bytes into 16-bit samples. It keeps separate
 * AudioDecoder instances for microphone and speaker data, so each stream always goes through its
 * own decoder.
 */
package com.kl.minttisdk.utils;

import app.ble.sdk.core.dsp.AudioDecoder;

/**
 * 音频数据解码工具类
 *
 */
public class DecodeAudioDataUtils {

    //解码录音数据
    public AudioDecoder decodeMicData;
    //解码播放数据
    public AudioDecoder decodeSpkData;


    public static class HandleAudioDataHolder {
        public static final DecodeAudioDataUtils INSTANCE = new DecodeAudioDataUtils();
    }

    public static DecodeAudioDataUtils getInstance() {
        return HandleAudioDataHolder.INSTANCE;
    }


    /**
     * Private, so the holder's INSTANCE is the only object.
     */
    private DecodeAudioDataUtils() {
        decodeMicData = new AudioDecoder();
        decodeSpkData = new AudioDecoder();
    }

    public short[] decodeMicData(byte[] encData) {
        return decodeMicData.decode(encData);
    }

    public short[] decodeSpkData(byte[] encData) {
        return decodeSpkData.decode(encData);
    }


}
