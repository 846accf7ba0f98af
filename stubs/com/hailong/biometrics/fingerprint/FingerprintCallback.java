// A small replacement of the fingerprint library's callback, written for this project, with the members its callers use.
package com.hailong.biometrics.fingerprint;

public interface FingerprintCallback {
    /** The device has no usable fingerprint hardware. */
    void onHwUnavailable();

    /** The hardware is there but no finger is enrolled. */
    void onNoneEnrolled();

    void onSucceeded();

    /** The system ended the verification with an error (e.g. too many attempts). */
    void onFailed();

    /** The user chose to enter the password instead. */
    void onUsepwd();

    void onCancel();
}
