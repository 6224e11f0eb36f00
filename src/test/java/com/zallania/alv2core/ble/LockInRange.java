package com.zallania.alv2core.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import lock.MiwaLockStandIn;

/**
 * The phone beside a door, over Robolectric's Bluetooth: Bluetooth and location on, permissions granted; the lock
 * stand-in answers the connections Alv2Service makes and advertises once the service scans.
 */
public final class LockInRange {
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    /** the lock's signal strength at the phone (dBm) */
    public int heardAt = -40;

    public LockInRange(Application app) {
        // These are the scan, connect and location permissions a Bluetooth LE scan needs on
        // current Android. Without them the service cannot scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fixed address is the one the tests expect in EXT_BT_MAC and under which the session
        // key is stored.
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
    }

    /** starts the service as Android does for the intent; the lock (if any) answers and is heard at {@link #heardAt} */
    public ServiceController<Alv2Service> start(Intent intent, MiwaLockStandIn lock) {
        if (lock != null) {
            // This runs when the service opens GATT. It adds the lock's service and wraps the
            // callback so the lock sees the service's traffic, then reports the connection.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                ShadowBluetoothGatt g = shadowOf(gatt);
                g.addDiscoverableService(lock.service());
                g.setGattCallback(lock.connect(gatt, g.getGattCallback()));
                g.notifyConnection(device.getAddress());
            });
        }
        ServiceController<Alv2Service> c = Robolectric.buildService(Alv2Service.class, intent).create().startCommand(0, 1);
        // The lock advertises only if the service is scanning with exactly one callback, which
        // getSingleLeScanCallback requires. With Bluetooth off or no key, no scan is running.
        if (lock != null && shadowOf(adapter).getLeScanCallbacks().size() == 1) {
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, heardAt, lock.advertisement());
        }
        return c;
    }

    /** runs the main looper until the service stops itself, then destroys it */
    public static void waitStopped(ServiceController<Alv2Service> c) throws InterruptedException {
        // This is a 15 s wall-clock cap. Sleeping lets work on other threads post to the main
        // looper before the next idle.
        long end = System.currentTimeMillis() + 15000;
        while (!shadowOf(c.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("service did not stop", shadowOf(c.get()).isStoppedBySelf());
        // Destroying the service lets a later run in the same test start a new one.
        c.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
