/*
 * Launches the app against a fresh PortalStub and prints the server's address, the page the
 * WebView loaded, and the text and hint of the user, password and register views. It asserts
 * nothing and only shows the start state.
 */
package com.britedex.www.HealthySelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalStub;

/** The app's start under Robolectric, its host here: mvn test -Dtest=StartMain */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() throws Exception {
        PortalStub portal = new PortalStub(0);
        System.setProperty("portal.url", portal.url());
        Activity activity = MainTest.launch();
        System.out.println("portal stand-in: " + portal.url());
        System.out.println("WebView: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        for (int id : new int[] {R.id.usuario, R.id.password, R.id.registrar}) {
            TextView view = activity.findViewById(id);
            // Each view is read as a TextView, so all three ids must be TextView types or the
            // assignment throws ClassCastException.
            System.out.println(view.getClass().getSimpleName() + ": text '" + view.getText() + "', hint '" + view.getHint() + "'");
        }
        portal.stop();
    }
}
