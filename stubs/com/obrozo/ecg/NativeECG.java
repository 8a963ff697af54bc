// Stand-in for the ECG algorithm's native library, which can't be had: its entry points in plain Java. Samples come
// at 512 per second; a 4-sample mean smooths them, and after 2 s of learning the signal's amplitude an R peak is the
// top of each excursion from the baseline past half that amplitude, at least 200 ms after the previous one. RR
// intervals (ms) of the last 30 beats give heart rate, HRV (SDNN), mood (RMSSD) and signal quality (their regularity).
package com.obrozo.ecg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NativeECG {
    static final int loadError = 0;
    private static final int FS = 512;
    private static final int[] window = new int[4];
    private static final List<Integer> rris = new ArrayList<>();
    private static int count, sum, smoothed, lastPeak, qrsAt, rri, rriTotal, threshold = 1;
    private static double baseline, amplitude, qrsMax;
    private static boolean inQrs, rPeak;

    private NativeECG() {
    }

    static synchronized void tgECGInit() {
        Arrays.fill(window, 0);
        rris.clear();
        count = sum = rriTotal = 0;
        lastPeak = rri = -1;
        amplitude = 0;
        inQrs = rPeak = false;
    }

    static synchronized void tgECGAddSample(int raw) {
        sum += raw - window[count % 4];
        window[count % 4] = raw;
        smoothed = sum / Math.min(count + 1, 4);
        baseline = count == 0 ? smoothed : baseline + (smoothed - baseline) / 256;
        double d = Math.abs(smoothed - baseline);
        amplitude = Math.max(d, amplitude * 0.999);
        rPeak = false;
        rri = -1;
        if (count >= 2 * FS) {
            if (!inQrs && d > amplitude / 2 && count - lastPeak > FS / 5) {
                inQrs = true;
                qrsMax = 0;
            }
            if (inQrs && d > qrsMax) {
                qrsMax = d;
                qrsAt = count;
            } else if (inQrs && d < qrsMax / 2) {
                inQrs = false;
                rPeak = true;
                if (lastPeak >= 0) {
                    rri = (qrsAt - lastPeak) * 1000 / FS;
                    rris.add(rri);
                    rriTotal++;
                    if (rris.size() > 30) rris.remove(0);
                }
                lastPeak = qrsAt;
            }
        }
        count++;
    }

    static synchronized int tgECGGetSmoothedRaw() {
        return smoothed;
    }

    static synchronized int tgECGIsRPeak() {
        return rPeak ? 1 : 0;
    }

    static synchronized int tgECGGetRRint() {
        return rri;
    }

    static synchronized int tgECGGetHeartRate() {
        return rri > 0 && tgECGGetSignalQuality() >= threshold ? 60000 / rri : -1;
    }

    static synchronized int tgECGGetHRRobust() {
        if (rris.isEmpty()) return -1;
        Integer[] sorted = rris.toArray(new Integer[0]);
        Arrays.sort(sorted);
        return 60000 / sorted[sorted.length / 2];
    }

    static synchronized int tgECGGetTotalRriCount() {
        return rriTotal;
    }

    static synchronized int tgECGComputeHRVNow() {
        double mean = rris.stream().mapToInt(Integer::intValue).average().orElse(0);
        return (int) Math.round(Math.sqrt(rris.stream().mapToDouble(r -> (r - mean) * (r - mean)).average().orElse(0)));
    }

    static synchronized int tgECGComputeMoodNow() {
        double squares = 0;
        for (int i = 1; i < rris.size(); i++) squares += Math.pow(rris.get(i) - rris.get(i - 1), 2);
        return (int) Math.min(100, Math.round(Math.sqrt(squares / Math.max(1, rris.size() - 1))));
    }

    static synchronized int tgECGComputeStressNow() {
        return 100 - tgECGComputeMoodNow();
    }

    static synchronized double[] tgECGStressExportData() {
        return rris.stream().mapToDouble(Integer::doubleValue).toArray();
    }

    /** Each 10 ms of HRV below the adult mean of 50 ms adds 5 years. */
    static int tgECGComputeHeartAge(int age, int count, int[] hrv, int[] heartRate) {
        double mean = Arrays.stream(hrv, 0, count).average().orElse(50);
        return (int) Math.round(age + (50 - mean) / 2);
    }

    /** 0: no beat in the last 2 s; 1 to 5: the steadier the last 4 RR intervals, the higher. */
    static synchronized int tgECGGetSignalQuality() {
        int n = rris.size();
        if (n < 2 || count - lastPeak > 2 * FS) return 0;
        List<Integer> last = rris.subList(Math.max(0, n - 4), n);
        double mean = last.stream().mapToInt(Integer::intValue).average().orElse(0);
        double cv = Math.sqrt(last.stream().mapToDouble(r -> (r - mean) * (r - mean)).average().orElse(0)) / mean;
        return cv < 0.05 ? 5 : cv < 0.1 ? 4 : cv < 0.2 ? 3 : cv < 0.35 ? 2 : 1;
    }

    /** Heart rate is given only at this quality or better. */
    static synchronized void tgECGSetSignalQualityThreshold(int quality) {
        threshold = quality;
    }
}
