/*
 * Hosts DeviceListFragment and a play-more button that is shown only while a current device is
 * set. The button asks that device's DlnaPlayerService for play info. On success it opens a
 * PlayMoreDialog anchored to the button, and on failure it shows the "fail" toast.
 */
package com.galsaza.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.HiFly.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaPlayerService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.skin.SkinResources;

import java.util.Map;

/** The launcher screen: the speakers on the network. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Added only on first creation. After a recreate the fragment manager restores the
        // existing fragment, so adding it again would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_devices, new DeviceListFragment()).commitNow();
        }
        findViewById(R.id.main_playmore).setOnClickListener(this::showPlayMore);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume because the current device can change while another screen is in
        // front.
        findViewById(R.id.main_playmore).setVisibility(WAApplication.instance.currentDevice == null ? View.GONE : View.VISIBLE);
    }

    /** Asks the current speaker what it plays, then opens the track-actions popup for it. */
    private void showPlayMore(final View anchor) {
        DeviceItem device = WAApplication.instance.currentDevice;
        DlnaPlayerService service = DlnaServiceManager.getInstance().getService(device.uuid);
        // With no registered service the tap does nothing.
        if (service == null) return;
        service.getPlayInfo(device, new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.showToast(MainActivity.this, true, SkinResources.getString("fail"));
            }

            @Override
            public void onSuccess(Map map) {
                // The reply may come on another thread, so the dialog is built on the UI thread.
                runOnUiThread(() -> new PlayMoreDialog(MainActivity.this).prepare(MainActivity.this, anchor));
            }
        });
    }
}
