package com.galroto.convention;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galroto.convention.utils.MahindraSharedPreference;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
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

    /** Lays the list out so that its rows exist, and returns the row at position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /**
     * Runs the cropper that host started for a result, picks the app's profile placeholder as the
     * image, and hands the cropper's result back to host.
     */
    protected static Intent crop(Activity host) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        Uri picture = Uri.fromFile(new File("src/main/res/drawable/profile.png").getAbsoluteFile());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(host).receiveResult(request, shadowOf(cropper).getResultCode(), result);
        return result;
    }

    /**
     * The address of a file on this machine whose connection is reset part way through the body,
     * as a dropped network does. It serves the two connections that a download opens.
     */
    protected static String droppedDownload(String name) throws Exception {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serve = new Thread(() -> {
            try (ServerSocket listening = socket) {
                for (int i = 0; i < 2; i++) {
                    Socket client = listening.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[5000]);
                    out.flush();
                    Thread.sleep(300);
                    client.setSoLinger(true, 0);
                    client.close();
                }
            } catch (Exception ended) {
            }
        });
        serve.setDaemon(true);
        serve.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/Documents/" + name;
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
