/*
 * Checks FirebaseIDService against a PortalStub server: registration with the right and the wrong
 * password, encryption through the portal, and registration on token refresh. Each test starts its
 * own server on a free port and points the client at it through portal.url. The property is
 * cleared after each test so later tests do not reach a stopped server.
 */
package com.britedex.www.HealthySelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    private PortalStub portal;
    private final String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void startPortal() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one actually bound.
        portal = new PortalStub(0);
        System.setProperty("portal.url", portal.url());
    }

    @After
    public void stopPortal() {
        System.clearProperty("portal.url");
        portal.stop();
    }

    private FirebaseIDService service(String user, String pass) {
        // No activity is passed here, unlike main, which passes itself.
        return new FirebaseIDService(token, user, pass, null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void registersThisInstallsTokenOnlyForAMatchingAccount() {
        // A wrong password is rejected by the server, and nothing is recorded for that user.
        assertNotEquals("UVGCM", service("paciente", "otra").getTokenGCM());
        assertNull(portal.gcmIds.get("paciente"));

        FirebaseIDService registration = service("paciente", "secreto");
        assertEquals("UVGCM", registration.getTokenGCM());
        // The recorded gcmId equals this install's token, which shows the token travelled in the
        // request.
        assertEquals(token, portal.gcmIds.get("paciente"));

        // Once the task's callback has run, a failed call gives null, not the earlier reply.
        shadowOf(Looper.getMainLooper()).idle();
        // The client is pointed at a port where the test expects the call to fail.
        System.setProperty("portal.url", "http://localhost:1");
        assertNull(registration.getTokenGCM());
    }

    @Test
    public void encryptsThroughThePortal() {
        String encrypted = service("paciente", "secreto").getStringVal("aG9sYQ==");
        assertNotEquals("", encrypted);
        assertNotEquals("aG9sYQ==", encrypted);
        assertNotEquals("BAD", encrypted);

        // Text that is not base64 makes the server return an empty result, which getStringVal is
        // expected to give back as "BAD".
        assertEquals("BAD", service("paciente", "secreto").getStringVal("no es base64!"));
        assertNull(service("paciente", "secreto").getStringVal(""));
    }

    @Test
    public void tokenRefreshRegistersAgain() throws Exception {
        service("paciente", "secreto").onTokenRefresh();

        // Tasks on the serial executor run in order: once this one has run, the registration has too.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Waits at most ten seconds, so a registration that never runs fails the test instead of
        // hanging it.
        after.get(10, TimeUnit.SECONDS);
        assertEquals(token, portal.gcmIds.get("paciente"));
    }
}
