/*
 * Drives the app from its launcher entry. The activity named by the package's launch intent must
 * load the portal page with JavaScript on and the "Android" bridge in place. Its register button
 * must toast the reply of a PortalStub server. StartMain reuses launch.
 */
package com.britedex.www.HealthySelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Starts the activity that the launcher starts, as the launcher does. */
    static Activity launch() throws ClassNotFoundException {
        // Resolving the launch intent checks the manifest's launcher entry too, not just the main
        // class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so onCreate has wired the views before any test
        // reads them.
        return Robolectric.buildActivity(start, intent).setup().get();
    }

    @Test
    public void opensThePortalWithItsToastBridge() throws Exception {
        WebView webView = launch().findViewById(R.id.webview);

        assertEquals("https://www.wellness-portal.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ((JSInterface) shadowOf(webView).getJavascriptInterface("Android")).showToast("Bienvenido");
        assertEquals("Bienvenido", ShadowToast.getTextOfLatestToast());
    }

    private static String register(Activity activity, String user, String pass) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.usuario)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(pass);
        // The count is taken before the click because the reply comes back on another thread, and
        // only a new toast marks its arrival.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.registrar).performClick();
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
        // the toast posted by runOnUiThread gets shown.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout this returns the earlier toast's text rather than a new reply.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerButtonShowsThePortalsReply() throws Exception {
        PortalStub portal = new PortalStub(0);
        System.setProperty("portal.url", portal.url());
        try {
            Activity activity = launch();
            assertEquals("UVGCM", register(activity, "paciente", "secreto"));
            // An empty password does not match the account, so the reply is not UVGCM.
            assertNotEquals("UVGCM", register(activity, "paciente", ""));
        } finally {
            System.clearProperty("portal.url");
            portal.stop();
        }
    }
}
