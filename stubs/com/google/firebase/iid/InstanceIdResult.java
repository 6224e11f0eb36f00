/* Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Only getToken, without the real interface's getId, so a lambda can implement it.
     */
    String getToken();
}
