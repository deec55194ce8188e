/*
 * Fakes a speaker's side of a Bluetooth link for tests. device() grants the Bluetooth permissions,
 * gets a Robolectric remote device and installs an interceptor that runs on each connectGatt.
 * drop() later brings down the device's open links. Connection events are posted to the main
 * looper, so a test sees them only once that looper runs its queued tasks.
 */
package speaker.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Puts a BleSpeaker (or, with null, a speaker out of reach) behind a Bluetooth device under
 * Robolectric: each connectGatt gets the speaker's service and callback, then the link comes up.
 */
public final class SpeakerLink {
    public static BluetoothDevice device(String address, final BleSpeaker speaker) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name ends with the address's last two characters, e.g. an address ending in 0F gives
        // Speaker-0F. The address must therefore have at least two characters.
        shadowOf(device).setName("Speaker-" + address.substring(address.length() - 2));
        final Handler main = new Handler(Looper.getMainLooper());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadow = shadowOf(gatt);
            if (speaker == null) {
                // Reports a disconnect with status 133 and never connects, so the app sees a
                // failed connection attempt.
                main.post(() -> shadow.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
                return;
            }
            shadow.addDiscoverableService(speaker.getService());
            for (BluetoothGattCharacteristic ch : speaker.getService().getCharacteristics()) {
                shadow.allowCharacteristicNotification(ch);
            }
            // From here on, GATT events go to the callback that speaker.attach returns when given
            // the app's own callback.
            shadow.setGattCallback(speaker.attach(gatt, shadow.getGattCallback()));
            // Posted only after the service and callback are in place, so the link comes up with
            // both already set.
            main.post(() -> shadow.notifyConnection(address));
        });
        return device;
    }

    /**
     * The speaker drops the link (out of range, powered off).
     */
    public static void drop(BluetoothDevice device) {
        for (android.bluetooth.BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            // Only links that are still up get a disconnection.
            if (shadowOf(gatt).isConnected()) {
                shadowOf(gatt).notifyDisconnection(device.getAddress());
            }
        }
    }
}
