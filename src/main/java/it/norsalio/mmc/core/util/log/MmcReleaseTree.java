/*
 * Timber tree whose log method is empty, so every message routed to it is discarded.
 */
package it.norsalio.mmc.core.util.log;

import timber.log.Timber;

/**
 * Logging tree for release versions.
 */
@SuppressWarnings("unused")
public class MmcReleaseTree extends Timber.Tree {

    @Override protected void log(int priority, String tag, String message, Throwable t) { }
}
