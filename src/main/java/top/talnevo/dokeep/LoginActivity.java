/*
 * Gates entry to the app behind a fingerprint check and/or a grid PIN, and reports RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate wires the PIN view's listener. On API 23 and above, when
 * AcApp.useFinger is set, it also builds the fingerprint verifier, whose callback either finishes
 * the activity, reveals the PIN grid, or sends the task to the background. Every PIN decision goes
 * through btnLogin, which compares the entry with AcApp.password. Both paths read the static
 * settings in AcApp, so they must already hold the user's choices when this activity starts.
 */
package top.talnevo.dokeep;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hailong.biometrics.fingerprint.FingerprintCallback;
import com.hailong.biometrics.fingerprint.FingerprintVerifyManager;
import com.jungly.gridpasswordview.GridPasswordView;

public class LoginActivity extends AppCompatActivity {

    private GridPasswordView password;

    /**
     * Configures the fingerprint verifier and starts it through build(). The "use password" option
     * is offered only when AcApp.usePassword is set, and every outcome arrives through
     * fingerprintCallback.
     */
    private void fingerprint() {
        FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(this);
        if (AcApp.usePassword)
            builder.usepwdVisible(true);
        builder.title("进入《正点广积》验证");
        builder.callback(fingerprintCallback)
            .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .build();
    }
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor yet, so the guard avoids asking
        // for a token that does not exist.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Maps each fingerprint outcome to an action. Success, or missing hardware with no PIN
     * configured, grants access. Failure or cancel backs out and hides the task. The password
     * option reveals the PIN grid.
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            // Without fingerprint hardware the PIN grid becomes the fallback; if no PIN is in use
            // the user is let straight in.
            if (AcApp.usePassword) {
                password.setVisibility(View.VISIBLE);
                password.forceInputViewGetFocus();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onNoneEnrolled() {
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage(getString(R.string.biometricprompt_finger_add))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                        startActivity(intent);
                    })
                    .setPositiveButton(getString(R.string.biometricprompt_cancel), (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();

            // The activity is not finished here. Opening the enrollment screen covers it, which
            // triggers onStop, and onStop finishes it with this cancelled result.
            setResult(RESULT_CANCELED);
        }

        @Override
        public void onSucceeded() {
            password.setVisibility(View.INVISIBLE);
            LoginActivity.this.setResult(RESULT_OK);
            LoginActivity.this.finish();
        }

        @Override
        public void onFailed() {
            setResult(RESULT_CANCELED);
            finish();
            Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.biometricprompt_verify_failed), Toast.LENGTH_SHORT).show();
            // Sends the whole task to the background so the app does not stay on screen after a
            // failed check.
            moveTaskToBack(true);
        }

        @Override
        public void onUsepwd() {
            password.setVisibility(View.VISIBLE);
            password.forceInputViewGetFocus();
        }

        @Override
        public void onCancel() {
            setResult(RESULT_CANCELED);
            finish();
            moveTaskToBack(true);
        }
    };

    /**
     * Called from the layout with a view and from the PIN listener with null; the argument is
     * never read. Both branches finish the activity, so a single wrong entry closes the login
     * screen with RESULT_CANCELED.
     */
    public void btnLogin(View view) {
        if (password.getPassWord().equals(AcApp.password)) {
            this.setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            Toast.makeText(LoginActivity.this, "输入密码有误", Toast.LENGTH_SHORT).show();
            finish();
        }
        // finish() only schedules the close, so the window still exists here and the keyboard can
        // be dismissed.
        hideKeyBoard();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        password = (GridPasswordView)findViewById(R.id.password);
        password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener () {
            @Override
            public void onTextChanged(String psw) {
                // Accepts as soon as the typed text equals the stored password, so a password
                // shorter than the grid is accepted without filling every cell.
                if (psw.equals(AcApp.password)) {
                    btnLogin(null);
                }
            }
            @Override
            public void onInputFinish(String psw) {
                btnLogin(null);
            }
        });

        // The fingerprint path is attempted only on API 23 (M) and above. Below that, or with
        // useFinger off, the PIN grid starts with whatever visibility the layout declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AcApp.useFinger)
                fingerprint();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the login screen never survives being backgrounded; coming back
        // to it needs a new instance.
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background rather than finishing this screen; super.onKeyDown
        // is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return false;
    }
}
