/*
 * Lets the user turn password and fingerprint locking on or off and set a new password that is
 * entered twice. onCreate fills the checkboxes from AcApp and tints the views. onBackClick writes
 * the choices to YcPref and AcApp and closes the screen, unless password locking is on and the two
 * entries differ.
 */
package top.talnevo.dokeep;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import top.talnevo.dokeep.util.YcPref;

public class SetPassActivity extends AppCompatActivity {

    ImageView btnShowPass;
    EditText password1, password2;
    CheckBox cbUseFinger, cbUsePassword;

    /**
     * Toggles both fields between hidden and visible. The test compares against the bare
     * visible-password flag, which is exactly what the else branch sets, so each call flips the
     * state that the next call sees.
     */
    public void btnShowPass(View view) {
        if (password1.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            password1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * The checkbox flags are stored first, so they persist even when a mismatch below keeps the
     * screen open.
     */
    public void onBackClick(View v) {
        YcPref.putBoolean("useFinger", cbUseFinger.isChecked());

        YcPref.putBoolean("usePassword", cbUsePassword.isChecked());
        AcApp.usePassword = cbUsePassword.isChecked();
        AcApp.useFinger = cbUseFinger.isChecked();

        // When locking is on and the entries match, a non-empty entry is trimmed and stored in
        // both AcApp and YcPref; two empty entries leave the old password in place. When locking
        // is off, the fields are ignored.
        if (cbUsePassword.isChecked() && password1.getText().toString().equals(password2.getText().toString())) {
            if (password1.getText().toString().length() > 0) {
                AcApp.password = password1.getText().toString().trim();
                YcPref.putString("password", password1.getText().toString().trim());
            }
        } else if (cbUsePassword.isChecked()) {
            Toast.makeText(this, "密码2次输入不一致，请重输。", Toast.LENGTH_LONG).show();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_pass);
        btnShowPass = (ImageView) findViewById(R.id.btnShowPass);
        password1 = (EditText) findViewById(R.id.txtPassword1);
        password2 = (EditText) findViewById(R.id.txtPassword2);
        cbUseFinger = (CheckBox) findViewById(R.id.cbUseFinger);
        cbUsePassword = (CheckBox) findViewById(R.id.cbUsePassword);

        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);
        findViewById(R.id.llItemTagTop).setBackgroundColor(AcApp.mainBkColor);

        ((TextView) findViewById(R.id.itemTagTitle)).setTextColor(AcApp.deepBkTextColor);

        password1.setTextColor(AcApp.mainBkTextColor);
        password2.setTextColor(AcApp.mainBkTextColor);
        cbUseFinger.setTextColor(AcApp.mainBkTextColor);
        cbUsePassword.setTextColor(AcApp.mainBkTextColor);
        cbUseFinger.setChecked(AcApp.useFinger);
        cbUsePassword.setChecked(AcApp.usePassword);

    }
}
