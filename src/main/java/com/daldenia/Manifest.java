/*
 * Holds the app's custom permission name, used to restrict which senders can reach broadcast
 * receivers.
 */
package com.daldenia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.daldenia.permission.C2D_MESSAGE";
    }
}
