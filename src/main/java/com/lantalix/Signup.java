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

    /**
     * Sends the sign-up to the server; returns the new user's JSON, or null if it was refused.
     */
    public final String signup() {
        NetworkRequest request = new NetworkRequest("signup");
        request.addHeader("username", mUsername);
        request.addHeader("password", mPassword);
        request.addHeader("email", mEmail);
        mResponse = request.send();
        mErrorOccured = request.isErrorOccured();
        return mErrorOccured ? null : mResponse;
    }
}
