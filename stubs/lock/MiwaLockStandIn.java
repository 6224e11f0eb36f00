/*
 * Stand-in for the MIWA ALv2 BLE hotel lock (and the vendor's key-issuing device) that
 * com.zallania.alv2core.ble.Alv2Service talks to: the SPP-over-GATT service (TX notify + CCCD, RX write),
 * its advertisement, the SPP framing (ACK/NAK, frame 0 [0, pdu, len, <=16B], frame n [n, <=19B]),
 * ECDH key exchange (micro_ecc stand-in), AES/CBC/PKCS5Padding with a 16-byte IV, stored session keys
 * (KEY_SAVE/KEY_LOAD), and the ALv2 commands: SET_RSSI sets the RSSI offset it advertises; a room lock checks the key it is sent against the key
 * registered for it, asks for an audit write and answers the auth result (OK or an NG record);
 * a vendor device (room type 255) hands out a key and its attributes and confirms the app's verify.
 * The app side is reached through the BluetoothGattCallback the app gave connectGatt (Robolectric's
 * Bluetooth shadows deliver the writes; the lock answers as notifications after a short radio delay).
 */
package lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zenralia.UEccUtility;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MiwaLockStandIn {
    /** same values as MiwaSppService */
    static final UUID SV = UUID.fromString("3a1f0001-6b5e-4e2c-9a77-4d4957410002");
    static final UUID TX = UUID.fromString("3a1f0002-6b5e-4e2c-9a77-4d4957410002");
    static final UUID RX = UUID.fromString("3a1f0003-6b5e-4e2c-9a77-4d4957410002");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String CIPHER = "AES/CBC/PKCS5Padding";

    static final byte MAN = 0, CRYPT = 1, RAW = 2, ENC = 3;
    static final short ACK = 6, NAK = 0x15;
    /** NG code: the key sent is not the one registered for this room */
    public static final int NG_KEY_MISMATCH = 0x31;
    private static final int RADIO_DELAY_MS = 15;
    private static final int BATTERY = 80;

    private final int roomType;
    private final long roomNo;
    private final byte[] key;      // room lock: registered key basic (64B); vendor: key to hand out (220B)
    private final byte[] att;      // vendor: key attributes (120B)
    private final UEccUtility uecc = new UEccUtility();
    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lock-radio");
        t.setDaemon(true);
        return t;
    });

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic chTx;
    private byte[] sessionKey;
    private byte[] savedKey;
    private long savedVer = -1;
    private byte[] rxBuf = new byte[300];
    private int rxLen = -1, rxGot;
    private byte rxPdu;
    private byte lastPdu;
    private byte[] lastSent;
    private Runnable afterAck;
    private boolean pendingAuth;
    private boolean ackPending;
    private byte rssiOffset;

    /** a room lock with the key registered for it (the key's basic part) */
    public MiwaLockStandIn(int roomType, long roomNo, byte[] registeredBasic) {
        this(roomType, roomNo, registeredBasic, null);
    }

    /** a vendor device (room type 255) handing out a key (220B) and its attributes (120B) */
    public MiwaLockStandIn(long roomNo, byte[] key, byte[] att) {
        this(255, roomNo, key, att);
    }

    private MiwaLockStandIn(int roomType, long roomNo, byte[] key, byte[] att) {
        this.roomType = roomType;
        this.roomNo = roomNo;
        this.key = key;
        this.att = att;
    }

    /** GATT service the app discovers */
    public BluetoothGattService service() {
        BluetoothGattService sv = new BluetoothGattService(SV, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        sv.addCharacteristic(tx);
        sv.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        chTx = tx;
        return sv;
    }

    /** advertisement: 128-bit service UUID and manufacturer data (room type, room no, RSSI offset) */
    public byte[] advertisement() {
        ByteBuffer uuid = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SV.getLeastSignificantBits()).putLong(SV.getMostSignificantBits());
        return ByteBuffer.allocate(26).put((byte) 17).put((byte) 0x07).put(uuid.array())
                .put((byte) 7).put((byte) 0xff).put((byte) roomType).putInt((int) roomNo).put(rssiOffset).array();
    }

    /** the app connected: returns the callback the GATT must call (the lock listens, then hands on to the app) */
    public BluetoothGattCallback connect(BluetoothGatt gatt, final BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        sessionKey = null;
        rxLen = -1;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (RX.equals(c.getUuid())) {
                    final byte[] frame = c.getValue().clone();
                    radio.schedule(new Runnable() {
                        @Override
                        public void run() {
                            onFrame(frame);
                        }
                    }, RADIO_DELAY_MS, TimeUnit.MILLISECONDS);
                }
                app.onCharacteristicWrite(g, c, status);
            }
        };
    }

    // ---- SPP framing ----

    private void onFrame(byte[] v) {
        int seq = v[0] & 0xFF;
        if (seq == 0 && v[1] == MAN) {
            short cmd = ByteBuffer.wrap(v, 4, 2).getShort();
            if (cmd == ACK && afterAck != null) {
                Runnable r = afterAck;
                afterAck = null;
                r.run();
            } else if (cmd == NAK && lastSent != null) {
                sendPdu(lastPdu, lastSent, afterAck);
            }
            return;
        }
        if (seq == 0) {
            rxPdu = v[1];
            rxLen = ((v[2] & 0xFF) << 8) | (v[3] & 0xFF);
            rxGot = 0;
            System.arraycopy(v, 4, rxBuf, 0, v.length - 4);
            rxGot += v.length - 4;
        } else if (rxLen >= 0) {
            System.arraycopy(v, 1, rxBuf, 16 + (seq - 1) * 19, v.length - 1);
            rxGot += v.length - 1;
        }
        if (rxLen >= 0 && rxGot >= rxLen) {
            byte[] data = Arrays.copyOf(rxBuf, rxLen);
            byte pdu = rxPdu;
            rxLen = -1;
            ackPending = true; // the command takes effect before the ACK; answers follow it
            if (pdu == ENC) {
                data = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length));
                onAlv2(ByteBuffer.wrap(data));
            } else if (pdu == CRYPT) {
                onCrypt(data);
            }
            ack();
        }
    }

    private void ack() {
        if (ackPending) {
            ackPending = false;
            notifyApp(new byte[] { 0, MAN, 0, 2, 0, ACK });
        }
    }

    private void sendPdu(byte pdu, byte[] data, Runnable next) {
        ack();
        lastPdu = pdu;
        lastSent = data;
        afterAck = next;
        byte[] body = data;
        if (pdu == ENC) {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] enc = crypt(Cipher.ENCRYPT_MODE, iv, data);
            body = ByteBuffer.allocate(16 + enc.length).put(iv).put(enc).array();
        }
        int n = Math.min(16, body.length);
        notifyApp(ByteBuffer.allocate(4 + n).put((byte) 0).put(pdu).putShort((short) body.length).put(body, 0, n).array());
        for (int seq = 1, off = 16; off < body.length; seq++, off += 19) {
            int m = Math.min(19, body.length - off);
            notifyApp(ByteBuffer.allocate(1 + m).put((byte) seq).put(body, off, m).array());
        }
    }

    private void notifyApp(byte[] frame) {
        chTx.setValue(frame);
        app.onCharacteristicChanged(gatt, chTx);
    }

    private byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(CIPHER);
            c.init(mode, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- key exchange / stored key ----

    private void onCrypt(byte[] data) {
        switch (data[0]) {
            case 1: { // KEY_EX_REQ: [1, app public key 40]
                byte[] pub = new byte[40], pri = new byte[20], secret = new byte[20];
                uecc.makeKey(pub, pri);
                uecc.sharedSecret(Arrays.copyOfRange(data, 1, 41), pri, secret);
                sessionKey = Arrays.copyOf(secret, 16);
                sendPdu(CRYPT, ByteBuffer.allocate(41).put((byte) 2).put(pub).array(),
                        att != null ? new Runnable() {
                            @Override
                            public void run() {
                                handOutKey();
                            }
                        } : null);
                break;
            }
            case 3: // KEY_SAVE_NOTIFY: [3, version 4]
                savedKey = sessionKey;
                savedVer = ByteBuffer.wrap(data, 1, 4).getInt() & 0xFFFFFFFFL;
                break;
            case 4: { // KEY_LOAD_REQ: [4, version 4] -> [5, 0, version 4, key sum 4] or [5, 1, 0...]
                long ver = ByteBuffer.wrap(data, 1, 4).getInt() & 0xFFFFFFFFL;
                ByteBuffer ans = ByteBuffer.allocate(10).put((byte) 5);
                if (savedKey != null && ver == savedVer) {
                    int sum = 0;
                    for (byte b : savedKey) sum += b & 0xFF;
                    ans.put((byte) 0).putInt((int) savedVer).putInt(sum);
                    sessionKey = savedKey;
                } else {
                    ans.put((byte) 1);
                }
                sendPdu(CRYPT, ans.array(), null);
                break;
            }
        }
    }

    // ---- ALv2 commands ----

    private void onAlv2(ByteBuffer bb) {
        short cmd = bb.getShort();
        if (cmd == 0x0201 && att == null) { // KEY_NOTIFY to a room lock: basic 64, ext1, ext2, free
            byte[] basic = new byte[64];
            bb.get(basic);
            final boolean ok = Arrays.equals(basic, key);
            // AUDIT_REQ: [0x0203, 0, 0, date(s) 4, room type 1, room 2, battery 1]
            ByteBuffer audit = ByteBuffer.allocate(12).putShort((short) 0x0203).putShort((short) 0)
                    .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) roomType)
                    .putShort((short) roomNo).put((byte) BATTERY);
            sendPdu(ENC, audit.array(), null);
            pendingAuth = ok;
        } else if (cmd == 0x0204) { // AUDIT_ANS -> AUTH_RES_NOTIFY
            ByteBuffer res;
            if (pendingAuth) {
                res = ByteBuffer.allocate(3).putShort((short) 0x0205).put((byte) 0);
            } else { // [0x0205, 1, 0, NG: error, room type, sp no, battery, room 4, date(ms) 8]
                res = ByteBuffer.allocate(20).putShort((short) 0x0205).put((byte) 1).put((byte) 0)
                        .put((byte) NG_KEY_MISMATCH).put((byte) roomType).put((byte) 1).put((byte) BATTERY)
                        .putInt((int) roomNo).putLong(System.currentTimeMillis());
            }
            sendPdu(ENC, res.array(), null);
        } else if (cmd == 0x0301) { // SET_RSSI_NOTIFY: the RSSI offset this lock advertises
            rssiOffset = bb.get();
        } else if (cmd == 0x0201) { // vendor: the app sends the received key back to verify it
            byte[] back = new byte[220];
            bb.get(back);
            sendPdu(ENC, ByteBuffer.allocate(3).putShort((short) 0x0205)
                    .put((byte) (Arrays.equals(back, key) ? 0 : 1)).array(), null);
        }
    }

    /** vendor: KEY_NOTIFY (key 220) then KEY_ATT_NOTIFY (attributes 120) */
    private void handOutKey() {
        sendPdu(ENC, ByteBuffer.allocate(222).putShort((short) 0x0201).put(key).array(), new Runnable() {
            @Override
            public void run() {
                sendPdu(ENC, ByteBuffer.allocate(122).putShort((short) 0x0202).put(att).array(), null);
            }
        });
    }
}
