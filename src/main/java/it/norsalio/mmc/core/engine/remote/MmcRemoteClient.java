package it.norsalio.mmc.core.engine.remote;

import android.content.Context;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;
import it.norsalio.mmc.core.util.serialization.MmcObjectMapper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit client for one server: JSON through the shared mapper, HTTP through the
 * subclass's OkHttp client, and callbacks run on the controller's thread through its messenger.
 */
public abstract class MmcRemoteClient<T extends MmcAbstractMessenger> {
    protected final Context context;
    private final String serverUrl;
    protected Retrofit retrofit;

    protected MmcRemoteClient(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }

    public void init(T messenger) {
        // Retrofit rejects a base URL without a trailing slash, so serverUrl must end with "/".
        // Callbacks are queued on the messenger, so they run on the controller's thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(createHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(MmcObjectMapper.getMapper()))
                .callbackExecutor(messenger::queueMessage)
                .build();
        // Runs after the build, because retrofit stays null until init and subclasses create their
        // services from it.
        createApis();
    }

    protected abstract OkHttpClient createHttpClient();

    protected abstract void createApis();
}
