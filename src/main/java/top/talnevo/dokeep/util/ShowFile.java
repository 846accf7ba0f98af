/*
 * An activity that runs only the AppCompatActivity setup and sets no layout of its own.
 */
package top.talnevo.dokeep.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ShowFile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
