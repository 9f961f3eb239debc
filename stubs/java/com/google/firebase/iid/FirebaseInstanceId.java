// Stand-in for FirebaseInstanceId of the outside Firebase library, which the registry doesn't serve
// in a line that sits beside the support library; written for running this app here. The token is
// made once per install and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The install's token, or null when there is no application to keep it for.
     */
    public synchronized String getToken() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
        if (app == null) {
            return null;
        }
        SharedPreferences prefs = app.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
