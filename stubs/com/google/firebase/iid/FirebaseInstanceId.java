package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID, which needs a Firebase project and its servers that can't be
 * had here. No token is ever issued, so getToken() answers null, as the real one does before it
 * has a token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always null here, unlike Firebase, whose first call also starts fetching a token.
     */
    public String getToken() {
        return null;
    }
}
