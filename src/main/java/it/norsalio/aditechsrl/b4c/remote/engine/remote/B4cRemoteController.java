/*
 * Turns EventBus commands into REST calls run on the controller's own Looper thread. Each
 * @Subscribe handler only queues a numbered message through the messenger, with the request id and
 * payload. handleMessage turns the id back into a Message value and calls the matching do* method.
 * That method checks the network, starts an asynchronous Retrofit call, and on completion posts a
 * result or MmcCmdFailed through storeAndForward. The request id from arg1 travels unchanged into
 * every result command, so callers can match replies to requests. Two clients are kept: one for
 * device validation and one for everything else, and init gives both the messenger.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogin;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogout;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdStoreAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdGetCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdStoreCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdUseCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdClearPdfSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdSendPdfSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdClearMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdSendSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.user.B4cCmdGetUser;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestLoginResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestUser;
import it.norsalio.aditechsrl.b4c.remote.utils.B4hUtils;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.util.serialization.MmcObjectMapper;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import timber.log.Timber;

/**
 * All operations that involved remote web service are handled by this controller
 */
public class B4cRemoteController extends MmcEngineController<B4cRemoteMessenger> {

    /**
     * Shared by every response callback to parse JSON bodies into the rest data classes.
     */
    private final ObjectMapper mapper;
    /**
     * Built on the device_server_url string resource; only doValidateDevice uses it.
     */
    private final B4cRemoteClient deviceRemoteClient;
    /**
     * Built on default_server_url; serves login, logout, user profile, cared-by and both upload
     * paths.
     */
    private final B4cRemoteClient defaultRemoteClient;

    public B4cRemoteController(String id, Context context) {
        super(id, context);
        this.mapper = MmcObjectMapper.getMapper();
        this.deviceRemoteClient = new B4cRemoteClient(getContext(), getContext().getString(R.string.device_server_url));
        this.defaultRemoteClient = new B4cRemoteClient(getContext(), getContext().getString(R.string.default_server_url));
    }

    @Override
    protected B4cRemoteMessenger createMessenger() {
        // The Handler is bound to the controller's looper with this as its callback, so queued
        // messages reach handleMessage on that thread.
        return new B4cRemoteMessenger(new Handler(getLooper(), this));
    }

    @Override
    protected void init() {
        deviceRemoteClient.init(messenger);
        defaultRemoteClient.init(messenger);
    }

    /**
     * Handles messages to perform that requires an access to remote web service
     *
     * @param msg Message to dispatch
     */
    @Override
    public boolean handleMessage(Message msg) {
        // fromId returns null for an id with no Message constant, and that is rejected here
        // instead of being silently dropped.
        B4cRemoteMessenger.Message m = B4cRemoteMessenger.Message.fromId(msg.what);
        if (m == null)
            throw new IllegalArgumentException("No Message -> msg.what matching");

        // The request id always travels in arg1 and the payload in obj. The subscriber that queued
        // the message chose obj's type, so each case casts to what its command carries.
        switch (m) {
            case DoValidateDevice:
                doValidateDevice((B4cRestDeviceRequest) msg.obj, msg.arg1);
                break;
            case DoLogin:
                doLogin((B4cAccount.Credentials) msg.obj, msg.arg1);
                break;
            case DoLogout:
                doLogout(msg.arg1);
                break;
            case DoGetUserProfile:
                doGetUserProfile((Long) msg.obj, msg.arg1);
                break;
            case DoGetCaredBy:
                doGetCaredBy(msg.arg1);
                break;

            case DoSendMeasures:
                doSendMeasures((AdlMeasure[]) msg.obj, msg.arg1);
                break;
            case DoSendPdfSessions:
                doSendPdfSessions((B4cSessionFile[]) msg.obj, msg.arg1);
                break;
            default:
                Timber.w("Unhandled message %s", m);
        }
        // Returning true marks every message as consumed, including the ones that are only logged.
        return true;
    }

    /**
     * Maps a {@link B4cCmdValidateDeviceRequest} EventBus command to run on Looper encapsulated thread
     *
     * @param request   Validate device request
     * @param requestId Request id
     */
    private void doValidateDevice(final B4cRestDeviceRequest request, final int requestId) {
        Timber.d("doValidateDevice called");
        Timber.d("Request: %s", request);

        // Here the failure is posted directly with post(), while the other methods post failures
        // through storeAndForward.
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            new MmcCmdFailed(MmcAppError.Error.NoNetwork.value, requestId).post();
            return;
        }
        // deviceId is compared as a string against the model id, so request and its deviceId must
        // be non-null. For this model a response is made locally with status 200, the same id and
        // serial, and -1 as its last argument, so no network call is made.
        if (request.deviceId.equals(String.valueOf(AdlDeviceModel.Gima_WeightScale.id))) { // Skip remote validation for the weight scale
            Timber.d("Skipping remote serial check...");
            storeAndForward(new B4cCmdValidateDeviceResponse(
                    new B4cRestDeviceResponse(200, request.deviceId, request.deviceSerial, -1), requestId));
            return;
        }

        // The body callback parses the JSON into B4cRestDeviceResponse. A parse IOException
        // becomes an InternalServer failure carrying the same requestId.
        deviceRemoteClient.getDeviceApi().validateDevice(
                request.deviceId,
                request.deviceSerial)
                .enqueue(new B4cRemoteCallbackWithBody(requestId, mapper) {
                    @Override
                    protected void onResponse(String json) {
                        Timber.d("Json response: %s", json);
                        try {
                            B4cRestDeviceResponse resp = mapper.readValue(json, B4cRestDeviceResponse.class);
                            Timber.d("Validate device response: %s", resp);
                            storeAndForward(new B4cCmdValidateDeviceResponse(resp, requestId));
                        } catch (IOException exx) {
                            Timber.e(exx, "Error while parsing Json Object %s", json);
                            storeAndForward(new MmcCmdFailed(MmcAppError.Error.InternalServer.value, requestId));
                        }
                    }
                });
    }

    /**
     * Maps a {@link B4cCmdLogin} EventBus command to run on Looper encapsulated thread
     *
     * @param credentials Credentials for authentication
     * @param requestId   Request id
     */
    private void doLogin(final B4cAccount.Credentials credentials, final int requestId) {
        Timber.d("doLogin called");
        // Kept final so the anonymous callback below can capture whichever credentials were
        // chosen.
        final B4cAccount.Credentials availableCredentials;
        // Null credentials mean re-authentication. The 401 branches in the upload methods queue
        // DoLogin with a null payload, which arrives here.
        if (credentials == null) {
            // Try to re-authenticate
            B4cAccount account = B4cAppState.getCurrentAccount();
            // With no stored account there is nothing to re-authenticate with, so
            // InvalidCredentials is reported.
            if (account == null) {
                storeAndForward(new MmcCmdFailed(MmcAppError.Error.InvalidCredentials.value, requestId));
                return;
            }
            availableCredentials = account.credentials();
        } else availableCredentials = credentials;

        // The network is checked only after the credentials are resolved. A missing account
        // therefore reports InvalidCredentials even when offline.
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            storeAndForward(new MmcCmdFailed(MmcAppError.Error.NoNetwork.value, requestId));
            return;
        }
        defaultRemoteClient.getAuthApi().login(B4cMappers.fromModelToRest(availableCredentials)).enqueue(
                new B4cRemoteCallbackWithBody(requestId, mapper) {
                    @Override
                    protected void onResponse(String json) {
                        Timber.d("Json response: %s", json);
                        try {
                            B4cRestLoginResponse resp = mapper.readValue(json, B4cRestLoginResponse.class);
                            // The credentials that were sent are combined with the login response.
                            // The stored account can then supply credentials() for a later
                            // re-login.
                            storeAndForward(new B4cCmdStoreAccount(
                                    B4cMappers.fromRestToModel(availableCredentials, resp), requestId));
                        } catch (IOException exx) {
                            Timber.e(exx, "Error while parsing Json Object %s", json);
                            storeAndForward(new MmcCmdFailed(MmcAppError.Error.InternalServer.value, requestId));
                        }
                    }
                }
        );
    }

    /**
     * Maps a {@link B4cCmdLogout} EventBus command to run on Looper encapsulated thread
     */
    private void doLogout(final int requestId) {
        Timber.d("doLogout called");
        // Offline logout still completes locally: a null account is posted so the stored account
        // is cleared without contacting the server.
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            Timber.w("The network is not available");
            storeAndForward(new B4cCmdStoreAccount(null, requestId));
            return;
        }
        // The account is cleared on a successful response, when offline, and on transport failure.
        // An HTTP error response goes to the inherited onError, which is not overridden here.
        defaultRemoteClient.getAuthApi().logout().enqueue(new B4cRemoteCallbackEmpty(requestId, mapper) {
            @Override
            protected void onResponse(Void response) {
                storeAndForward(new B4cCmdStoreAccount(null, requestId));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The base failure handling runs first, then the account is cleared regardless.
                super.onFailure(call, t);
                // Clear the account even on failure so the logout completes locally
                storeAndForward(new B4cCmdStoreAccount(null, requestId));
            }
        });
    }

    /**
     * Maps a {@link B4cCmdGetUser} EventBus command to run on Looper encapsulated thread
     *
     * @param uid Unique user id
     */
    private void doGetUserProfile(final Long uid, final int requestId) {
        Timber.d("doGetUserProfile called");
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            storeAndForward(new MmcCmdFailed(MmcAppError.Error.NoNetwork.value, requestId));
            return;
        }

        // The parsed profile is mapped to a model user and posted as B4cCmdStoreCaredBy with the
        // same request id.
        defaultRemoteClient.getUserApi().getUserProfile(uid).enqueue(
                new B4cRemoteCallbackWithBody(requestId, mapper) {
                    @Override
                    protected void onResponse(String json) {
                        Timber.d("Json response: %s", json);
                        try {
                            B4cRestUser restUser = mapper.readValue(json, B4cRestUser.class);
                            storeAndForward(new B4cCmdStoreCaredBy(B4cMappers.fromRestToModel(restUser), requestId));
                        } catch (IOException exx) {
                            Timber.e(exx, "Error while parsing Json Object %s", json);
                            storeAndForward(new MmcCmdFailed(MmcAppError.Error.InternalServer.value, requestId));
                        }
                    }

                }
        );
    }

    /**
     * Maps a {@link B4cCmdGetCaredBy} EventBus command to run on Looper encapsulated thread
     */
    private void doGetCaredBy(final int requestId) {
        Timber.d("doGetCaredBy called");
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            storeAndForward(new MmcCmdFailed(MmcAppError.Error.NoNetwork.value, requestId));
            return;
        }

        defaultRemoteClient.getCaringApi().getCaredBy().enqueue(
                new B4cRemoteCallbackWithBody(requestId, mapper) {
                    @Override
                    protected void onResponse(String json) {
                        Timber.d("Json response: %s", json);
                        try {
                            // The body is a JSON array. mapArray converts each B4cRestUser into a
                            // B4cUser, giving an array of the same length that is posted as
                            // B4cCmdUseCaredBy.
                            B4cRestUser[] restUsers = mapper.readValue(json, B4cRestUser[].class);
                            storeAndForward(new B4cCmdUseCaredBy(
                                    B4hUtils.mapArray(restUsers, B4cMappers::fromRestToModel, B4cUser.class), requestId));
                        } catch (IOException exx) {
                            Timber.e(exx, "Error while parsing Json Object %s", json);
                            storeAndForward(new MmcCmdFailed(MmcAppError.Error.InternalServer.value, requestId));
                        }
                    }

                }
        );
    }

    /**
     * Maps a {@link B4cCmdSendSingleMeasures} EventBus command to run on Looper encapsulated thread
     *
     * @param measures Measures to send
     */
    private void doSendMeasures(final AdlMeasure[] measures, final int requestId) {
        Timber.d("doSendMeasures called");
        // Offline, nothing is posted. No B4cCmdClearMeasures or failure follows, and this
        // requestId gets no reply.
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            Timber.w("The network is not available, the measures have not be sent");
            return;
        }

        // Each model measure is converted to its rest form in order before the upload.
        B4cRestMeasure[] restMeasures = B4hUtils.mapArray(measures, B4cMappers::fromModelToRest, B4cRestMeasure.class);
        defaultRemoteClient.getMeasureApi().sendMeasures(restMeasures).enqueue(new B4cRemoteCallbackEmpty(requestId, mapper) {
            @Override
            protected void onResponse(Void response) {
                // The original model array is forwarded, so exactly the measures that were
                // uploaded are cleared locally, and only after the server accepted them.
                storeAndForward(new B4cCmdClearMeasures(measures, requestId));
            }

            @Override
            protected void onError(int httpErrorCode, String errMsg) {
                // On 401, DoLogin is queued with a null payload and a 100 ms delay, reusing the
                // request id, so doLogin re-authenticates from the stored account. The measures
                // are not resent here. On 409 the server already holds them, so they are cleared
                // as on success. Any other code goes to the base error handling.
                if (httpErrorCode == 401)
                    // Not authorized / Token expired, renew token
                    messenger.queueMessage(
                            B4cRemoteMessenger.Message.DoLogin.id, requestId, null, 100L);
                else if (httpErrorCode == 409)
                    // Measures are already saved on server, so remove saved measures from local database
                    storeAndForward(new B4cCmdClearMeasures(measures, requestId));
                else
                    super.onError(httpErrorCode, errMsg);
            }
        });
    }

    /**
     * Maps a {@link B4cCmdSendPdfSessions} EventBus command to run on Looper encapsulated thread
     *
     * @param files Session files to send
     */
    private void doSendPdfSessions(final B4cSessionFile[] files, final int requestId) {
        Timber.d("doSendPdfSessions called");
        if (!MmcDeviceCapabilities.isNetworkAvailable()) {
            Timber.w("The network is not available, the file has not be sent");
            return;
        }

        // Session files are mapped into B4cRestMeasure and uploaded through the same sendMeasures
        // endpoint used for measures.
        B4cRestMeasure[] restMeasures = B4hUtils.mapArray(files, B4cMappers::fromModelToRest, B4cRestMeasure.class);
        defaultRemoteClient.getMeasureApi().sendMeasures(restMeasures).enqueue(new B4cRemoteCallbackEmpty(requestId, mapper) {
            @Override
            protected void onResponse(Void response) {
                // The original files array is forwarded so those sessions are cleared locally once
                // the upload is accepted.
                storeAndForward(new B4cCmdClearPdfSessions(files, requestId));
            }

            @Override
            protected void onError(int httpErrorCode, String errMsg) {
                // Same code handling as measure upload: 401 queues a delayed re-login, 409 clears
                // the sessions as already stored, and other codes go to the base handler.
                if (httpErrorCode == 401)
                    // Not authorized / Token expired, renew token
                    messenger.queueMessage(
                            B4cRemoteMessenger.Message.DoLogin.id, requestId, null, 100L);
                else if (httpErrorCode == 409)
                    // Sessions are already saved on server, so remove saved sessions from local database
                    storeAndForward(new B4cCmdClearPdfSessions(files, requestId));
                else
                    super.onError(httpErrorCode, errMsg);
            }
        });
    }


    /**
     * POSTING runs on the poster's thread, so each handler only queues a message and the network
     * work happens on the controller's looper. Device validation is the only command queued with a
     * 250 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidateDevice(B4cCmdValidateDeviceRequest cmd) {
        Timber.d("onValidateDevice EventBus called");
        messenger.queueMessage(B4cRemoteMessenger.Message.DoValidateDevice.id, cmd.getId(), cmd.getObj(), 250L);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLogin(B4cCmdLogin cmd) {
        Timber.d("onLogin EventBus called");
        // Queued with no delay. A null payload from the command selects the re-authentication path
        // in doLogin.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoLogin.id, cmd.getId(), cmd.getObj());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLogout(B4cCmdLogout cmd) {
        Timber.d("onLogout EventBus called");
        // Logout carries no payload, only the request id.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoLogout.id, cmd.getId());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetUserProfile(B4cCmdGetUser cmd) {
        Timber.d("onGetUserProfile EventBus called");
        // The command's payload becomes the uid that doGetUserProfile casts to Long.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoGetUserProfile.id, cmd.getId(), cmd.getObj());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetCaredBy(B4cCmdGetCaredBy cmd) {
        Timber.d("onGetCaredBy EventBus called");
        // No payload; the server decides which users are returned.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoGetCaredBy.id, cmd.getId());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendMeasures(B4cCmdSendSingleMeasures cmd) {
        Timber.d("onSendMeasures EventBus called");
        // The payload must be an AdlMeasure array for the cast in handleMessage.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoSendMeasures.id, cmd.getId(), cmd.getObj());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendPdfSessions(B4cCmdSendPdfSessions cmd) {
        Timber.d("onSendPdfSessions EventBus called");
        // The payload must be a B4cSessionFile array for the cast in handleMessage.
        messenger.queueMessage(B4cRemoteMessenger.Message.DoSendPdfSessions.id, cmd.getId(), cmd.getObj());
    }
}
