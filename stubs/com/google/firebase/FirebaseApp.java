// Stand-in for Firebase's FirebaseApp (firebase-common): Firebase needs Google's servers and a
// registered app, which this build has not. Initialising only makes the one app instance.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
