/*
 * Sends the Firebase registration token to the backend whenever the instance ID service reports a
 * new one. onTokenRefresh reads the current token and passes it to sendRegistrationToServer, which
 * posts it under the key "Token" and logs the reply. Failures are only logged and are not retried.
 */
package soltevik.vivebien;

import android.util.Log;

import soltevik.vivebien.util.Funciones;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Obtenemos el token de registro
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Enviamos el token al servidor.
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
        String resultado = "";
        try {
            HashMap<String, String> parametros = new HashMap<String, String>();
            parametros.put("Token", token);
            Funciones f = new Funciones();
            // The server reply is only logged; nothing here checks it or records whether
            // registration succeeded.
            resultado = f.getHttpContent("https://www.portal-salud.example/controlador/register.php", parametros);
            Log.e("Mostrar",resultado);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error en catch:",e.getMessage());
        }
    }
}
