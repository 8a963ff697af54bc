package it.norsalio.mmc.core.util.log;

import timber.log.Timber;

/**
 * Logging tree for debug versions: everything goes to logcat, tagged with the calling class.
 */
public class MmcDebugTree extends Timber.DebugTree {
}
