// Stand-in for the HC03 SDK's ECG module, which no registry serves. Commands: 1 start, 2 stop. Frames:
// [1, samples as signed 16 bits at 512 per second...], [2, seconds 16 bits] the device ended the recording.
// TGLibECG analyses the samples: its smoothed trace is drawn, its heart rate and HRV are reported, and the
// respiration rate is counted from the sinus arrhythmia of its RR intervals (one breath per local maximum).
package com.zendatro.whealthService.task;

import com.obrozo.ecg.ECGException;
import com.obrozo.ecg.TGLibECG;
import com.obrozo.ecg.TGLibECGCallback;
import com.zendatro.constant.IUserProfile;
import com.zendatro.infs.OnEcgResultListener;
import com.zendatro.utils.BleDevLog;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcgTask extends HcModuleTask implements TGLibECGCallback {
    private static final String TAG = "EcgTask";
    private static final int SAMPLE_RATE = 512;
    private final List<Integer> rrIntervals = new ArrayList<>();
    private OnEcgResultListener listener;
    private IUserProfile userProfile;
    private TGLibECG tgLibECG;
    private boolean drawWaveDataArray;
    private int[] wave = new int[0];
    private int waveCount;
    private int sampleCount;

    public EcgTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setOnEcgResultListener(OnEcgResultListener listener) {
        this.listener = listener;
    }

    public void setUserProfile(IUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void initEcgTg() {
        BleDevLog.log(TAG, "ECG of " + (userProfile == null ? null : userProfile.getUserId()));
        rrIntervals.clear();
        sampleCount = 0;
        tgLibECG = new TGLibECG(this);
    }

    public void setDrawWaveDataArray(boolean drawWaveDataArray) {
        this.drawWaveDataArray = drawWaveDataArray;
    }

    @Override
    public void start() {
        super.start();
        mCommunicate.sendCommand(Communicate.ECG, new byte[]{1});
    }

    @Override
    public void stop() {
        super.stop();
        mCommunicate.sendCommand(Communicate.ECG, new byte[]{2});
    }

    @Override
    public void dealData(byte[] data) {
        OnEcgResultListener l = listener;
        if (!started || l == null || tgLibECG == null) return;
        if (data[0] == 2) {
            l.onEcgDuration(((data[1] & 0xFF) << 8 | data[2] & 0xFF) * 1000L);
        } else if (data[0] == 1) {
            wave = new int[(data.length - 1) / 2];
            waveCount = 0;
            for (int i = 1; i + 1 < data.length; i += 2) {
                tgLibECG.processSample((short) (data[i] << 8 | data[i + 1] & 0xFF), 200);
                if (++sampleCount % SAMPLE_RATE == 0) l.onSignalQuality(tgLibECG.getSignalQuality());
            }
            if (drawWaveDataArray) l.onDrawWave(wave);
            else for (int value : wave) l.onDrawWave(value);
        }
    }

    @Override
    public void dataReceived(int what, int value) {
        OnEcgResultListener l = listener;
        if (l == null) return;
        switch (what) {
            case 100:
                wave[waveCount++] = value;
                break;
            case 101:
                l.onECGValues(2, value);
                break;
            case 102:
                rrIntervals.add(value);
                break;
            case 103:
                l.onECGValues(0, Collections.max(rrIntervals));
                l.onECGValues(1, Collections.min(rrIntervals));
                l.onECGValues(3, value);
                l.onECGValues(5, breathsPerMinute());
                rrIntervals.clear();
                break;
            case 105:
                l.onECGValues(4, value);
                break;
        }
    }

    @Override
    public void dataReceived(int what, ECGException e) {
        BleDevLog.log(TAG, "ECG error " + what + ": " + e);
    }

    private int breathsPerMinute() {
        int breaths = 0;
        long duration = rrIntervals.get(0);
        for (int i = 1; i < rrIntervals.size() - 1; i++) {
            duration += rrIntervals.get(i);
            if (rrIntervals.get(i) > rrIntervals.get(i - 1) && rrIntervals.get(i) >= rrIntervals.get(i + 1)) breaths++;
        }
        duration += rrIntervals.get(rrIntervals.size() - 1);
        return (int) Math.round(breaths * 60000.0 / duration);
    }
}
