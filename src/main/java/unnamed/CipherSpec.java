package unnamed;

public enum CipherSpec {
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new CipherProvider(2)),
    AES_GCM_NoPadding(new CipherProvider(3));

    public final CipherProvider parameters;

    CipherSpec(CipherProvider parameters) {
        this.parameters = parameters;
    }

    // Maps legacy stored names to the current specs before falling back to the enum name.
    public static CipherSpec fromName(String name) {
        if ("AES_GCM_NoPadding_BIOMETRIC".equals(name)) {
            return AES_GCM_NoPadding;
        }
        if ("RSA_ECB_PKCS1Padding".equals(name)) {
            return RSA_ECB_OAEPwithSHA_256andMGF1Padding;
        }
        // Any name not mapped above must match a constant exactly. valueOf throws
        // IllegalArgumentException for unknown names and NullPointerException for null.
        return valueOf(name);
    }
}
