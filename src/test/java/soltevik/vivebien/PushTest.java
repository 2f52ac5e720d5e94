/*
 * Checks the app's Firebase services. An incoming message becomes a system notification whose tap
 * opens the screen named by its click action, or the main screen when that action is unknown. A
 * token refresh sends the token to the back end.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Ayuda {

    /**
     * Builds an intent shaped like a Firebase message event with a notification title, body and
     * click action. It runs the intent through the service's start command and returns the
     * notification posted with id 0.
     */
    private Notification recibir(String titulo, String accion) {
        Intent mensaje = new Intent("com.google.firebase.MESSAGING_EVENT");
        mensaje.putExtra("from", "/topics/test");
        mensaje.putExtra("gcm.notification.title", titulo);
        mensaje.putExtra("gcm.notification.body", "Texto del aviso");
        mensaje.putExtra("gcm.notification.click_action", accion);
        Robolectric.buildService(FirebaseMessagingService.class, mensaje).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    private static String abre(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void mensajeMuestraUnaNotificacionQueAbreSegunSuAccion() {
        Notification aviso = recibir("Corte de agua", ".ActivityNotificaciones");
        assertEquals("Corte de agua", shadowOf(aviso).getContentTitle().toString());
        assertEquals("Texto del aviso", shadowOf(aviso).getContentText().toString());
        assertEquals(".ActivityNotificaciones", abre(aviso));

        // With the unknown click action '.OtraPantalla', the notification opens .Main2Activity.
        assertEquals(".Main2Activity", abre(recibir("Hola", ".OtraPantalla")));
    }

    @Test
    public void tokenNuevoSeEnviaAlServidor() {
        // Starting the instance id service is enough to post the current token, and row 0 of
        // tokens must hold it.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().startCommand(0, 1);

        Map<String, String> token = servidor.tabla("tokens").get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.get("token"));
    }
}
