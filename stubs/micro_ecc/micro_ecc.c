/*
 * Stand-in for the JNI library micro_ecc (micro-ECC, not served) used by com.zenralia.UEccUtility:
 * ECDH on secp160r1 with micro-ECC's key formats (public key X||Y, 40 bytes; private key 20 bytes;
 * shared secret = X of the shared point, 20 bytes), computed with Debian's libssl (libcrypto).
 * Only the members the app calls: jniMakeKey and jniSharedSecret.
 */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <openssl/bn.h>
#include <openssl/ec.h>
#include <openssl/obj_mac.h>

#define UECC_BYTES 20

/* 40 bytes X||Y -> point on the curve (NULL if not on it) */
static EC_POINT *to_point(const EC_GROUP *g, const unsigned char *p, BN_CTX *ctx) {
    unsigned char oct[1 + 2 * UECC_BYTES] = { 4 };
    EC_POINT *pt = EC_POINT_new(g);
    for (int i = 0; i < 2 * UECC_BYTES; i++) oct[1 + i] = p[i];
    if (!EC_POINT_oct2point(g, pt, oct, sizeof oct, ctx)) { EC_POINT_free(pt); return NULL; }
    return pt;
}

/* point -> X (20 bytes), and Y (20 bytes) if y != NULL */
static int from_point(const EC_GROUP *g, const EC_POINT *pt, unsigned char *x, unsigned char *y, BN_CTX *ctx) {
    BIGNUM *bx = BN_new(), *by = BN_new();
    int ok = EC_POINT_get_affine_coordinates(g, pt, bx, by, ctx)
        && BN_bn2binpad(bx, x, UECC_BYTES) == UECC_BYTES
        && (y == NULL || BN_bn2binpad(by, y, UECC_BYTES) == UECC_BYTES);
    BN_free(bx); BN_free(by);
    return ok;
}

JNIEXPORT jbyte JNICALL Java_com_zenralia_UEccUtility_jniMakeKey(JNIEnv *env, jclass cls, jbyteArray out_p, jbyteArray out_x) {
    unsigned char pub[2 * UECC_BYTES], pri[UECC_BYTES];
    EC_GROUP *g = EC_GROUP_new_by_curve_name(NID_secp160r1);
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *d = BN_new();
    EC_POINT *q = EC_POINT_new(g);
    int ok = 0;
    /* the order of secp160r1 has 161 bits: keep private keys that fit micro-ECC's 20 bytes */
    do {
        if (!BN_rand_range(d, EC_GROUP_get0_order(g))) goto end;
    } while (BN_is_zero(d) || BN_num_bytes(d) > UECC_BYTES);
    ok = EC_POINT_mul(g, q, d, NULL, NULL, ctx)
        && from_point(g, q, pub, pub + UECC_BYTES, ctx)
        && BN_bn2binpad(d, pri, UECC_BYTES) == UECC_BYTES;
    if (ok) {
        (*env)->SetByteArrayRegion(env, out_p, 0, 2 * UECC_BYTES, (jbyte *) pub);
        (*env)->SetByteArrayRegion(env, out_x, 0, UECC_BYTES, (jbyte *) pri);
    }
end:
    EC_POINT_free(q); BN_free(d); BN_CTX_free(ctx); EC_GROUP_free(g);
    return (jbyte) ok;
}

JNIEXPORT jbyte JNICALL Java_com_zenralia_UEccUtility_jniSharedSecret(JNIEnv *env, jclass cls, jbyteArray in_x, jbyteArray in_p, jbyteArray out_secret) {
    unsigned char pub[2 * UECC_BYTES], pri[UECC_BYTES], secret[UECC_BYTES];
    if ((*env)->GetArrayLength(env, in_x) < 2 * UECC_BYTES || (*env)->GetArrayLength(env, in_p) < UECC_BYTES) return 0;
    (*env)->GetByteArrayRegion(env, in_x, 0, 2 * UECC_BYTES, (jbyte *) pub);
    (*env)->GetByteArrayRegion(env, in_p, 0, UECC_BYTES, (jbyte *) pri);
    EC_GROUP *g = EC_GROUP_new_by_curve_name(NID_secp160r1);
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *d = BN_bin2bn(pri, UECC_BYTES, NULL);
    EC_POINT *q = to_point(g, pub, ctx);
    EC_POINT *s = EC_POINT_new(g);
    int ok = q != NULL && EC_POINT_mul(g, s, NULL, q, d, ctx) && from_point(g, s, secret, NULL, ctx);
    if (ok) (*env)->SetByteArrayRegion(env, out_secret, 0, UECC_BYTES, (jbyte *) secret);
    EC_POINT_free(s); EC_POINT_free(q); BN_free(d); BN_CTX_free(ctx); EC_GROUP_free(g);
    return (jbyte) ok;
}
