/*
 * Base for long-lived objects that hold a Context weakly and declare onCreate, onStart and
 * onDestroy hooks. The constructor is package-private, so direct subclasses must be in this
 * package.
 */
package it.norsalio.mmc.core.engine.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class MmcAbstractManager {
    private final WeakReference<Context> refContext;

    MmcAbstractManager(Context context) {
        this.refContext = new WeakReference<>(context);
    }

    public Context getContext() {
        Context c = this.refContext.get();
        if (c == null) {
            throw new IllegalStateException("This object is still alive but the Context reference is null");
        }
        return c;
    }

    public abstract void onCreate();
    public abstract void onStart();
    public abstract void onDestroy();
}
