/*
 * Runs one of three Bluetooth sessions on top of its superclass's SPP link: authenticating a
 * stored key against a lock, receiving a new key from a device, or sending an RSSI threshold.
 * onStartCommand picks a BaseAlv2Control strategy into `control` from the intent action, stores
 * the scan parameters, shows a foreground notification, initialises Bluetooth and starts scanning,
 * while getAcceptADV filters advertisements by signal strength and room. Once connected, the
 * superclass callbacks (connect, received packet, transmit end) are forwarded to that strategy,
 * which drives the command sequence and ends with discAndStop or disconnect. The shared `result`
 * field, set to 0xFE in onCreate and overwritten by each flow, is turned into a broadcast in
 * onSppDisconnected.
 */
package com.zallania.alv2core.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.zallania.alv2core.data.Alv2Key;
import com.zallania.alv2core.data.Alv2KeyDb;
import com.zallania.alv2core.data.AuditLog;
import com.zallania.alv2core.data.LogDb;
import com.zallania.alv2core.data.NgInfo;
import com.zallania.alv2core.data.TempData;
import com.zallania.alv2lib.R;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ALv2認証サービス
 */
@SuppressWarnings("WeakerAccess")
public class Alv2Service extends MiwaSppService {
    /**
     * Channel id used both to create the channel on API 26+ and on the notification builder, so
     * the two must match.
     */
    static private final String CH_ID = "default";
    /**
     * Notification id passed to startForeground in setNotification.
     */
    static protected final int CODE_SCAN  = 1000;

    /**
     * Action strings compared with intent.getAction() in onStartCommand to choose authControl,
     * recvKeyControl or setRssiControl.
     */
    public static final String ACTION_AUTH = "action_auth";
    private static final String ACTION_SET_RSSI = "action_set_rssi";
    public static final String ACTION_RECV = "action_recv";

    public static final String EXT_SET_RSSI = "ext_set_rssi";
    public static final String EXT_KEY_CACHE = "ext_key_cache";
    public static final String EXT_SERIAL = "ext_serial";
    /**
     * The same string is used as the key-id extra in sendBroadcastRecvKeyId.
     */
    public static final String EXT_KEY_ID = "ext_key_id";
    public static final String EXT_RECV_ROOM = "ext_recv_room";

    /** 有効判定コマンド */
    public static class LockCmd {
        /**
         * Codes written as the two-byte big-endian header of type-3 payloads by the send methods
         * and read back with getShort in onAlv2Data.
         */
        public static final short KEY_NOTIFY = 0x0201;
        public static final short KEY_ATT_NOTIFY = 0x0202;
        public static final short AUDIT_REQ = 0x0203;
        public static final short AUDIT_ANS = 0x0204;
        public static final short AUTH_RES_NOTIFY = 0x0205;

        /**
         * Only sent by sendSetRssi; onAlv2Data has no case for it.
         */
        public static final short SET_RSSI_NOTIFY = 0x0301;
    }

    // 0=OK 1=NG(有効判定) 0xFF=以外
    private static final int AUTH_RES_SUCCESS = 0;
    private static final int AUTH_RES_NG = 1;

    /** 鍵送信時のシーケンス管理 */
    private enum AuthTxSequence {
        /**
         * txSeq records the step last sent so onTxEnd knows whether a follow-up is due; only
         * KEY_SAVE and KEY_ATT_DATA trigger one, the rest wait for the lock's next message.
         */
        KEY_LOAD_REQ,
        KEY_EX_REQ,
        KEY_ATT_DATA,
        KEY_DATA,
        AUDIT_RES,
        KEY_SAVE,
    }

    /** RSSI設定時のシーケンス管理 */
    private enum SetRssiSequence {
        KEY_EX_REQ,
        SET_RSSI,
    }

    /**
     * Loaded only for ACTION_AUTH; sendKeyData, sendKeyAttDataForApi and the auth branch of
     * getAcceptADV read it, so they depend on that flow having set it.
     */
    private SendAlv2Key keyData;
    /**
     * An advertisement passes when rssiOffset + rssiTh <= recvRssi; with offset 5 and threshold
     * -70, a reading of -65 or stronger passes.
     */
    private int rssiTh;

    /**
     * Used in place of rssiTh in the auth flow for advertisements whose raw roomType is 0.
     */
    private int commonRssiTh;
    private byte setRssiValue;
    /**
     * Stay null until the matching notification with a long enough body arrives; recvKeyControl
     * uses null to detect out-of-order or short messages.
     */
    private byte[] recvKeyData;
    private byte[] recvAttData;
    private long recvRoom;
    private TempData tempData;
    /**
     * Value from saveKeyData (-1 when refused), or 0 if no key was stored; sent in the
     * receive-flow broadcast.
     */
    private long storeKeyId;
    private boolean isKeyCache;
    /**
     * Outcome code shared by all flows; whatever value it holds at disconnect is what gets
     * broadcast.
     */
    private int result;
    /**
     * Strategy chosen in onStartCommand before scanning; every connection, receive and transmit
     * callback is routed through it.
     */
    private BaseAlv2Control control;

    /**
     * Authentication flow: connect, load a cached AES key or run a key exchange, send attribute
     * data first for type 250, send key data, answer any audit request, then handle the result and
     * optionally save the key.
     */
    private BaseAlv2Control authControl = new BaseAlv2Control() {
        private AuthTxSequence txSeq;

        @Override
        public void onConnect() {
            String mac = getDeviceMac();
            addLog("CONNECTED MAC=" + mac);
            // Cleared first so a key from an earlier connection is never reused; a cached key is
            // looked up only when caching is allowed and the MAC is known.
            aesKey = null;
            if (mac != null && isKeyCache) {
                aesKey = loadAesKey(mac);
            }
            if (aesKey != null) {
                txSeq = AuthTxSequence.KEY_LOAD_REQ;
                // The cached key's creation time goes into the load request; onKeyLoadAns handles
                // the reply.
                sendKeyLoadReq(aesKey.getCreated());
            } else {
                txSeq = AuthTxSequence.KEY_EX_REQ;
                if (!sendKeyExReq()) discAndStop();
            }
        }

        @Override
        public void onKeyExAns(byte[] data, int length) {
            // After a successful exchange, type 250 sends attribute data first; onTxEnd in the
            // KEY_ATT_DATA state then sends the key data.
            boolean isSuccess = Alv2Service.this.onKeyExAns(data, length);
            if (isSuccess) {
                if (250 == (Alv2Key.RoomType.getType(advData.roomType))) {
                    txSeq = AuthTxSequence.KEY_ATT_DATA;
                    sendKeyAttDataForApi();
                } else {
                    txSeq = AuthTxSequence.KEY_DATA;
                    sendKeyData();
                }
            } else {
                addLog("鍵交換失敗");
                discAndStop();
            }
        }

        @Override
        public void onTxEnd() {
            addLog("onTxEnd");
            switch (txSeq) {
                case KEY_SAVE:
                    onKeySaveEnd();
                    break;
                case KEY_ATT_DATA:
                    txSeq = AuthTxSequence.KEY_DATA;
                    sendKeyData();
                    break;
            }
        }

        @Override
        public void onKeyLoadAns(byte[] data, int length) {
            boolean isSuccess = Alv2Service.this.onKeyLoadAns(data, length);
            if (isSuccess) {
                if (250 == (Alv2Key.RoomType.getType(advData.roomType))) {
                    txSeq = AuthTxSequence.KEY_ATT_DATA;
                    sendKeyAttDataForApi();
                } else {
                    txSeq = AuthTxSequence.KEY_DATA;
                    sendKeyData();
                }
            } else {
                // A rejected cached key is dropped and a full exchange is run on the same
                // connection; aesKey stays null, which onAuthRes checks before saving.
                aesKey = null;
                txSeq = AuthTxSequence.KEY_EX_REQ;
                sendKeyExReq();
            }
        }

        @Override
        public void onAuditReq(byte[] data, int length) {
            // Audit bytes are stored first, then the answer flag reports whether storing
            // succeeded.
            boolean isOK = saveAuditInfo(data);
            txSeq = AuthTxSequence.AUDIT_RES;
            sendAuditRes(isOK);
        }

        @Override
        public void onAuthRes(byte[] data, int length) {
            // data[0..1] is the command header, so the result byte is data[2].
            if (length < 3) {
                addLog("onAuthRes:lengthError");
                discAndStop();
                return;
            }
            if (data[2] == 0) {
                addLog("onAuthRes: Success:00");
                tempData.setSuccssCount(tempData.getSuccessCount() + 1);
                lastRoomNo = advData.roomNo;
                lastAuthTime = new Date();
                // A key save is sent only for type-2 rooms with caching on and aesKey null at this
                // point; otherwise the session ends at once with result 0.
                if ((Alv2Key.RoomType.getType(advData.roomType) == 2)
                        && isKeyCache && aesKey == null) {
                    result = data[2];
                    txSeq = AuthTxSequence.KEY_SAVE;
                    sendKeySave(keyData.getCo());
                } else {
                    result = data[2];
                    discAndStop();
                }
            } else if ((data[2] == 1) && (20 <= length)) {
                addLog(String.format("onAuthRes: res=%02x", data[4]));
                tempData.setSuccssCount(tempData.getSuccessCount() + 1);
                result = data[4];
                saveNgInfo(data);
                discAndStop();
            } else {
                addLog("onAuthRes:lengthError");
                discAndStop();
            }
        }

        // Reached from onTxEnd once the KEY_SAVE command has been sent; the key is persisted only
        // if aesKey is set.
        protected void onKeySaveEnd() {
            if (aesKey != null) saveAesKey(aesKey);
            discAndStop();
        }
    };

    /**
     * Receive flow: key exchange, the device sends KEY_NOTIFY then KEY_ATT_NOTIFY, the room is
     * checked, the key is echoed back, and a positive result stores it.
     */
    private BaseAlv2Control recvKeyControl = new BaseAlv2Control() {
        private static final int DETECT_RETRY_TIME = 500;

        @Override
        public void onConnect() {
            String mac = getDeviceMac();
            addLog("CONNECTED-PC:" + mac);
            sendKeyExReq();
        }

        @Override
        public void onKeyExAns(byte[] data, int length) {
            // On success nothing is sent; the flow waits for the device's KEY_NOTIFY.
            boolean isSuccess = Alv2Service.this.onKeyExAns(data, length);
            if (!isSuccess) {
                addLog("鍵交換失敗");
                discAndStop();
            }
        }

        @Override
        public void onKeyNotify(byte[] data, int length) {
            // The body after the two-byte header must be at least 220 bytes; a 222-byte packet
            // copies bytes 2 to 221, while a shorter one leaves recvKeyData unchanged.
            if (220 <= (length - 2)) {
                recvKeyData = new byte[220];
                System.arraycopy(data, 2, recvKeyData, 0, recvKeyData.length);

                // 一時データとして保存
                tempData.setTempKey(recvKeyData);
                tempData.save(Alv2Service.this); // 鍵保存ではない
            }
        }

        @Override
        public void onKeyAttNotify(byte[] data, int length) {
            // Same rule for the 120-byte attribute body, e.g. a 122-byte packet.
            if (120 <= (length - 2)) {
                recvAttData = new byte[120];
                System.arraycopy(data, 2, recvAttData, 0, recvAttData.length);
            }

            if ((recvKeyData == null) || (recvAttData == null)) {
                addLog("不正な順序でコマンドを受信");
                discAndStop();
            } else if (checkSaveKey(recvKeyData, recvAttData)) {
                sendKeyDataForVerify();
            } else {
                sendSppCmd((short) 5, null);
                discAndStop();
            }
        }

        @Override
        public void onAuthRes(byte[] data, int length) {
            if ((recvKeyData == null) || (recvAttData == null)) {
                addLog("onAuthRes 不正な順序でコマンドを受診");
                discAndStop();
                return;
            }
            if (length < 3) {
                addLog("onAuthRes 不正なコマンドを受診");
                discAndStop();
                return;
            }
            // A non-zero result byte is only logged; nothing is stored and the method returns.
            if (data[2] != 0) {
                addLog(String.format("onAuthRes ERROR:res=%02x", data[2]));
                return;
            }
            addLog("onAuthRes Success:00");
            // Stores the copy kept in tempData by onKeyNotify together with the attribute data;
            // storeKeyId becomes -1 when saveKeyData refuses.
            storeKeyId = saveKeyData(tempData.getTempKey(), recvAttData);
            result = 0;
            sendMntBroadcast(111, 0);
            // Ends with a delayed disconnect(DETECT_RETRY_TIME) instead of discAndStop.
            disconnect(DETECT_RETRY_TIME);
        }
    };


    /**
     * RSSI flow: key exchange, then one SET_RSSI_NOTIFY carrying setRssiValue; the session ends
     * when that transmission completes.
     */
    private BaseAlv2Control setRssiControl = new BaseAlv2Control() {
        private SetRssiSequence txSeq;

        @Override
        public void onConnect() {
            String mac = getDeviceMac();
            addLog("CONNECTED-PC:" + mac);
            txSeq = SetRssiSequence.KEY_EX_REQ;
            sendKeyExReq();
        }

        @Override
        public void onKeyExAns(byte[] data, int length) {
            boolean isSuccess = Alv2Service.this.onKeyExAns(data, length);
            if (isSuccess) {
                txSeq = SetRssiSequence.SET_RSSI;
                sendSetRssi(setRssiValue);
            } else {
                addLog("鍵交換失敗");
                discAndStop();
            }
        }

        @Override
        public void onTxEnd() {
            switch (txSeq) {
                case SET_RSSI:
                    onTxSetRssiEnd();
                    break;
            }
        }

        protected void onTxSetRssiEnd() {
            // Success is recorded only after onTxEnd confirms the RSSI command was sent.
            result = 0;
            addLog("RSSI設定完了");
            discAndStop();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once per service instance; both the auth and receive flows update it.
        tempData = TempData.get(this);
        result = 0xFE; // デフォルトは異常
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY. Checks run in this order: null intent, serial, scan
        // stop, notification, action setup, then Bluetooth start.
        if (intent == null) {
            discAndStop();
            return START_NOT_STICKY;
        }

        String serial = intent.getStringExtra(EXT_SERIAL);
        // The serial check also applies to the scan-stop action.
        if (!Alv2Utility.checkSerial(serial)) {
            discAndStop();
            return START_NOT_STICKY;
        }

        if ("action_scan_stop".equals(intent.getAction())) {
            // Scan stop comes from the notification's PendingIntent; it is ignored while already
            // disconnecting or stopping, so an earlier result is kept.
            if ((sppStatus != SppStatus.WAIT_DISC) && (sppStatus != SppStatus.WAIT_STOP)) {
                stopScan();
                result = 0xFC; // ユーザにより中止
                discAndStop();
            }
            return START_NOT_STICKY;
        }

        setNotification();

        // Stays 1000 only when no action branch below sets the scan timeout.
        int timeout = 1000;
        if (ACTION_AUTH.equals(intent.getAction())) {
            // Each branch configures only when idle; a command arriving mid-session leaves control
            // and its parameters untouched.
            if (sppStatus == SppStatus.DISC) {
                // 鍵データ準備
                keyData = (SendAlv2Key) loadKeyData(intent.getLongExtra(EXT_KEY_ID, -1));
                if (keyData == null) {
                    addLog("鍵データがありません");
                    result = 0xFB;
                    discAndStop();
                    return START_NOT_STICKY;
                }

                control = authControl;
                rssiTh = intent.getIntExtra("ext_rssi_th", -70);
                commonRssiTh = intent.getIntExtra("ext_common_rssi_th", -65);
                timeout = intent.getIntExtra("ext_scan_timeout", 10000);
                isKeyCache = intent.getBooleanExtra(EXT_KEY_CACHE, true);
                // filterMac and txMinInterval are superclass fields; the auth flow uses interval 0
                // and the receive flow 60.
                filterMac = intent.getStringArrayExtra("ext_filter_mac");
                txMinInterval = 0;

                addLog(String.format(Locale.US, "scan_auth room=%d",
                        keyData.getRoom()));
            }

        } else if (Alv2Service.ACTION_RECV.equals(intent.getAction())) {
            if (sppStatus == SppStatus.DISC) {
                control = recvKeyControl;
                rssiTh = intent.getIntExtra("ext_rssi_th", -70);
                timeout = intent.getIntExtra("ext_scan_timeout", 10000);
                recvRoom = intent.getLongExtra(EXT_RECV_ROOM, -1);
                txMinInterval = 60;

                addLog(String.format(Locale.US, "scan_recv room=%d",
                        recvRoom));
            }
        } else if (Alv2Service.ACTION_SET_RSSI.equals(intent.getAction())) {
            if (sppStatus == SppStatus.DISC) {
                control = setRssiControl;
                rssiTh = intent.getIntExtra("ext_rssi_th", -70);
                commonRssiTh = intent.getIntExtra("ext_common_rssi_th", -65);
                timeout = intent.getIntExtra("ext_scan_timeout", 10000);
                setRssiValue = intent.getByteExtra(EXT_SET_RSSI, (byte)0);
            }
        }

        // Bluetooth is started only when idle; an initBt failure sets 0xFD, while a failed scan
        // start keeps the current result.
        if (sppStatus == SppStatus.DISC) {
            if (!initBt()) {
                result = 0xFD; // BLE異常
                discAndStop();
            } else if(!scanStart(timeout)) {
                // スキャンに失敗
                addLog("スキャンの開始に失敗しました");
                discAndStop();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Builds the foreground notification; tapping it fires a one-shot PendingIntent (request code
     * 100) that sends this service action_scan_stop.
     */
    private void setNotification() {
        Intent i = new Intent(this, Alv2Service.class);
        i.setAction("action_scan_stop");
        int flag = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 31) {
            //noinspection SpellCheckingInspection
            flag += 0x04000000; // PendingIntent.FLAG_IMMUTABLE
        }
        PendingIntent pi = PendingIntent.getService(this, 100, i, flag);

        NotificationManager nm =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder bd = new Notification.Builder(this);
        bd.setSmallIcon(android.R.drawable.ic_menu_search);
        bd.setContentTitle(getNotifyTitle());
        bd.setContentText(getNotifyText());
        bd.setContentIntent(pi);

        // Channels exist only from API 26, so older builds use the builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    CH_ID,
                    getNotifyTitle(),
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(ch);
            bd.setChannelId(CH_ID);
        }

        startForeground(CODE_SCAN, bd.build());
    }

    /**
     * Protected so a subclass can supply its own notification text.
     */
    protected String getNotifyTitle() {
        return getString(R.string.ble_notify_title);
    }

    protected String getNotifyText() {
        return getString(R.string.ble_notify_message);
    }

    @Override
    protected void onRecvComplete(byte type, byte[] data, int length) {
        addLog(String.format("受信:%02x:%s", type, Utility.byteToHex(data, 0, length)));
        switch (type) {
            case 0:
                onRecvMan(data, length);
                break;
            case 1:
                onRecvCrypt(data, length);
                break;
            case 2:
                onAlv2Data(data, length);
                break;
        }
    }

    @Override
    protected void onSppConnected() {
        control.onConnect();
    }

    /**
     * Turns the final state into one broadcast per session. Receive flow: a leftover 0xFE becomes
     * 249 only if no advertisement was seen. RSSI flow: any leftover 0xFE becomes 249. Auth flow:
     * with an advertisement its MAC and room are sent; otherwise scanResult 0 gives 249, 1 gives
     * 250, and other values keep 0xFE.
     */
    @Override
    protected void onSppDisconnected() {
        if (control == recvKeyControl) {
            // 何等かの拒否はあるが、アドバタイズ未受信とする
            if ((result == 0xFE) && (advData == null)) result = 249;
            sendBroadcastRecvKeyId(result, storeKeyId);
        } else if (control == setRssiControl) {
            // 何等かの拒否はあるが、アドバタイズ未受信とする
            if (result == 0xFE) result = 249;
            sendBroadcast(102, result);
        } else {
            if (advData != null) {
                sendBroadcastAuthRes(advData.mac, 100,
                        result, advData.roomNo, advData.roomType);
            } else {
                // スキャン結果に応じて結果コードを設定
                if (result == 0xFE) {
                    switch (scanResult) {
                        case 0:
                            result = 249;
                            break;
                        case 1:
                            result = 250;
                            break;
                    }
                }
                sendBroadcastAuthRes("", 100, result, 0, 0);
            }
        }
    }

    @Override
    protected void onSppTxEnd() {
        control.onTxEnd();
    }

    protected void onRecvCrypt(byte[] data, int length) {
        // data[0] identifies the crypto reply: 2 is the key-exchange answer and 5 the key-load
        // answer; other values are dropped.
        switch (data[0]) {
            case 2:
                control.onKeyExAns(data, length);
                break;
            case 5:
                control.onKeyLoadAns(data, length);
                break;
        }
    }

    /**
     * The database is closed in finally even if find throws; onStartCommand treats a null return
     * as no key.
     */
    public Alv2Key loadKeyData(long id) {
        Alv2Key key;

        Alv2KeyDb db = new Alv2KeyDb(this);
        try {
            SQLiteDatabase dbr = db.getReadableDatabase();
            key = SendAlv2Key.find(dbr, id);
        } finally {
            db.close();
        }
        return key;
    }

    protected void onAlv2Data(byte[] data, int length) {
        if (data.length < 2) {
            addLog("データ異常");
            discAndStop();
            return;
        }

        // Reading the short consumes bytes 0 and 1, so the bb.get() in the result case logs byte
        // 2, the same byte onAuthRes checks.
        ByteBuffer bb = ByteBuffer.wrap(data, 0, length);
        switch (bb.getShort()) {
            case LockCmd.KEY_NOTIFY:
                addLog("受信:キー情報通知");
                control.onKeyNotify(data, length);
                break;
            case LockCmd.KEY_ATT_NOTIFY:
                addLog("受信:キー付属情報通知");
                control.onKeyAttNotify(data, length);
                break;
            case LockCmd.AUDIT_REQ:
                addLog("受信:オーディット書込み要求");
                control.onAuditReq(data, length);
                break;
            case LockCmd.AUTH_RES_NOTIFY:
                addLog("受信:有効判定結果通知:" + bb.get());
                control.onAuthRes(data, length);
                break;
            default:
                addLog("受信:未対応のコマンド:");
                break;
        }
    }

    /**
     * 鍵データ送信
     */
    public void sendKeyData() {
        // 222 bytes = 2-byte header + 220-byte body, matching the 220 bytes onKeyNotify expects;
        // the four parts must total at most 220 bytes, since a smaller total is zero-padded and a
        // larger one throws BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(222);
        bb.putShort(LockCmd.KEY_NOTIFY);

        bb.put(keyData.getBasic());
        bb.put(keyData.getExt1());
        bb.put(keyData.getExt2());
        bb.put(keyData.getFree());

        addLog("送信:カードデータ");
        sendData(bb.array(), (byte) 3, 1500);
    }

    /**
     * 鍵データ送信
     */
    public void sendKeyDataForVerify() {
        ByteBuffer bb = ByteBuffer.allocate(222);
        bb.putShort(LockCmd.KEY_NOTIFY);

        // A 220-byte temporary key fills the buffer exactly.
        bb.put(tempData.getTempKey());

        addLog("送信:カードデータVERIFY");
        sendData(bb.array(), (byte) 3, 2000);
    }

    /**
     * Apart from the pos field, the fixed layout takes 90 of the 138 bytes: header 2, room 4, five
     * room2 slots 20, two times 16, tz 2, name 30 and NG block 16.
     */
    public void sendKeyAttDataForApi() {
        int room2_0, room2_1, room2_2, room2_3, room2_4;
        byte[] keyNameByte;
        ByteBuffer bb = ByteBuffer.allocate(138);
        bb.putShort(LockCmd.KEY_ATT_NOTIFY);
        bb.put(keyData.getPos());
        bb.putInt((int) keyData.getRoom());
        // Up to five room2 entries are sent; a missing list or entry gives 0, entries beyond the
        // fifth are left out, and each long is narrowed to int.
        room2_0 = ((keyData.getRoom2() != null) && (keyData.getRoom2().size() >= 1))?
                (int)((long) keyData.getRoom2().get(0)): 0;
        bb.putInt(room2_0);
        room2_1 = ((keyData.getRoom2() != null) && (keyData.getRoom2().size() >= 2))?
                (int)((long) keyData.getRoom2().get(1)): 0;
        bb.putInt(room2_1);
        room2_2 = ((keyData.getRoom2() != null) && (keyData.getRoom2().size() >= 3))?
                (int)((long) keyData.getRoom2().get(2)): 0;
        bb.putInt(room2_2);
        room2_3 = ((keyData.getRoom2() != null) && (keyData.getRoom2().size() >= 4))?
                (int)((long) keyData.getRoom2().get(3)): 0;
        bb.putInt(room2_3);
        room2_4 = ((keyData.getRoom2() != null) && (keyData.getRoom2().size() >= 5))?
                (int)((long) keyData.getRoom2().get(4)): 0;
        bb.putInt(room2_4);
        // Check-in and check-out are sent as epoch milliseconds.
        bb.putLong(keyData.getCi().getTime());
        bb.putLong(keyData.getCo().getTime());
        bb.putShort((short) keyData.getTz());

        keyNameByte = keyData.getKeyName().getBytes(Charset.forName("UTF-8"));
        // The name field is always 30 bytes: a 6-byte name is followed by 24 zero bytes, and a
        // longer one is cut at 30.
        if (keyNameByte.length >= 30) {
            bb.put(keyNameByte, 0, 30);
        } else {
            bb.put(keyNameByte);
            bb.put(new byte[30 - keyNameByte.length]);
        }

        NgInfo ngInfo = NgInfo.get(this);
        // Error details saved by saveNgInfo after an earlier NG result are attached; with no
        // error, 16 zero bytes keep the layout fixed.
        if (ngInfo != null && ngInfo.getError() != 0) {
            bb.putInt((int)ngInfo.getRoom());
            bb.put((byte)ngInfo.getError());
            bb.put((byte)ngInfo.getRoomType());
            bb.put((byte)ngInfo.getSpNo());
            bb.put((byte)ngInfo.getBattery());
            bb.putLong(ngInfo.getDate().getTime());
        } else {
            bb.putInt(0);
            bb.put((byte)0);
            bb.put((byte)0);
            bb.put((byte)0);
            bb.put((byte)0);
            bb.putLong(0);
        }

        addLog("送信:ATTデータ");
        sendData(bb.array(), (byte) 3, 2000);
    }

    /** オーディット応答送信 */
    public void sendAuditRes(boolean successFlag) {
        ByteBuffer bb = ByteBuffer.allocate(3);
        bb.putShort(LockCmd.AUDIT_ANS);
        // 0 means the audit was stored and 1 means it failed.
        bb.put((byte)(successFlag ? 0 : 1));
        addLog("送信:オーディット応答");
        sendData(bb.array(), (byte) 3, 200);
    }

    /** RSSI設定値送信 */
    public boolean sendSetRssi(byte rssi) {
        ByteBuffer bb = ByteBuffer.allocate(3);
        bb.putShort(LockCmd.SET_RSSI_NOTIFY);
        bb.put(rssi);
        addLog("送信:RSSI閾値");
        sendData(bb.array(), (byte) 3, 200);
        // Always returns true.
        return true;
    }

    /**
     * 鍵の保存
     */
    public long saveKeyData(byte[] ekey, byte[] attData) {
        List<Alv2Key> list;
        Alv2Key newKey = new Alv2Key(ekey, attData);

        Alv2KeyDb db = new Alv2KeyDb(this);
        try {
            SQLiteDatabase dbw = db.getWritableDatabase();
            if (newKey.getRoom() == 0) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Clearing first leaves seconds and milliseconds at zero.
                cal.clear();
                cal.set(2099, 11, 31, 23, 59);
                newKey.setCo(cal.getTime());
                Alv2Key.deleteAll(dbw);
                return newKey.insert(dbw);
            } else {
                boolean hasSystemKey = false;
                list = Alv2Key.list(dbw);
                for (Alv2Key key : list) {
                    if (key.getRoom() == 0) {
                        hasSystemKey = true;
                        break;
                    }
                }
                if (hasSystemKey) return -1;
                return newKey.insert(dbw);
            }
        } finally {
            db.close();
        }
    }

    /**
     * 受信した鍵の室番を確認
     */
    public boolean checkSaveKey(byte[] ekey, byte[] attData) {
        // Parses the key only to read its room; on a mismatch it also sets result as a side
        // effect.
        Alv2Key newKey = new Alv2Key(ekey, attData);

        if (newKey.getRoom() != recvRoom) {
            result = 0xFE;
            return false;
        }

        return true;
    }

    /** 有効判定時に受信したエラー情報を保存 */
    public void saveNgInfo(byte[] data) {
        byte[] ng = new byte[16];
        // Copies bytes 4 to 19; callers must pass at least 20 bytes.
        System.arraycopy(data, 4, ng, 0, 16);

        NgInfo ngInfo = NgInfo.get(this);
        ngInfo.set(ng);
        ngInfo.save(this);

        addLog(String.format(Locale.US, "error:%02x roomType=%d spNo=%d batt=%d date=%s, room=%d",
                ngInfo.getError(), ngInfo.getRoomType(), ngInfo.getSpNo(),
                ngInfo.getBattery(), df.format(ngInfo.getDate()), ngInfo.getRoom()));
    }

    /**
     * Shared formatter for log lines, using the default locale and time zone.
     */
    private static DateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");

    /** オーディットデータ保存 */
    public boolean saveAuditInfo(byte[] data) {
        LogDb logDb = new LogDb(this);
        try {
            logDb.openWrite();
            byte[] inf = new byte[8];
            // Needs at least 12 bytes; a shorter array throws, which the catch turns into false
            // and so an audit answer of 1.
            System.arraycopy(data, 4, inf, 0, 8);
            AuditLog audit = new AuditLog(inf);
            addLog(String.format(Locale.US, "date=%s roomType=%d, room=%d, batt=%d",
                    df.format(audit.getDate()), audit.getRoomType(),
                    audit.getRoom(), audit.getBattery()));
            audit.insert(logDb.getDb());
        } catch (Exception e) {
            addLog(Log.getStackTraceString(e));
            return false;
        } finally {
            logDb.close();
        }
        return true;
    }

    /**
     * アドバタイズの絞り込み・優先順位判別
     */
    @Override
    protected MiwaSppAdv getAcceptADV(byte[] adData, int recvRssi) {
        MiwaSppAdv adv = super.getAcceptADV(adData, recvRssi);
        if (adv != null) {
            String msg = String.format(Locale.ROOT,
                    "ADV:roomType=%d, room=%d, rssi_offset=%d, recvRssi=%d",
                    adv.roomType, adv.roomNo, adv.rssiOffset, recvRssi);
            Log.d(TAG, msg);
            addLog(msg);

            addLog(String.format(Locale.US, "rssiTh:%d, commonRssiTh:%d", rssiTh, commonRssiTh));

            // 受信時のチェック
            if (control == recvKeyControl) {
                if (adv.rssiOffset + rssiTh <= recvRssi) {
                    if ((Alv2Key.RoomType.getType(adv.roomType) == 255) && (adv.roomNo == recvRoom)) {
                        return adv;
                    }
                }

            } else if (this.control == setRssiControl) {
                if (adv.rssiOffset + rssiTh <= recvRssi) {
                    if (Alv2Key.RoomType.getType(adv.roomType) != 255) {
                        return adv; // setRssiはvendorは対象外
                    }
                }

            } else {
                // Types other than 2 and raw 250 are accepted unless the raw type is 255, using
                // commonRssiTh when the raw type is 0.
                if ((Alv2Key.RoomType.getType(adv.roomType) != 2) &&
                        (adv.roomType != 250)) {
                    // 共用とビジネスは部屋タイプ=0
                    if (adv.roomType != 255) {
                        int th = (adv.roomType == 0) ? commonRssiTh : rssiTh;
                        if (adv.rssiOffset + th <= recvRssi) {
                            scanResult = 2;
                            return adv;
                        }
                    }
                    // 部屋タイプ=null と vendorは空部屋 ×
                } else {
                    // 個人,vendor
                    if (adv.rssiOffset + rssiTh <= recvRssi) {
                        // 室番チェック
                        boolean flag = false;
                        // For raw 250 the key's room must be non-zero and equal. Otherwise room 0
                        // matches any room, and so does an equal room or any room2 entry; e.g. key
                        // room 101 with room2 [102] accepts an advertisement for 102.
                        if (adv.roomType == 250) {
                            if ((keyData.getRoom() != 0) &&
                                    (keyData.getRoom() == adv.roomNo)) flag = true;
                        } else {
                            if ((keyData.getRoom() == 0) ||
                                    (keyData.getRoom() == adv.roomNo)) flag = true;
                            else {
                                for (long r2 : keyData.getRoom2()) {
                                    if (r2 == adv.roomNo) flag = true;
                                }
                            }
                        }

                        if (flag) {
                            scanResult = 2;
                            return adv; // その他の鍵では空部屋○
                        } else {
                            // Records a room mismatch with enough signal; onSppDisconnected maps
                            // this to 250 if nothing is accepted.
                            scanResult = 1;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 認証結果を通知
     */
    private void sendBroadcastAuthRes(String btMac, int notifyType, int res,
                                      long unlockRoom, int unlockRoomType) {
        addLog(String.format("sendBroadcast res=%02x", res));

        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", notifyType);
        intent.putExtra("ext_result", res);
        intent.putExtra("ext_unlock_room", unlockRoom);
        intent.putExtra("ext_unlock_room_type", unlockRoomType);
        intent.putExtra("ext_bt_max", btMac);

        sendBroadcast(intent);
    }

    /** 鍵受信結果を通知 */
    @SuppressWarnings("SameParameterValue")
    private void sendBroadcastRecvKeyId(int res, long keyId) {
        addLog(String.format("sendBroadcastRecvKeyId res=%02x", res));

        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", 101);
        intent.putExtra("ext_result", res);
        intent.putExtra("ext_key_id", keyId);

        sendBroadcast(intent);
    }
}
