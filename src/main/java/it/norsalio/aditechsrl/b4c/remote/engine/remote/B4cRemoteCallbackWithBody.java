/*
 * Applies the same error handling as the bodiless callback, for requests whose success response
 * carries a body. The JSON error text is parsed into B4cRestError, mapped to an Alert-level app
 * error and forwarded. An empty text, a null parse result or a parse failure falls back to
 * manageError with the HTTP code.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestError;
import it.norsalio.mmc.core.engine.remote.MmcRemoteCallbackWithBody;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import java.io.IOException;

import timber.log.Timber;

abstract class B4cRemoteCallbackWithBody extends MmcRemoteCallbackWithBody {
	B4cRemoteCallbackWithBody(final int requestId, final ObjectMapper jsonMapper) {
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
