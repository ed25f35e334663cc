// Stand-in for Firebase core, which is not served here: hands out one shared app object and logs the initialisation.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.d("FirebaseApp", "initializeApp (stand-in)");
        }
        return instance;
    }
}
