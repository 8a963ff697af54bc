/*
 * Immutable record of two Long ids, an Integer did, a timestamp and a string value.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import org.joda.time.DateTime;

public final
@SuppressWarnings("RedundantVisibilityModifier")
record B4cSessionFile(Long id, Long aid, Integer did, DateTime timestamp, String value) {
}
