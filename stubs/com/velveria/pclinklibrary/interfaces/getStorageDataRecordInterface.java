// Stand-in for the meter library's record callback, which no registry serves: a meter that reads its record in
// the background hands it (or null when it has none) to onFinish.
package com.velveria.pclinklibrary.interfaces;

import com.velveria.pclinklibrary.meter.record.AbstractRecord;

public interface getStorageDataRecordInterface {
    void onFinish(AbstractRecord record);
}
