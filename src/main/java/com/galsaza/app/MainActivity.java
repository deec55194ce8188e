package com.galsaza.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.HiFly.R;

/** The launcher screen: the speakers on the network. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_devices, new DeviceListFragment()).commitNow();
        }
    }
}
