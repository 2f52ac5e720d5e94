// Stand-in for Firebase Cloud Messaging (a push service that cannot be had here): only the members that the app
// calls. It delivers nothing by itself; whatever hands a push on starts the service with the message in the intent.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instancia;
    private final Set<String> temas = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instancia == null) {
            instancia = new FirebaseMessaging();
        }
        return instancia;
    }

    public void subscribeToTopic(String tema) {
        // Only kept in memory here; the library sends the subscription to the server.
        temas.add(tema);
    }
}
