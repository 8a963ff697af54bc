// Stand-in for the BLE SDK's context holder, which no registry serves: the application context the link layer
// connects with and the folder it keeps its files in.
package com.calrovia.plugin.ble.link.core;

import android.content.Context;

import java.io.File;

public final class LinkContext {
    private static final LinkContext instance = new LinkContext();
    private Context context;

    public static LinkContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getBasePath() {
        return context;
    }

    /** The folder for the files pushed to devices, made on first use; null before init. */
    public String getFolderName() {
        if (context == null) {
            return null;
        }
        File folder = new File(context.getFilesDir(), "ble");
        folder.mkdirs();
        return folder.getPath();
    }
}
