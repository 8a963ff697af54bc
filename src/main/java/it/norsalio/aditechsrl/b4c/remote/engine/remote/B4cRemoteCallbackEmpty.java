/*
 * Turns HTTP error responses for requests without a success body into app errors. A non-empty JSON
 * error text is parsed as B4cRestError and forwarded as an Alert-level error. An empty text, a
 * null parse result or an unparsable text falls back to manageError with the status code.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestError;
import it.norsalio.mmc.core.engine.remote.MmcRemoteCallbackEmpty;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import java.io.IOException;

import timber.log.Timber;

abstract class B4cRemoteCallbackEmpty extends MmcRemoteCallbackEmpty {
	B4cRemoteCallbackEmpty(final int requestId, final ObjectMapper jsonMapper) {
		super(requestId, jsonMapper);
	}

	@Override
	protected void onError(final int code, final String jsonError) {
		Timber.e("Error code: %d - Json: %s", code, jsonError);

		if (TextUtils.isEmpty(jsonError)) {
			manageError(code);
			return;
		}

		try {
			final B4cRestError errorRest = mapper.readValue(jsonError, B4cRestError.class);

			// readValue can yield null, so this falls back to the code-based handling instead of
			// mapping a missing object.
			if (errorRest == null) {
				manageError(code);
				return;
			}

			final MmcAppError error = B4cMappers.fromRestToModel(errorRest);
			Timber.e(error.toString());
			forwardError(error);
		} catch (final IOException e) {
			Timber.e(e, "Unable to parse json.");
			manageError(code);
		}
	}
}
