package com.evvenex.cwadmin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.evvenex.cwadmin.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cmsapi.CmsApiServer;

/** Drives the app as a user does: the CMS API stand-in, the login screen, the main screen. */
final class TestSupport {
    private TestSupport() {
    }

    /** Starts the CMS API stand-in on 127.0.0.1 once and points the app's base address at it. */
    static void startCms() throws IOException {
        // System properties keep the server alive across test classes that run in the same JVM.
        if (System.getProperty("cms.base_url") == null) {
            CmsApiServer cms = new CmsApiServer(0);
            // put() stores the object itself, and getProperty() would not return it, so it is read
            // back with get().
            System.getProperties().put("cms.server", cms);
            System.setProperty("cms.base_url", cms.baseUrl());
        }
    }

    /** Runs the action while the CMS API stand-in is down, then starts it again at the same address. */
    static void whileCmsIsDown(Runnable action) throws Exception {
        ((AutoCloseable) System.getProperties().get("cms.server")).close();
        try {
            action.run();
        } finally {
            // The server restarts on the same port so that cms.base_url stays valid.
            int port = URI.create(System.getProperty("cms.base_url")).getPort();
            System.getProperties().put("cms.server", new CmsApiServer(port));
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Up to 1500 rounds of 100 ms looper time (150 s) plus at least 15 s of real sleep, which
        // lets background threads finish.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    static void disconnectNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector report that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Starts Login, the launcher, fills its form and taps tv_login. */
    static Login login(String userName, String password, String ipAddress) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_ip_address)).setText(ipAddress);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** Logs in through Login and opens the Main that it starts. */
    static Main openMain(String userName, String password) {
        // The IP field only has to be filled in; the requests go to cms.base_url.
        Login login = login(userName, password, "192.168.1.20");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Main.class, next).setup().get();
    }

    /** What the app has written to the device since the last call. */
    static String written(InputStream sink) throws IOException {
        // available() counts only the unread bytes, so each call returns what is new, and "" when
        // nothing is.
        return new String(sink.readNBytes(sink.available()), StandardCharsets.US_ASCII);
    }
}
