package com.lantalix;

/**
 * Holds the sign-up input; each instance starts with no error recorded.
 */
public final class Signup {
    private boolean mErrorOccured;
    private String mResponse = "";
    private String mUsername;
    private String mPassword;
    private String mEmail;
    
    public Signup(String username, String password, String email) {
        mErrorOccured = false;
        mUsername = username;
        mPassword = password;
        mEmail = email;
    }
}
