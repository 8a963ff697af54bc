/*
 * Callback for calls with no response body. On success, the subclass's onResponse receives the
 * Void body, which Retrofit sets to null.
 */
package it.norsalio.mmc.core.engine.remote;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Callback for calls without a response body.
 */
public abstract class MmcRemoteCallbackEmpty extends MmcRemoteCallback<Void> {
    protected MmcRemoteCallbackEmpty(int requestId, ObjectMapper jsonMapper) {
        super(requestId, jsonMapper);
    }

    protected abstract void onResponse(Void response);

    @Override
    final void onSuccess(Void body) {
        onResponse(body);
    }
}
