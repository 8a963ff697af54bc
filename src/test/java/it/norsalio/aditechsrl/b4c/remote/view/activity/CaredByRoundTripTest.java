/*
 * Drives getCaredBy through a real remote controller talking to a MockWebServer, and a screen
 * controller whose messages are copied into a queue from a "ui" handler thread. The first test
 * holds back the server's answer and posts a foreign B4cCmdUseCaredBy with id -1 in the meantime.
 * It expects only the server's one-user reply to reach the screen. The second test expects 404 and
 * 409 responses to arrive as OnLastCommandFailed. ReplyThreads records which thread delivered each
 * reply or failure.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdUseCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.B4cRemoteController;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** A screen command travels the event bus to the remote engine and its reply comes back by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class CaredByRoundTripTest {
    /**
     * The ui thread fills this queue and the test thread drains it with timed polls. A copy is
     * stored because the looper recycles each message once the handler returns, which would clear
     * what and obj.
     */
    private final BlockingQueue<Message> screen = new LinkedBlockingQueue<>();
    private final ReplyThreads replyThreads = new ReplyThreads();
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds back the first test's server response. tearDown also counts it down, so a dispatcher
     * still waiting returns before shutdown.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private Context context;
    private HandlerThread ui;
    private B4cRemoteController remote;
    private B4cActivityControllerCaredBy controller;

    /**
     * An EventBus subscriber whose queue lists, in delivery order, the name of the thread that
     * delivered each cared-by reply or command failure.
     */
    public static class ReplyThreads {
        final BlockingQueue<String> names = new LinkedBlockingQueue<>();

        @Subscribe
        public void onReply(B4cCmdUseCaredBy cmd) {
            names.add(Thread.currentThread().getName());
        }

        /** Registered after the screen controller, so it runs once the screen is done with the reply. */
        @Subscribe
        public void onFailed(MmcCmdFailed cmd) {
            names.add(Thread.currentThread().getName());
        }
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Gives the shadowed active network a Wi-Fi transport, so under Robolectric the app sees a
        // connected Wi-Fi network.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        server.start();
        B4cAppState.init(app); // done by the local controller in the app

        // default_server_url names a fixed port; this test's server takes a free one.
        Resources res = app.getResources();
        // Only getResources is overridden. Each call builds a Resources over the application's
        // assets and configuration. Its getString swaps default_server_url for the mock server's
        // root URL and passes every other id through.
        context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.default_server_url ? server.url("/").toString() : super.getString(id);
                    }
                };
            }
        };
        // Built on the wrapped context so it picks up the redirected URL. Its name, "remote", is
        // the thread name the tests expect replies to be delivered on.
        remote = new B4cRemoteController("remote", context);
        remote.resume();

        ui = new HandlerThread("ui");
        ui.start();
        controller = new B4cActivityControllerCaredBy(new B4cActivityMessenger(
                new Handler(ui.getLooper(), msg -> screen.add(Message.obtain(msg)))));
        controller.register();
        EventBus.getDefault().register(replyThreads);
    }

    @After
    public void tearDown() throws Exception {
        // Subscribers are removed first, then the remote controller and the ui thread stop.
        // release is counted down before server.shutdown, so a dispatch still blocked on it
        // returns instead of waiting out its 10 seconds.
        EventBus.getDefault().unregister(replyThreads);
        controller.unregister();
        remote.stop(false);
        ui.quit();
        release.countDown();
        server.shutdown();
    }

    @Test
    public void getCaredByIsAnsweredOnTheEngineThreadAndForeignRepliesAreIgnored() throws Exception {
        // Every response waits up to 10 seconds for release, which keeps the real request pending
        // while the foreign reply is posted.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("[{\"uid\":7,\"aid\":3,\"first_name\":\"Ada\",\"last_name\":\"Rossi\","
                        + "\"gender\":\"F\",\"dob\":\"19800101\",\"height\":170,\"weight\":60.5}]");
            }
        });

        controller.getCaredBy();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/api/caring", request.getPath());

        // A reply to another request, while ours is pending, must not reach the screen.
        new B4cCmdUseCaredBy(new B4cUser[0], -1).post();
        // Counting down only now means the foreign reply, id -1 with no users, is posted while
        // ours is still pending. Had the screen taken it, the first message would hold zero users
        // and fail the length check.
        release.countDown();

        Message msg = screen.poll(10, TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(B4cActivityMessenger.Message.OnUseCaredBy.id, msg.what);
        // obj carries the parsed array. The single JSON object gives last_name Rossi and gender F,
        // which is read as Female.
        B4cUser[] users = (B4cUser[]) msg.obj;
        assertEquals(1, users.length);
        assertEquals("Rossi", users[0].lastName());
        assertEquals(B4cUser.Gender.Female, users[0].gender());

        // The foreign reply is posted from the test thread in EventBus's default posting mode, so
        // it is recorded first. The server's reply, delivered next, must carry the name "remote".
        replyThreads.names.take(); // the foreign reply, posted here
        assertEquals("remote", replyThreads.names.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void httpErrorsReachTheScreenAsCommandFailed() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(409)
                .setBody("{\"code\":9,\"title\":\"Busy\",\"description\":\"Try later\"}"));

        controller.getCaredBy();
        Message msg = screen.poll(10, TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(B4cActivityMessenger.Message.OnLastCommandFailed.id, msg.what);
        // assertSame: a 404 maps to the shared NotFound error value, not to an error built from
        // the response.
        assertSame(MmcAppError.Error.NotFound.value, msg.obj);
        assertEquals("remote", replyThreads.names.poll(10, TimeUnit.SECONDS));

        controller.getCaredBy();
        msg = screen.poll(10, TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(B4cActivityMessenger.Message.OnLastCommandFailed.id, msg.what);
        // For the 409, the body's title and description reach the screen in the MmcAppError; its
        // code is not checked here.
        assertEquals("Busy", ((MmcAppError) msg.obj).title);
        assertEquals("Try later", ((MmcAppError) msg.obj).description);
    }
}
