// Stand-in for the meter library's record of how many readings the meter holds (the newest index is not
// read by any caller), which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.List;

public class StorageNumberAndNewestIndexRecord extends AbstractRecord {
    private final PCLinkLibraryEnum.User mUser;
    private final int mStorageNumber;

    public StorageNumberAndNewestIndexRecord(List<int[]> rawRxCmdList, PCLinkLibraryEnum.User user,
                                             int storageNumber, int newestIndex) {
        super(rawRxCmdList);
        mUser = user;
        mStorageNumber = storageNumber;
    }

    public PCLinkLibraryEnum.User getUser() {
        return mUser;
    }

    public int getStorageNumber() {
        return mStorageNumber;
    }
}
