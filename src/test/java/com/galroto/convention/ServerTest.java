package com.galroto.convention;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galroto.convention.utils.MahindraSharedPreference;

import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.ConventionServer;

/**
 * Starts a fresh server stand-in, seeded from its data file, on the address that IUrls reads
 * (the convention.server property that Maven sets) before each test, and stops it after.
 */
public abstract class ServerTest {

    protected ConventionServer server;
    protected final MahindraSharedPreference prefs = new MahindraSharedPreference();

    @Before
    public void startServer() throws Exception {
        int port = URI.create(System.getProperty("convention.server")).getPort();
        server = new ConventionServer(port, Paths.get(System.getProperty("convention.data")));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server's reply");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Saves a session for the attendee, as a finished sign-in leaves it. */
    protected void signedIn(String sapid) {
        server.attendee(sapid).put("skey", "session-" + sapid);
        prefs.set(context(), "sapId", sapid);
        prefs.set(context(), "skey", "session-" + sapid);
        prefs.set(context(), "fullName", server.attendee(sapid).get("name"));
        prefs.set(context(), "invited", server.attendee(sapid).get("invited"));
        prefs.set(context(), "attendingconference", server.attendee(sapid).get("attending"));
        prefs.set(context(), "isLoggedin", "yes");
    }
}
