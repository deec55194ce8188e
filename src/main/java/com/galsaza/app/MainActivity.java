package com.galsaza.app;

import android.app.Activity;
import android.os.Bundle;

import com.galsaza.HiFly.R;

/** The launcher screen. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
