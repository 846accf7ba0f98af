/*
 * Shows the activity_reg layout and nothing else; it holds no logic or state.
 */
package top.talnevo.dokeep;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RegActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
    }

}
