/*
 * Sets up the HTTP stack for the remote service, starting with an OkHttp client whose timeouts
 * come from an integer resource. Its network interceptor adds JSON and language headers to every
 * request, plus a bearer token when an account is logged in. The client also holds Retrofit
 * proxies for the auth, device, measure, user and caring interfaces. The interceptor reads the
 * language and current account from B4cAppState on each request, so a login or language change
 * applies to later calls without rebuilding the client. The API fields stay null until createApis
 * has run.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import android.content.Context;
import android.text.TextUtils;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.api.B4cIAuth;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.api.B4cICaring;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.api.B4cIDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.api.B4cIMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.api.B4cIUser;
import it.norsalio.mmc.core.engine.remote.MmcRemoteClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import timber.log.Timber;

class B4cRemoteClient extends MmcRemoteClient<B4cRemoteMessenger> {
	private B4cIAuth authApi;
	private B4cIDevice deviceApi;
	private B4cIMeasure measureApi;
	private B4cIUser userApi;
	private B4cICaring caringApi;

	B4cRemoteClient(final Context context, final String serverUrl) {
		super(context, serverUrl);
	}

	@Override
	protected OkHttpClient createHttpClient() {
		// One resource value, in seconds, sets the connect, read and write timeouts alike.
		final int httpTimeout = context.getResources().getInteger(R.integer.adc_rest_client_timeout);

		return new OkHttpClient.Builder()
			.connectTimeout(httpTimeout, TimeUnit.SECONDS)
			.readTimeout(httpTimeout, TimeUnit.SECONDS)
			.writeTimeout(httpTimeout, TimeUnit.SECONDS)
			.addNetworkInterceptor(chain -> {
				final Request request = chain.request();

				// header() replaces any value already set under that name, and the method and body
				// pass through unchanged.
				final Request.Builder builder = request.newBuilder()
					.header(Headers.Accept.key, "application/json")
					.header(Headers.ContentType.key, "application/json")
					.header(Headers.AcceptLanguage.key, B4cAppState.getLanguageTag())
					.method(request.method(), request.body());

				final B4cAccount currentAccount = B4cAppState.getCurrentAccount();

				// The Authorization header is added only when an account exists and its token is
				// non-empty; otherwise the request goes out without it.
				if (currentAccount != null
					&& !TextUtils.isEmpty(currentAccount.token())) {
					Timber.d("Authorization: Bearer token set");
					builder.header(Headers.Authorization.key, "Bearer " + currentAccount.token());
				}

				return chain.proceed(builder.build());
			})
			.build();
	}

	@Override
	protected void createApis() {
		authApi = retrofit.create(B4cIAuth.class);
		deviceApi = retrofit.create(B4cIDevice.class);
		measureApi = retrofit.create(B4cIMeasure.class);
		userApi = retrofit.create(B4cIUser.class);
		caringApi = retrofit.create(B4cICaring.class);
	}

	B4cIAuth getAuthApi() {
		return authApi;
	}

	B4cIDevice getDeviceApi() {
		return deviceApi;
	}

	B4cIMeasure getMeasureApi() {
		return measureApi;
	}

	B4cIUser getUserApi() {
		return userApi;
	}

	B4cICaring getCaringApi() {
		return caringApi;
	}

	/**
	 * Maps each header to its wire name, which toString also returns.
	 */
	private enum Headers {
		UserAgent("User-Agent"), Accept(
			"Accept"), ProtocolVersion("Accept-version"),
		Locale("Locale"), ContentType(
			"Content-Type"), AcceptLanguage("Accept-Language"),
		CacheControl("Cache-QualityControl"), Authorization(
			"Authorization");
		public final String key;

		Headers(final String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return key;
		}
	}
}
