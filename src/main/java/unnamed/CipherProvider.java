/*
 * Holds only the final int kind, set once at construction.
 */
package unnamed;

/**
 * The cipher a CipherSpec stands for, by kind: 2 is the RSA OAEP key cipher, 3 the AES-GCM storage
 * cipher.
 */
public final class CipherProvider {
    public final int kind;

    public CipherProvider(int kind) {
        this.kind = kind;
    }
}
