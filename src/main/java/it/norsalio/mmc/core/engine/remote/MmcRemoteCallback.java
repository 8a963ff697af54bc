/*
 * Adapts a Retrofit callback to the command bus. A successful response hands its body to the
 * subclass's onSuccess. Every other outcome ends as an MmcCmdFailed posted with the request id
 * given at construction. An HTTP error first reads its error body, then passes the status code
 * through onError to manageError, which maps it to an application error. Transport failures map to
 * either a network-timeout or a server-communication error.
 */
package it.norsalio.mmc.core.engine.remote;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shared part of the remote callbacks: a failed call or an HTTP error ends in an MmcCmdFailed
 * carrying the request id.
 */
abstract class MmcRemoteCallback<B> implements Callback<B> {
    /**
     * Id of the command this call answers. Every failure posted from here carries it.
     */
    private final int requestId;
    protected final ObjectMapper mapper;

    MmcRemoteCallback(int requestId, ObjectMapper jsonMapper) {
        this.requestId = requestId;
        this.mapper = jsonMapper;
    }

    abstract void onSuccess(B body);

    @Override
    public final void onResponse(Call<B> call, Response<B> response) {
        // isSuccessful means a 2xx status. The body can still be null, for example on a 204, and
        // it is passed on as is.
        if (response.isSuccessful()) {
            onSuccess(response.body());
            return;
        }
        String jsonError = null;
        try {
            // If reading the error body fails, the failure is logged and the status code is still
            // reported, with null text.
            if (response.errorBody() != null) jsonError = response.errorBody().string();
        } catch (IOException e) {
            Timber.e(e, "Unable to read the error body");
        }
        onError(response.code(), jsonError);
    }

    @Override
    public void onFailure(Call<B> call, Throwable t) {
        Timber.e(t, "Remote call failed");
        // A socket timeout becomes the timeout error. Any other throwable, such as a refused
        // connection, becomes the communication error.
        forwardError(t instanceof SocketTimeoutException
                ? MmcAppError.Error.ExceededTimeoutNetwork.value
                : MmcAppError.Error.CommunicationServer.value);
    }

    /**
     * Subclasses may override this to read the error text. By default only the status code is
     * used.
     */
    protected void onError(int code, String jsonError) {
        manageError(code);
    }

    protected void manageError(int httpCode) {
        final MmcAppError.Error error;
        // Only 400, 401, 403 and 404 have their own errors. Any other non-2xx code, for example
        // 409 or 503, becomes InternalServer.
        switch (httpCode) {
            case 400:
                error = MmcAppError.Error.BadRequest;
                break;
            case 401:
                error = MmcAppError.Error.Unauthorized;
                break;
            case 403:
                error = MmcAppError.Error.Forbidden;
                break;
            case 404:
                error = MmcAppError.Error.NotFound;
                break;
            default:
                error = MmcAppError.Error.InternalServer;
        }
        forwardError(error.value);
    }

    protected void forwardError(MmcAppError error) {
        new MmcCmdFailed(error, requestId).post();
    }
}
