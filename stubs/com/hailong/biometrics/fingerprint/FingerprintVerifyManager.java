// A small replacement of the fingerprint library's manager, written for this project, with the members its callers use.
package com.hailong.biometrics.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

/**
 * Verifies a finger through Android's FingerprintManager (needs USE_FINGERPRINT) behind a small
 * dialog. Only the system's own answers reach the callback: no hardware, nothing enrolled,
 * success, error, or the user's cancel / use-password choice.
 */
@SuppressWarnings("deprecation")
public class FingerprintVerifyManager {
    private final Builder b;
    private final CancellationSignal cancel = new CancellationSignal();
    private AlertDialog dialog;

    private FingerprintVerifyManager(Builder builder) {
        b = builder;
        FingerprintManager fm = b.activity.getSystemService(FingerprintManager.class);
        if (fm == null || !fm.isHardwareDetected()) {
            b.callback.onHwUnavailable();
            return;
        }
        if (!fm.hasEnrolledFingerprints()) {
            b.callback.onNoneEnrolled();
            return;
        }
        TextView msg = new TextView(b.activity);
        msg.setText("请验证指纹");
        msg.setTextColor(b.color);
        msg.setTextSize(18);
        int pad = (int) (24 * b.activity.getResources().getDisplayMetrics().density);
        msg.setPadding(pad, pad, pad, pad);
        AlertDialog.Builder db = new AlertDialog.Builder(b.activity).setTitle(b.title).setView(msg).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, w) -> stop(false));
        if (b.usepwd) db.setNeutralButton("使用密码", (d, w) -> stop(true));
        dialog = db.show();
        fm.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                b.callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                msg.setText("指纹不匹配，请重试");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                msg.setText(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (cancel.isCanceled()) return;
                dialog.dismiss();
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT) b.callback.onHwUnavailable();
                else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS) b.callback.onNoneEnrolled();
                else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) b.callback.onCancel();
                else b.callback.onFailed();
            }
        }, null);
    }

    private void stop(boolean usepwd) {
        cancel.cancel();
        if (usepwd) b.callback.onUsepwd();
        else b.callback.onCancel();
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private String title;
        private int color = 0xFF000000;
        private boolean usepwd;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder usepwdVisible(boolean visible) { usepwd = visible; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder callback(FingerprintCallback callback) { this.callback = callback; return this; }
        public Builder fingerprintColor(int color) { this.color = color; return this; }

        /** Starts the verification. */
        public FingerprintVerifyManager build() { return new FingerprintVerifyManager(this); }
    }
}
