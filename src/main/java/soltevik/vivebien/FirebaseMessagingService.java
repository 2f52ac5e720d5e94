package soltevik.vivebien;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import soltevik.vivebien.negocio.SesionPreferences;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SesionPreferences sesion;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Receuperamos el objeto SesionPreference
        sesion = new SesionPreferences(this);
        Log.d(TAG, "De: " + remoteMessage.getFrom());

        // Comprobamos si la notificación contiene datos
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Data: " + remoteMessage.getData());
        }
        // Comprobamos si la notificación contiene el objeto de notificación
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notificación: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getClickAction());
        }
    }

    private void showNotification(String title, String text, String action) {

        /**
         * Si la notificación contiene la acción ".ActivityNotificaciones"
         * entonces se pasa el siguiente código y se abre la actividad con
         * la de ActivityNotificaciones, sino se abre la actividad con la de
         * Main2Activity.
         *
         * Asimismo se establecen las FLAG:
         * 1. FLAG_ACTIVITY_NEW_TASK: La actividad se establecerá como una nueva raíz de la tarea.
         * 2. FLAG_ACTIVITY_SINGLE_TOP: Si la actividad ya está en la parte superior de la pila, no se vuelve a lanzar.
         * 3. FLAG_ACTIVITY_CLEAR_TOP: Si esta marcado si la actividad ya se está ejecutando en la pila actual, entonces, se levantará para arriba
         *  y todas las actividades que estén por encima se retirarán.
         **/

        Intent notificationIntent;
        // The click action chooses the target screen; any value other than
        // ".ActivityNotificaciones", including null, opens Main2Activity.
        if(".ActivityNotificaciones".equals(action)){
            notificationIntent = new Intent(this, ActivityNotificaciones.class);
            // A unique action per notification keeps this Intent from matching an earlier
            // PendingIntent; together with FLAG_ONE_SHOT, each notification gets its own
            // single-use intent.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK   | Intent.FLAG_ACTIVITY_SINGLE_TOP  |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else{
            notificationIntent = new Intent(this, Main2Activity.class);
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK   | Intent.FLAG_ACTIVITY_SINGLE_TOP  |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 is shared by all notifications; the distinct action set above is what
        // keeps their PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        // Obtener el uri del sonido por defecto
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_logo_vivebien)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[] { 0, 300, 200, 300 });

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0 means each new notification replaces the previous one instead of stacking;
        // setOnlyAlertOnce only suppresses sound and vibration on updates of that same posted
        // notification.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
