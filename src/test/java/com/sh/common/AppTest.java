package com.sh.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.facebook.soloader.SoLoader;
import com.sh.common.http.J_ClientApi;
import com.squareup.okhttp.OkHttpClient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import okio.Okio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the API server stand-in, which starts once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The static field survives between test classes in the same JVM, so later classes reuse
        // the running server.
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Set again for each class, because a subclass such as `FwTest` may point `api.host` at
        // another server.
        System.setProperty("api.host", server.url());
        System.setProperty("avatar.host", server.url() + "files/");
    }

    @Before
    public void hostSetUp() throws Exception {
        SoLoader.setInTestMode();
        // as on a device, the app's HTTP client may not read the network on the main thread
        java.lang.reflect.Field client = J_ClientApi.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(J_ClientApi.get())).setSocketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() {
                return new Socket() {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        return new FilterInputStream(super.getInputStream()) {
                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                // A read that would block the main looper thread fails, so a
                                // request made on that thread surfaces as an exception.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    throw new NetworkOnMainThreadException();
                                }
                                return super.read(b, off, len);
                            }
                        };
                    }
                };
            }

            // Only the no-argument `createSocket` returns a socket; these overloads throw
            // `UnsupportedOperationException`, so any caller that uses them fails at once.
            public Socket createSocket(String host, int port) { throw new UnsupportedOperationException(); }
            public Socket createSocket(String host, int port, InetAddress local, int localPort) { throw new UnsupportedOperationException(); }
            public Socket createSocket(InetAddress host, int port) { throw new UnsupportedOperationException(); }
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) { throw new UnsupportedOperationException(); }
        });
    }

    /** Runs the main looper until the condition holds: network answers arrive on OkHttp's threads. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Deadline of 8 s from the first call; for example, at a 20 ms poll that allows roughly
        // 400 checks before the test fails.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling first runs the callbacks that network threads posted, so a condition that
            // depends on them can turn true on this pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The latest toast text goes into the failure message, which shows what the app
            // reported instead of the awaited state.
            assertTrue("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The bytes that the address answers. */
    protected static byte[] fetch(String url) throws java.io.IOException {
        return Okio.buffer(Okio.source(new java.net.URL(url).openStream())).readByteArray();
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        // Robolectric removes the intent it returns from its queue, so each call yields the next
        // started activity, and the assertion checks that one against the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
