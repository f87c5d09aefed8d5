/*
 * Registers the device's Firebase instance token and requests an encrypted value from SOAP web
 * services, each through an AsyncTask that the public methods wait on. getTokenGCM and
 * getStringVal clear a shared result field, start a task, block on get(), then return that field.
 * The tasks call registrationInServer or getStringServer on a background thread and store the
 * server reply in that field. The five-argument constructor supplies the user name and password
 * sent with the token; with the no-argument constructor they stay null.
 */
package com.britedex.www.HealthySelf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class FirebaseIDService {

    private static final String TAG = "FirebaseIDService";
    /**
     * The constructor sets this field, but registration reads the token fresh from
     * FirebaseInstanceId instead of using it.
     */
    private String idGCM = "";
    private String usuario;
    private String password;
    private Activity activity;
    private Context auxContext;
    /**
     * Result slots written by the tasks and read back by the blocking getters; each getter resets
     * its slot to null before starting a task, so a reply from an earlier call is not returned.
     */
    private String respuest;
    private String valorEncrip;

    public FirebaseIDService()
    {
    }

    public FirebaseIDService (String token, String user, String pass, Activity parentActivity, Context context)
    {
        this.idGCM = token;
        this.usuario = user;
        this.password = pass;
        this.activity = parentActivity;
        this.auxContext = context;
    }

    private Boolean auxContinue = false;

    /**
     * Logs the current token, then starts a registration task that fetches the token again itself
     * and sends it to the server; its result is not awaited.
     */
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);


        gcmRegisterAsyncTask gcm= new gcmRegisterAsyncTask();
        gcm.execute();

    }
    /**
     * Blocks the caller until the registration task finishes and returns its reply, or null if the
     * wait is interrupted or the task throws.
     */
    public String getTokenGCM()
    {

        gcmRegisterAsyncTask asyntask= new gcmRegisterAsyncTask();
        respuest = null;
        asyntask.execute();

        try {

            // Blocks until the registration task has finished
            asyntask.get();

            // The reply is read from respuest, which doInBackground assigns directly, because
            // onPostExecute is posted to the main thread and may not have run yet when get()
            // returns.
            return respuest;

        } catch (InterruptedException e) {
            Log.i("Asyntask-TokenGCM", e.toString());

            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.i("Asyntask-TokenGCM", e.toString());

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same start-then-wait pattern as getTokenGCM, with the encryption task and the
     * valorEncrip slot; an empty input skips the server call and returns null.
     */
    public String getStringVal(String val)
    {

        encripValueAsyncTask asyntask= new encripValueAsyncTask();
        valorEncrip = null;
        asyntask.execute(val);

        try {

            asyntask.get();

            return valorEncrip;

        } catch (InterruptedException e) {
            Log.i("Asyntask-EncripValue", e.toString());

            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.i("Asyntask-EncripValue", e.toString());

            e.printStackTrace();
        }

        return null;
    }

    private class encripValueAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            valorEncrip = s;


        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // getStringVal always passes exactly one argument. For an empty string the length
                // check fails and the null set by getStringVal is returned.
                String strValor = params[0];
                Log.i(TAG, strValor);

                if (strValor.length() > 0) {

                    // Ask the server for the encrypted value ...

                    String strRespuest = getStringServer(auxContext, strValor);

                    Log.i(TAG, strRespuest);

                    valorEncrip = strRespuest;

                }


                return valorEncrip;

            } catch (Exception e) {

                Log.i(TAG, "Error para obtener encripte" + e.toString());
                // The exception text becomes the task result, which onPostExecute later stores in
                // valorEncrip.
                return e.toString();

            }

        }
    }


        public class gcmRegisterAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            respuest = s;


        }

        @Override
        protected String doInBackground(String... params) {
            // Both start empty, so an empty token returns "" without contacting the server.
            String token = "";
            String srespuesta = "";
            try {

                token = FirebaseInstanceId.getInstance().getToken();

                Log.i(TAG, token);

                if (token.length() > 0) {

                    // Send registration to the server ...

                    String strRespuest = registrationInServer(auxContext, token);

                    Log.i(TAG, strRespuest);

                    srespuesta = strRespuest;

                    respuest = strRespuest;

                }

            } catch (Exception e) {

                Log.i(TAG, "Error para obtener " + e.toString());
                // On failure the task result is the exception text, which onPostExecute stores in
                // respuest.
                return e.toString();

            }

            return srespuesta;
        }
    }

    /**
     * Sends token, user and password as three one-entry maps, in that order, to the getPerfilGCM
     * operation through SOAPService.getRequest, passing endpoint, namespace, action, method name
     * and parameters. The reply is returned unchanged either way; whether it equals "UVGCM" only
     * decides which log line is written.
     */
    public String registrationInServer(Context context, String token) throws Exception {

            // Send registration to the server
            // Return status

            List<Map<String,String>> list=new ArrayList<Map<String,String>>();
            Map<String,String> map1=new HashMap<String,String>();
            Map<String,String> map2=new HashMap<String,String>();
            Map<String,String> map3=new HashMap<String,String>();

            //Creo los nodos del directory del webservice
            map1.put("gcmId", token);
            map2.put("usuario", usuario);
            map3.put("password", password);


            list.add(map1);
            list.add(map2);
            list.add(map3);

            String resp=new SOAPService().getRequest("https://www.wellness-portal.example/WebServices/wsGCM.asmx", "https://www.wellness-portal.example/","https://www.wellness-portal.example/getPerfilGCM",
                    "getPerfilGCM", list);
            Log.i(TAG,resp);

            if (resp.equals("UVGCM") )
            {

                Log.d(TAG, "Registro GCM WS: OK.");

                return resp;

            }
            else
            {
                Log.d(TAG, "Registro GCM WS: BAD.");

                return resp;
            }
    }

    /**
     * Sends a single valor parameter to EncryptFromEncodeBase64 through getEncrypRequest and
     * returns the reply. An empty reply is replaced with the literal "BAD", so callers can tell it
     * apart from the null of a skipped call.
     */
    public String getStringServer(Context context, String valor) throws  Exception{

        List<Map<String,String>> list=new ArrayList<Map<String,String>>();
        Map<String,String> map1=new HashMap<String,String>();

        //Creo los nodos del directory del webservice
        map1.put("valor", valor);


        list.add(map1);


        String resp=new SOAPService(). getEncrypRequest("https://www.wellness-portal.example/WebServices/wsPerfil.asmx", "https://www.wellness-portal.example/","https://www.wellness-portal.example/EncryptFromEncodeBase64",
                "EncryptFromEncodeBase64", list);

        Log.i(TAG, resp);

        if(resp.length() > 0)            {
            Log.d(TAG, "Valor de PerfilWS: OK.");
            return resp;

        }
        else
        {

            Log.d(TAG, "Valor de PerfilWS: BAD.");

            return "BAD";
        }
    }

}
