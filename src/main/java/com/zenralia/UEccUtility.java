/*
 * Wraps native elliptic-curve routines for key generation, shared secret derivation, signing and
 * verification. Each public method passes the caller's arrays straight to a static native call and
 * turns its byte result into a boolean.
 */
package com.zenralia;

public class UEccUtility {

    static {
        // Runs once at class initialization, so the native methods are bound before first use; if
        // the library cannot be found, initialization fails.
        System.loadLibrary("micro_ecc");
    }

    public static final int UECC_BYTES = 20;

    /**
     * A nonzero native result maps to true and zero maps to false; the other three methods follow
     * the same rule.
     */
    public boolean makeKey(byte[] out_p, byte[] out_x) {
        if (jniMakeKey(out_p, out_x) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sharedSecret(byte[] in_x, byte[] in_p, byte[] out_secret) {
        if (jniSharedSecret(in_x, in_p, out_secret) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sign(byte[] in_x, byte[] in_hash, byte[] out_sigature) {
        if (jniSign(in_x, in_hash, out_sigature) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean verify(byte[] in_p, byte[] in_hash, byte[] in_sigature) {
        if (jniVerify(in_p, in_hash, in_sigature) != 0) {
            return true;
        } else {
            return false;
        }
    }

    private static native byte jniMakeKey(byte[] out_p, byte[] out_x);

    private static native byte jniSharedSecret(byte[] in_x, byte[] in_p, byte[] out_secret);

    private static native byte jniSign(byte[] in_x, byte[] in_hash, byte[] out_sigature);

    private static native byte jniVerify(byte[] in_p, byte[] in_hash, byte[] in_sigature);

}
