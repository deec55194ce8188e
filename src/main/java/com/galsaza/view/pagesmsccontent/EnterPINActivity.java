/*
 * Shows the current speaker's name in a PIN prompt and, on OK, stores the typed text under the
 * speaker's uuid through DeviceSessionStore before closing.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.HiFly.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.DeviceSessionStore;

/** Asks the PIN of the chosen speaker and keeps it as that speaker's token. */
public class EnterPINActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);
        final DeviceItem device = DeviceSessionStore.INSTANCE.getCurrentDevice();
        // With no current speaker there is nothing to attach a PIN to, so the screen closes at
        // once.
        if (device == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.pin_title)).setText(getString(R.string.discovery_enter_pin, device.Name));
        final EditText pin = findViewById(R.id.pin_input);
        findViewById(R.id.pin_ok).setOnClickListener(v -> {
            // The text is saved as typed, with no length or empty check.
            DeviceSessionStore.INSTANCE.saveToken(device.uuid, pin.getText().toString());
            finish();
        });
    }
}
