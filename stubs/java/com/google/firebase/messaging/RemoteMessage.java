// Stand-in for Firebase Cloud Messaging (a push service that cannot be had here): only the members that the app
// calls. It delivers nothing by itself; whatever hands a push on starts the service with the message in the intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message held in a Bundle: "from" is the sender, keys under "gcm.notification." make the
 * notification part (title, body, click_action), every other key is data.
 */
public class RemoteMessage {
    private static final String NOTIFICACION = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> datos = new HashMap<>();
        for (String clave : bundle.keySet()) {
            Object valor = bundle.get(clave);
            // Keeps keys such as collapse_key and other gcm. or google. keys, which the library
            // leaves out of the data.
            if (!clave.equals("from") && !clave.startsWith(NOTIFICACION) && valor instanceof String) {
                datos.put(clave, (String) valor);
            }
        }
        return datos;
    }

    public Notification getNotification() {
        for (String clave : bundle.keySet()) {
            if (clave.startsWith(NOTIFICACION)) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(NOTIFICACION + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICACION + "body");
        }

        public String getClickAction() {
            return bundle.getString(NOTIFICACION + "click_action");
        }
    }
}
