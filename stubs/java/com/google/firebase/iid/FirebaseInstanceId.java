// Stand-in for Firebase Cloud Messaging (a push service that cannot be had here): only the members that the app
// calls. It delivers nothing by itself; whatever hands a push on starts the service with the message in the intent.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instancia;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instancia == null) {
            instancia = new FirebaseInstanceId();
        }
        return instancia;
    }

    /** The registration token of this install, made once. */
    public String getToken() {
        // Never null here, while the library may give null before registration.
        return token;
    }
}
