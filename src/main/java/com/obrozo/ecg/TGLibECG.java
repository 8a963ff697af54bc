/*
 * Wraps a native ECG library. processSample feeds each raw sample to it and reads back the
 * smoothed value, the R-peak flag, the RR interval and the heart rate. At R-peaks, when the total
 * RR-interval count reaches configured points, it also reads HRV, mood, stress and robust heart
 * rate, and passes each value to the callback under a numeric code. Errors go to the same callback
 * with code 99 and are kept in lastException. Heart age takes two steps: startHeartAge opens a
 * per-name text file and arms recording, then processSample appends one timestamped line and
 * computeHeartAge feeds the newest lines to the native computation.
 */
package com.obrozo.ecg;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class TGLibECG {
    /**
     * When true, the processing paths build diagnostic strings; only setDebug changes it, and
     * reset leaves it as is.
     */
    private boolean debug = false;
    private boolean stressEnabled = true;
    private boolean hrvEnabled = true;
    private int rrInterval = 250;   // Take 250 as default base line
    private boolean initialized = false;

    private int smoothedRaw = 0;
    private int lastRrInterval = 0;
    private int heartRate = 0;
    private int hrvRobust = 0;
    private int rPeak = 0;
    private int mood = 0;
    /**
     * Mood is computed from this RR-interval count onward, but it is only sent at the counts
     * chosen by moodOffset and moodInterval.
     */
    private int moodMinCount = 14;
    private int moodInterval = 4;
    private int moodOffset = 30;

    private int sampleCount = 0;
    private int signalQuality = 0;
    /**
     * Accepted range is 1 to 5; the value is pushed to the native side by
     * setSignalQualityThreshold.
     */
    private int signalQualityThreshold = 3;
    private int heartRateRobust = 0;

    private File file = null;
    private FileReader fileReader = null;
    private FileWriter fileWriter = null;
    private BufferedWriter bufferedWriter = null;
    private BufferedReader bufferedReader = null;
    private PrintWriter printWriter = null;
    private String fileName = "";
    private String directory = "";

    private int userAge;
    /**
     * Raw lists of strings, filled by computeHeartAge from the record file and cleared after each
     * computation.
     */
    private ArrayList rriList = new ArrayList();
    private ArrayList heartRateList = new ArrayList();
    /**
     * RR-interval count at which processSample writes the single heart-age record of a recording
     * session.
     */
    private int heartAgeOutputPoint = 30;
    private int heartAgeRecordCount = 0;
    private int heartAge = 0;
    private boolean heartAgeRecording = false;
    /**
     * Upper bound on how many of the newest file records computeHeartAge passes to the native
     * computation.
     */
    private int heartAgeRecordNumber = 15;

    private int hrvOutputPoint = 30;

    private File stressExportFile = null;
    private FileWriter stressFileWriter = null;
    private BufferedWriter stressBufferedWriter = null;
    private PrintWriter stressPrintWriter = null;
    private int stressOutputPoint = 30;
    // Gates the stress data export; cleared once the export has been written.
    private boolean stressExportPending = false;
    private int stress = 0;
    /**
     * Holds the most recent error sent to the callback with code 99.
     */
    private ECGException lastException;

    public TGLibECGCallback callback;

    public TGLibECG(TGLibECGCallback callback){

        // A nonzero load error leaves initialized false, so every later public call reports
        // ECG_SDK_NOT_INITIALIZED.
        if(NativeECG.loadError == 0){

            if (callback != null) {
                this.callback = callback;
                // initialized must be set before reset, because reset only does its work when the
                // flag is true.
                initialized = true;
                reset();
            }
            // With a null callback, reset() is not called.

        } else {
            if (callback != null) {
                this.callback = callback;
                lastException = ECGException.ECG_MISS_SHARED_LIBRARY;
                callback.dataReceived(99, lastException);
            }
        }

    }

    private void computeHeartAge() {
        String line = null;
        String dataSubString = null;

        int comma = 0;

        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
            return;
        }

        // Without an armed recording this returns silently; processSample clears heartAgeRecording
        // right after calling here.
        if (heartAgeRecording) {
            try{
                // add the content of the file to the array list
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                while((line = bufferedReader.readLine()) != null){
                    comma = line.indexOf(",");
                    // Each record has the form date-value,value. The text between the first hyphen
                    // and the first comma goes to rriList, and the text after the comma goes to
                    // heartRateList.
                    dataSubString = line.substring(line.indexOf("-") + 1, comma);
                    rriList.add(dataSubString);
                    dataSubString = line.substring(comma + 1);
                    heartRateList.add(dataSubString);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (debug) {
                String temp = "get heart age imported number of hrv: " + rriList.size();
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Strictly greater: with heartAgeRecordNumber 15, a file of 15 lines still reports
            // ECG_NOT_ENOUGH_DATA. The computation below runs in both branches.
            if (rriList.size() > heartAgeRecordNumber) {
                heartAgeRecordCount = heartAgeRecordNumber;
                if (initialized) {
                    lastException = ECGException.ECG_VALID_HEART_AGE;
                    callback.dataReceived(99, lastException);
                }
            } else {

                heartAgeRecordCount = rriList.size();
                if (initialized) {
                    lastException = ECGException.ECG_NOT_ENOUGH_DATA;
                    callback.dataReceived(99, lastException);
                }
            }

            int[] rriArray = new int[heartAgeRecordCount];
            int[] heartRateArray = new int[heartAgeRecordCount];

            // Copies only the newest heartAgeRecordCount lines. For example, with 20 lines and a
            // count of 15, i runs from 5 to 19 and fills array slots 0 to 14.
            for (int i = rriList.size() - heartAgeRecordCount; i < rriList.size(); i++) {

                // A line whose parts are not integers makes parseInt throw NumberFormatException,
                // which is not caught here.
                rriArray[i - rriList.size() + heartAgeRecordCount] = Integer.parseInt((String) rriList.get(i));
                heartRateArray[i - rriList.size() + heartAgeRecordCount] = Integer.parseInt((String) heartRateList.get(i));
            }

            heartAge = NativeECG.tgECGComputeHeartAge(userAge, heartAgeRecordCount, rriArray, heartRateArray);

            if (initialized) {
                callback.dataReceived(107, heartAge);
            }

            // The lists are cleared so the next computation rereads the whole file without
            // duplicating entries.
            rriList.clear();
            heartRateList.clear();
        }
    }

    private void writeStressData(final double[] stressDataArray) {
        try {
            // false opens the file in overwrite mode, so each export replaces the previous one;
            // values are written one per line.
            stressFileWriter = new FileWriter(stressExportFile, false);
            stressBufferedWriter = new BufferedWriter(stressFileWriter);
            stressPrintWriter = new PrintWriter(stressBufferedWriter);
            for (int i = 0; i < stressDataArray.length; i++) {
                if (debug) {
                    String temp = "Exported data: " + stressDataArray[i];
                }

                stressPrintWriter.println(stressDataArray[i]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stressPrintWriter != null) {
            stressPrintWriter.flush();
            stressPrintWriter.close();
            try {
                stressBufferedWriter.close();
                stressFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean appendToFile(String msg) {
        if (file != null) {
            try {
                // Each call builds and then closes its own append-mode writer chain, so the line
                // is flushed to the file at once. The method returns true whatever happens.
                fileWriter = new FileWriter(file, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                printWriter = new PrintWriter(bufferedWriter);
                printWriter.println(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (printWriter != null) {
            printWriter.flush();
            printWriter.close();
            try {
                bufferedWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static boolean isRPeak() {
        int tt = NativeECG.tgECGIsRPeak();

        // Only a native result of 1 counts as a peak.
        if (tt == 1) {
            return true;
        } else {
            tt = NativeECG.tgECGIsRPeak();
            return false;
        }

    }

    public void setHrvOutputPoint(int outputPoint) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            // Accepted range is 30 to 512. Any other value restores 30 and is reported.
            if (outputPoint < 30 || outputPoint > 512) {
                hrvOutputPoint = 30;
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_HRV_OUTPUTPOINT;
                    callback.dataReceived(99, lastException);
                }
            } else {
                hrvOutputPoint = outputPoint;
            }
        }
    }

    public void processSample(int rawData, int device_id) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
            return;
        }

        // Samples whose device id is not 200 are not processed: they send 0 with code 100 and
        // reset all state.
        if (device_id != 200) {
            if (initialized) {
                callback.dataReceived(100, 0);
            }

            reset();
            return;
        }

        NativeECG.tgECGAddSample(rawData);
        smoothedRaw = NativeECG.tgECGGetSmoothedRaw();
        if (initialized) {
            callback.dataReceived(100, smoothedRaw);
        }

        // rPeak is sent as 1 or 0 with code 104 for every processed sample.
        if (isRPeak()) {
            rPeak = 1;
        } else if (!isRPeak()) {
            rPeak = 0;
        }

        if (initialized) {
            callback.dataReceived(104, rPeak);
        }

        lastRrInterval = NativeECG.tgECGGetRRint();
        // A negative value means no interval and nothing is sent. Values below 250 are replaced by
        // the previous interval: with a stored 800 and a new 120, code 102 carries 800.
        if (lastRrInterval >= 0) {
            if (lastRrInterval < 250) {
                // Implausibly short interval: keep the previous one
                lastRrInterval = rrInterval;
            }

            rrInterval = lastRrInterval;
            if (debug) {
                String tempString = "R-PEAK-C: RRint - " + rrInterval;
            }

            if (initialized) {
                callback.dataReceived(102, rrInterval);
            }
        }

        heartRate = NativeECG.tgECGGetHeartRate();
        // Only non-negative heart rates are sent, with code 101.
        if (heartRate >= 0) {
            if (debug) {
                String tempString = "R-PEAK-C: HR - " + heartRate;
            }

            if (initialized) {
                callback.dataReceived(101, heartRate);
            }
        }

        // HRV is sent at counts that are positive multiples of hrvOutputPoint; with the default
        // 30, that is at counts 30, 60, 90 and so on.
        if (isRPeak() && getRriCount() > 0 && getRriCount() % hrvOutputPoint == 0) {
            hrvRobust = NativeECG.tgECGComputeHRVNow();
            if (debug) {
                String tempString = "R-PEAK-C: Robust HRV - " + hrvRobust;
            }

            if (initialized) {
                callback.dataReceived(103, hrvRobust);
            }
        }

        // With the defaults (minimum 14, offset 30, interval 4), mood is computed from count 14
        // on, but it is sent only at counts 30, 34, 38 and so on.
        if (isRPeak() && getRriCount() >= moodMinCount) {
            mood = NativeECG.tgECGComputeMoodNow();
            if (getRriCount() - moodOffset >= 0 && (getRriCount() - moodOffset) % moodInterval == 0) {
                if (debug) {
                    String tempString = "R-PEAK-C: Mood - " + mood;
                }

                if (initialized) {
                    callback.dataReceived(105, mood);
                }
            }
        }

        // Requires an R-peak, a count that is a positive multiple of stressOutputPoint,
        // stressEnabled, and stressExportPending, which reset sets to false.
        if (isRPeak() && getRriCount() > 0 && getRriCount() % stressOutputPoint == 0 && stressEnabled && stressExportPending) {
            stress = NativeECG.tgECGComputeStressNow();
            if (debug) {
                String tempString = "R-PEAK-C: Stress - " + stress;
            }

            if (initialized) {
                callback.dataReceived(106, this.stress);
            }

            writeStressData(NativeECG.tgECGStressExportData());
            // Export done; clear the pending flag.
            stressExportPending = false;
        }

        if (isRPeak() && hrvEnabled) {
            // Equality, not a multiple, so at most one record is written per recording session. If
            // the count is already past the point when recording starts, nothing is written.
            if (getRriCount() > 0 && getRriCount() == heartAgeOutputPoint && heartAgeRecording == true) {

                int ha_hrv = NativeECG.tgECGComputeHRVNow();
                if (debug) {
                    String tempString = "R-PEAK-C: ha_hrv - " + ha_hrv;
                }
                // The date uses underscores, and Z in GMT formats as +0000, so the hyphen added by
                // the format below is the first one in the line.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ssZZZZZ");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateStr = dateFormat.format(new Date());
                // The record line reads date-hrv,outputPoint; computeHeartAge splits it at the
                // first hyphen and the first comma.
                String msg = String.format("%s-%d,%d", dateStr, ha_hrv, heartAgeOutputPoint);
                appendToFile(msg);

                computeHeartAge();
                // Cleared after the computation, so startHeartAge must be called again to record
                // another session.
                heartAgeRecording = false;
            }
        }

        if (isRPeak()) {
            heartRateRobust = NativeECG.tgECGGetHRRobust();
            if (initialized) {
                callback.dataReceived(108, heartRateRobust);
            }
        }

        // Counts only samples that passed the init and device checks; reset sets it back to zero.
        sampleCount++;
    }

    public void startHeartAge(String name, int chronologicalAge, String externalStorageState) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else if (heartAgeRecording) {
            if (initialized) {
                lastException = ECGException.ECG_HAERT_AGE_HAS_INITIALIZED;
                callback.dataReceived(99, lastException);
            }
        } else if (chronologicalAge < 16 || chronologicalAge > 90) {
            if (initialized) {
                lastException = ECGException.ECG_INVALID_INPUT_AGE;
                callback.dataReceived(99, lastException);
            }
        } else {
            // The age is stored before the name check, so a call with an empty name still replaces
            // userAge.
            userAge = chronologicalAge;
            if ("".equals(name)) {
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_NAME;
                    callback.dataReceived(99, lastException);
                }
            } else {
                fileName = name + ".txt";
                String msg = null;

                // The file is only set up when the caller passes an empty state and external
                // storage is mounted. Any other value still starts recording, with the file left
                // from before; with no file, recording does not start.
                if ("".equals(externalStorageState)) {
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        // Records go in a per-name file under a fixed folder on external storage.
                        directory = Environment.getExternalStorageDirectory() + "/Android/data/com.obrozo.thinkgear/files/HeartAge";
                        File path = new File(directory);
                        // mkdirs also creates any missing parent folders.
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        file = new File(path, fileName);

                        // An existing file is kept and appended to, so earlier sessions' records
                        // count toward the newest lines that computeHeartAge uses.
                        if (!file.exists()) {
                            if (debug) {
                                msg = fileName + " does not exit, need create!";

                            }

                            try {
                                file.createNewFile();
                                if (debug) {
                                    msg = "create new file: " + fileName;
                                }

                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (file != null) {
                    heartAgeRecording = true;
                }
            }
        }
    }

    public void setDebug(boolean enabled) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            debug = enabled;
        }
    }

    public void setHeartAgeOutputPoint(int outputPoint) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            // Accepted range is 30 to 512. Out-of-range values restore 30 and report the error.
            if (outputPoint < 30 || outputPoint > 512) {
                heartAgeOutputPoint = 30;
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_HEARTAGE_OUTPUTPOINT;
                    callback.dataReceived(99, lastException);
                }
            } else {
                heartAgeOutputPoint = outputPoint;
            }
        }
    }

    public int getSignalQuality() {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
            // -1 marks the uninitialized case; otherwise the native quality value is cached in
            // signalQuality and returned.
            return -1;
        } else {
            signalQuality = NativeECG.tgECGGetSignalQuality();
            return signalQuality;
        }
    }

    public void setHeartAgeRecordNumber(int recordNumber) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            // Any positive count is accepted. Zero or a negative count restores 15.
            if (recordNumber <= 0) {
                heartAgeRecordNumber = 15;
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_HEARTAGE_RECORDNUMBER;
                    callback.dataReceived(99, lastException);
                }
            } else {
                heartAgeRecordNumber = recordNumber;
            }
        }
    }

    public int getRriCount() {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
            // -1 is returned when uninitialized. processSample never reaches this path, because it
            // returns early in that case.
            return -1;
        } else {
            int rriCount = NativeECG.tgECGGetTotalRriCount();
            return rriCount;
        }
    }

    public void setMoodOutputPoint(int outputPoint) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            // The value becomes moodOffset, the first RR-interval count at which mood is sent.
            // Out-of-range values restore 30.
            if (outputPoint < 30 || outputPoint > 512) {
                moodOffset = 30;
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_MOOD_OUTPUTPOINT;
                    callback.dataReceived(99, lastException);
                }
            } else {
                moodOffset = outputPoint;
            }
        }
    }

    public void reset() {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            rrInterval = 250;

            // Reinitialises the native state, which restarts the RR-interval count that every
            // output point is measured against.
            NativeECG.tgECGInit();
            sampleCount = 0;
            hrvOutputPoint = 30;
            moodOffset = 30;
            stressExportPending = false;
            stressOutputPoint = 30;
            heartAgeRecording = false;
            heartAgeRecordNumber = 15;
            heartAgeOutputPoint = 30;
        }
    }

    public void setSignalQualityThreshold(int quality) {
        if (!initialized) {
            lastException = ECGException.ECG_SDK_NOT_INITIALIZED;
            callback.dataReceived(99, lastException);
        } else {
            // Valid thresholds are 1 to 5; anything else falls back to 3.
            if(quality <= 0 || quality > 5) {
                signalQualityThreshold = 3;
                if (initialized) {
                    lastException = ECGException.ECG_INVALID_INPUT_SIGNAL_QUALITY_THRESHOLD;
                    callback.dataReceived(99, lastException);
                }
            } else {
                signalQualityThreshold = quality;
            }
            // Runs in both branches, so an invalid input still pushes the fallback value 3 to the
            // native side.
            NativeECG.tgECGSetSignalQualityThreshold(signalQualityThreshold);
        }
    }
}
