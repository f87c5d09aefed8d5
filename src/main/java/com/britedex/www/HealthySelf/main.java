/*
 * Opens the portal page in a WebView whose script can reach the "Android" bridge. The register
 * button sends this install's Firebase token with the typed user and password through
 * FirebaseIDService and shows the portal's reply as a toast.
 */
package com.britedex.www.HealthySelf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

public class main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(this), "Android");
        webView.loadUrl("https://www.wellness-portal.example/");

        final EditText usuario = findViewById(R.id.usuario);
        final EditText password = findViewById(R.id.password);

        // getTokenGCM blocks until its AsyncTask ends, so it runs on a thread of its own.
        findViewById(R.id.registrar).setOnClickListener(v -> {
            // The fields are read here on the UI thread, before the worker thread starts.
            String user = usuario.getText().toString();
            String pass = password.getText().toString();
            new Thread(() -> {
                String respuesta = new FirebaseIDService(FirebaseInstanceId.getInstance().getToken(),
                        user, pass, this, getApplicationContext()).getTokenGCM();
                // A toast has to be shown from the UI thread, so the reply is posted back to it.
                runOnUiThread(() -> Toast.makeText(this, respuesta, Toast.LENGTH_LONG).show());
            }).start();
        });
    }
}
