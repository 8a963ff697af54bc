package it.norsalio.mmc.core.engine.remote;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Callback for calls returning a JSON body, handed to onResponse as JSON text.
 */
public abstract class MmcRemoteCallbackWithBody extends MmcRemoteCallback<JsonNode> {
    protected MmcRemoteCallbackWithBody(int requestId, ObjectMapper jsonMapper) {
        super(requestId, jsonMapper);
    }

    protected abstract void onResponse(String json);

    @Override
    final void onSuccess(JsonNode body) {
        onResponse(body == null ? null : body.toString());
    }
}
