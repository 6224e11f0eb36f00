/*
 * Exercises Alv2Service's auth, receive and RSSI-setting actions over Robolectric's Bluetooth
 * shadows. Most tests store an Alv2Key row and start the service through a fresh LockInRange,
 * optionally with a MiwaLockStandIn answering as the lock. They then wait for the service to stop
 * itself and read the newest ACTION_NOTIFY broadcast for its notify type and result code. Two
 * tests intercept the GATT connection instead and push frames to the service themselves:
 * connectToLockTheTestSpeaksFor must run first to set gatt and lockTx for lockSends. Stored rows
 * in the key database and NgInfo are checked after the service stops.
 */
package com.zallania.alv2core.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lv.imanara.AppTestSupport;
import com.zallania.alv2core.data.Alv2Key;
import com.zallania.alv2core.data.Alv2KeyDb;
import com.zallania.alv2core.data.NgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lock.MiwaLockStandIn;

/** Alv2Service against the lock stand-in over Robolectric's Bluetooth shadows */
@RunWith(RobolectricTestRunner.class)
public class Alv2ServiceTest {
    /**
     * The serial carried by every intent; invalidSerial_doesNothing shows that a different value
     * makes the service stop without scanning.
     */
    private static final String SERIAL = "SOTETSUFRESA0008";
    /**
     * The basic key given to both the stored key row and the lock, so the two match; the mismatch
     * test gives the lock basic(9) instead.
     */
    private static final byte[] BASIC = basic(1);

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private LockInRange range;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own LockInRange, and the adapter and device come from it.
        range = new LockInRange(app);
        adapter = range.adapter;
        device = range.device;
    }

    private static byte[] basic(int seed) {
        // 64 bytes all equal to seed; for example, basic(3) is 64 threes, which the receive test
        // compares with the stored key.
        byte[] b = new byte[64];
        Arrays.fill(b, (byte) seed);
        return b;
    }

    private long storeKey(long room, byte[] basic) {
        Alv2KeyDb db = new Alv2KeyDb(app);
        // Returns the row id from insert, which the auth intent then carries; the database is
        // closed in finally even if the insert throws.
        try {
            return new Alv2Key(basic, new byte[64], new byte[64], room, new Date(), new Date(), "").insert(db.getWritableDatabase());
        } finally {
            db.close();
        }
    }

    private Intent auth(long keyId) {
        // The 300 scan timeout bounds the scan in tests where no lock ever advertises; scanStop
        // raises it so that scanning is still running when the stop arrives.
        return new Intent(app, Alv2Service.class).setAction(Alv2Service.ACTION_AUTH)
                .putExtra(Alv2Service.EXT_SERIAL, SERIAL).putExtra(Alv2Service.EXT_KEY_ID, keyId)
                .putExtra(MiwaSppService.EXT_SCAN_TIMEOUT, 300);
    }

    /** runs the service until it stops itself; the lock (if any) advertises and answers */
    private Intent run(Intent intent, final MiwaLockStandIn lock) throws InterruptedException {
        // Blocks until the service has stopped itself; any notify it sent is then on record.
        LockInRange.waitStopped(range.start(intent, lock));
        return lastNotify();
    }

    private Intent lastNotify() {
        // Idles the main looper so that broadcasts posted there are delivered and recorded before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the end so the newest notify wins. It returns null if none was sent, and the
        // callers then fail on the null.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (MiwaSppService.ACTION_NOTIFY.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void auth_unlocksTheRoomAndKeepsTheSessionKey() throws Exception {
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1201, BASIC);
        Intent res = run(auth(storeKey(1201, BASIC)), lock);
        // A successful auth notifies type 100 with result 0, the unlocked room and the lock's
        // Bluetooth address.
        assertEquals(100, res.getIntExtra(MiwaSppService.EXT_NOTIFY_TYPE, -1));
        assertEquals(0, res.getIntExtra(MiwaSppService.EXT_RESULT, -1));
        assertEquals(1201, res.getLongExtra(MiwaSppService.EXT_UNLOCK_ROOM, -1));
        assertEquals(device.getAddress(), res.getStringExtra(MiwaSppService.EXT_BT_MAC));
        Alv2KeyDb db = new Alv2KeyDb(app);
        try {
            // The session key is stored under the lock's address, which the second auth test
            // relies on.
            assertNotNull(com.zallania.alv2core.data.AesKey.find(db.getReadableDatabase(), device.getAddress()));
        } finally {
            db.close();
        }
    }

    @Test
    public void auth_withTheSavedSessionKey_unlocksAgain() throws Exception {
        // The first run stores the session key; the second run against the same lock and key row
        // must succeed with it as well.
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1202, BASIC);
        long keyId = storeKey(1202, BASIC);
        assertEquals(0, run(auth(keyId), lock).getIntExtra(MiwaSppService.EXT_RESULT, -1));
        MiwaSppService.lastAuthTime = new Date(0); // the same room is skipped for 10 s after an unlock
        assertEquals(0, run(auth(keyId), lock).getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void auth_lockNg_isReportedAndSavedInNgInfo() throws Exception {
        // The lock's basic key is filled with 9s while the stored key uses BASIC, so the lock
        // reports a mismatch. That error and the room are also written to NgInfo.
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1203, basic(9));
        Intent res = run(auth(storeKey(1203, BASIC)), lock);
        assertEquals(MiwaLockStandIn.NG_KEY_MISMATCH, res.getIntExtra(MiwaSppService.EXT_RESULT, -1));
        NgInfo ng = NgInfo.get(app);
        assertEquals(MiwaLockStandIn.NG_KEY_MISMATCH, ng.getError());
        assertEquals(1203, ng.getRoom());
    }

    @Test
    public void auth_bluetoothOff() throws Exception {
        // With the adapter disabled, the service ends with 0xFD, the code this test expects.
        shadowOf(adapter).setEnabled(false);
        assertEquals(0xFD, run(auth(storeKey(1204, BASIC)), null).getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void auth_noKey() throws Exception {
        // This test stores no key row, so id 12345 finds no key and the service ends with 0xFB.
        assertEquals(0xFB, run(auth(12345), null).getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void auth_noLockNearby_isNotDetected() throws Exception {
        // No lock is passed, so nothing advertises; the scan times out and the service ends with
        // 249.
        assertEquals(249, run(auth(storeKey(1204, BASIC)), null).getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void auth_otherRoomsLock_isRoomMismatch() throws Exception {
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1299, BASIC);
        // The lock advertises room 1299 while the key is for room 1204, and the service ends with
        // 250.
        assertEquals(250, run(auth(storeKey(1204, BASIC)), lock).getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void scanStop_abortsWithUserCancel() throws Exception {
        ServiceController<Alv2Service> c = range.start(auth(storeKey(1204, BASIC))
                .putExtra(MiwaSppService.EXT_SCAN_TIMEOUT, 10000), null);
        // A second start command with ACTION_SCAN_STOP and the same serial reaches the running
        // service; start id 2 follows the first command.
        c.withIntent(new Intent(app, Alv2Service.class).setAction(MiwaSppService.ACTION_SCAN_STOP)
                .putExtra(Alv2Service.EXT_SERIAL, SERIAL)).startCommand(0, 2);
        LockInRange.waitStopped(c);
        assertEquals(0xFC, lastNotify().getIntExtra(MiwaSppService.EXT_RESULT, -1));
    }

    @Test
    public void recv_storesTheKeyFromTheVendorDevice() throws Exception {
        byte[] ekey = new byte[220];
        Arrays.fill(ekey, (byte) 3);
        byte[] att = new byte[120];
        // The room is stored big-endian in bytes 50 and 51: 1205 is 0x04B5, so 0x04 and 0xB5; the
        // other attribute bytes stay zero.
        att[48 + 2] = 0x04; // room 1205 = 0x04B5 at offset 48
        att[48 + 3] = (byte) 0xB5;
        MiwaLockStandIn vendor = new MiwaLockStandIn(1205, ekey, att);
        Intent res = run(new Intent(app, Alv2Service.class).setAction(Alv2Service.ACTION_RECV)
                .putExtra(Alv2Service.EXT_SERIAL, SERIAL).putExtra(Alv2Service.EXT_RECV_ROOM, 1205L), vendor);
        assertEquals(101, res.getIntExtra(MiwaSppService.EXT_NOTIFY_TYPE, -1));
        assertEquals(0, res.getIntExtra(MiwaSppService.EXT_RESULT, -1));
        Alv2KeyDb db = new Alv2KeyDb(app);
        try {
            SQLiteDatabase r = db.getReadableDatabase();
            // The notify's key id names the row the service stored; its basic key must equal
            // basic(3), matching the ekey's fill of 3s.
            SendAlv2Key key = (SendAlv2Key) SendAlv2Key.find(r, res.getLongExtra(Alv2Service.EXT_KEY_ID, -1));
            assertEquals(1205, key.getRoom());
            assertTrue(Arrays.equals(basic(3), key.getBasic()));
        } finally {
            db.close();
        }
    }

    @Test
    public void setRssi_writesTheLocksRssiOffset() throws Exception {
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1206, BASIC);
        // The action is given as a literal string; the offset -7 travels as a byte extra.
        Intent res = run(new Intent(app, Alv2Service.class).setAction("action_set_rssi")
                .putExtra(Alv2Service.EXT_SERIAL, SERIAL).putExtra(Alv2Service.EXT_SET_RSSI, (byte) -7), lock);
        assertEquals(102, res.getIntExtra(MiwaSppService.EXT_NOTIFY_TYPE, -1));
        assertEquals(0, res.getIntExtra(MiwaSppService.EXT_RESULT, -1));
        byte[] adv = lock.advertisement();
        // After the write, the lock's advertisement ends with the new offset.
        assertEquals(-7, adv[adv.length - 1]);
    }

    /** the lock connects after the connect timeout: the pending connection the service gave up is closed */
    @Test
    public void lockConnectingAfterTheTimeout_isClosed() throws Exception {
        final BluetoothGatt[] pending = new BluetoothGatt[1];
        // The interceptor only captures the connection and never reports it connected, so the
        // service's attempt stays pending.
        shadowOf(device).setGattConnectionInterceptor(gatt -> pending[0] = gatt);
        ServiceController<Alv2Service> c = range.start(auth(storeKey(1208, BASIC)), null);
        // The scan callback is fed the lock's advertisement by hand, so the service finds the
        // device and starts connecting.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, range.heardAt, new MiwaLockStandIn(2, 1208, BASIC).advertisement());
        // WAIT_STOP shows the service has given up on the connection; only then is the late
        // connection reported.
        AppTestSupport.waitUntil(() -> c.get().sppStatus == MiwaSppService.SppStatus.WAIT_STOP);
        shadowOf(pending[0]).notifyConnection(device.getAddress());
        LockInRange.waitStopped(c);
        // The connection reported after the service gave up must end up closed.
        assertTrue(shadowOf(pending[0]).isClosed());
    }

    /** the test speaks for a connected lock: a NAK without payload while the app sends ends the session */
    @Test
    public void nakWithoutPayload_whileSending_disconnects() throws Exception {
        ServiceController<Alv2Service> c = connectToLockTheTestSpeaksFor();
        // A six-byte frame that the test's comment names a NAK without payload; the service must
        // then stop itself.
        lockSends(new byte[] { 0, 0, 0, 2, 0, 0x15 });
        LockInRange.waitStopped(c);
    }

    /** a message of 257..282 bytes, which the frame check allows, is received and acknowledged */
    @Test
    public void messageLongerThan256Bytes_isReceived() throws Exception {
        ServiceController<Alv2Service> c = connectToLockTheTestSpeaksFor();
        // The service waits for this acknowledgement before it accepts the lock's message.
        lockSends(new byte[] { 0, 0, 0, 2, 0, 6 }); // ACK for the app's key exchange request
        int length = 270;
        // The first frame is padded to 20 bytes; its fourth byte carries length minus 256, here
        // 270 - 256 = 14, for a 270-byte message.
        lockSends(Arrays.copyOf(new byte[] { 0, 1, 1, (byte) (length - 256) }, 20)); // CRYPT, first 16 bytes
        // Each following frame is a sequence byte plus up to 19 payload bytes: offsets 16, 35, up
        // to 263, so 14 frames. Sequence numbers run 1 to 14, and the last frame carries 270 - 263
        // = 7 bytes, 8 in all.
        for (int seq = 1, off = 16; off < length; seq++, off += 19) {
            byte[] frame = new byte[1 + Math.min(19, length - off)];
            frame[0] = (byte) seq;
            lockSends(frame);
        }
        // IDLE means the whole message has been taken and answered.
        AppTestSupport.waitUntil(() -> c.get().sppStatus == MiwaSppService.SppStatus.IDLE);
        assertTrue(Arrays.equals(new byte[] { 0, 0, 0, 2, 0, 6 }, lockRx.getValue())); // the app's ACK
        // This service is destroyed by hand, since the test waits for IDLE and never for a stop.
        c.destroy();
    }

    /**
     * Set by the connection interceptor when the service connects; lockSends needs them.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic lockTx, lockRx;

    /** the service connects to a lock whose frames the test sends, and sends its first request */
    private ServiceController<Alv2Service> connectToLockTheTestSpeaksFor() throws InterruptedException {
        final MiwaLockStandIn lock = new MiwaLockStandIn(2, 1209, BASIC);
        // When the service connects, the interceptor hands it the lock's GATT service:
        // characteristic 0 carries the lock's frames to the app, and characteristic 1 receives
        // what the app writes. It then reports the connection at once.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            BluetoothGattService sv = lock.service();
            lockTx = sv.getCharacteristics().get(0);
            lockRx = sv.getCharacteristics().get(1);
            shadowOf(g).addDiscoverableService(sv);
            shadowOf(g).notifyConnection(device.getAddress());
        });
        ServiceController<Alv2Service> c = range.start(auth(storeKey(1209, BASIC)), null);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, range.heardAt, lock.advertisement());
        // TX_END means the service has written its first request and is waiting for the lock's
        // reply.
        AppTestSupport.waitUntil(() -> c.get().sppStatus == MiwaSppService.SppStatus.TX_END);
        return c;
    }

    private void lockSends(byte[] frame) {
        lockTx.setValue(frame);
        // Calls the service's GATT callback directly, as a notification from the lock would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, lockTx);
    }

    @Test
    public void invalidSerial_doesNothing() throws Exception {
        MiwaLockStandIn lock = new MiwaLockStandIn(2, 1207, BASIC);
        // The service is built directly rather than through LockInRange, with a serial one
        // character off from SERIAL.
        ServiceController<Alv2Service> c = Robolectric.buildService(Alv2Service.class,
                auth(storeKey(1207, BASIC)).putExtra(Alv2Service.EXT_SERIAL, "SOTETSUFRESA0009")).create().startCommand(0, 1);
        // The service stops itself within the start command and never registers an LE scan.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
