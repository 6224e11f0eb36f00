/*
 * Runs a Bluetooth LE client that scans for advertisements carrying a custom service and a
 * manufacturer record, connects to the first one that passes its filters, and enables
 * notifications on its TX characteristic. It then exchanges framed packets by writing to the RX
 * characteristic. One sppStatus value drives the whole session. Scan callbacks, GATT callbacks and
 * a 20 ms Timer all read and change it, and the timer enforces per-state timeouts and retries
 * using startProc as the reference time. Outgoing payloads are split into a 16-byte first frame
 * and 19-byte continuation frames, confirmed by ACK/NAK command packets, while incoming frames are
 * reassembled into recvBuffer. An ECDH key exchange supplies the AES-CBC key used for ENC packets,
 * and protected hooks let subclasses react to connection, received data and completed sends.
 */
package com.zallania.alv2core.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zallania.alv2core.data.AesKey;
import com.zallania.alv2core.data.Alv2KeyDb;
import com.zallania.alv2core.data.BleLog;
import com.zallania.alv2core.data.TempData;
import com.zenralia.UEccUtility;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements LeScanCallback so onLeScan receives raw scan records while startLeScan is active; the
 * same instance is handed to stopLeScan to end that scan.
 */
public class MiwaSppService extends Service implements BluetoothAdapter.LeScanCallback {
	protected static final String TAG = "MiwaSppService";
    /**
     * Shared cap for the single retry counter used by discovery, CCCD writes, TX resends and RX
     * NAKs; because each check is retry++ < RETRY_MAX, ten retries happen (retry 0..9) before
     * giving up.
     */
    private static final int RETRY_MAX = 10;
    private static final int ANDROID_M_API_LEVEL = 23;

	/**
	 * TX is the characteristic the peer notifies on (enabled in updateCccd); RX is the one this
	 * side writes frames and commands to.
	 */
	private static final UUID MIWA_SPP_SV = UUID.fromString("3a1f0001-6b5e-4e2c-9a77-4d4957410002");
	private static final UUID MIWA_SPP_TX = UUID.fromString("3a1f0002-6b5e-4e2c-9a77-4d4957410002");
	private static final UUID MIWA_SPP_RX = UUID.fromString("3a1f0003-6b5e-4e2c-9a77-4d4957410002");
	/**
	 * Standard Client Characteristic Configuration Descriptor; writing ENABLE_NOTIFICATION_VALUE
	 * to it turns on TX notifications at the peer.
	 */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	public static final String EXT_SCAN_TIMEOUT = "ext_scan_timeout";
	public static final String EXT_FILTER_MAC = "ext_filter_mac";
	public static final String EXT_COMMON_RSSI_TH = "ext_common_rssi_th";
	public static final String EXT_RESULT = "ext_result";
	public static final String EXT_NOTIFY_TYPE = "ext_notify_type";
	public static final String EXT_RSSI = "ext_rssi";
	public static final String EXT_BT_MAC = "ext_bt_max";
	public static final String EXT_RSSI_TH = "ext_rssi_th";
	/**
	 * ACTION_MNT_NOTIFY is sent by sendRssiBroadcast and sendMntBroadcast, ACTION_NOTIFY by
	 * sendBroadcast(int, int); both carry EXT_NOTIFY_TYPE.
	 */
	public static final String ACTION_MNT_NOTIFY = "com.zallania.miwasppservice.action_mnt_notify";
	public static final String ACTION_NOTIFY = "com.zallania.miwasppservice.action_notify";
	public static final String ACTION_SCAN_STOP = "action_scan_stop";
	public static final String EXT_UNLOCK_ROOM_TYPE = "ext_unlock_room_type";
	public static final String EXT_UNLOCK_ROOM  = "ext_unlock_room"; 	
	/**
	 * AD structure lengths counting the type byte: 17 = type + one 16-byte UUID, 7 = type + room
	 * type (1) + room number (4) + RSSI offset (1).
	 */
	private static final int UUID128_ADV_LENGTH = 17;
	private static final int SPP_ADV_LENGTH = 7;


	
	/**
	 * TX pacing: 0 means onCharacteristicWrite sends the next frame as soon as the previous write
	 * completes; a non-zero value such as 60 leaves it to the timer's TX case, which waits that
	 * many ms after startProc.
	 */
	protected static final int TX_MIN_INTERVAL_AUTH = 0;
	protected static final int TX_MIN_INTERVAL_RECV = 60;
	
	public static class ScanResult {
		public static final int NOT_DETECT = 0;
		public static final int UNMATCH_ROOM_NO = 1;
		public static final int DETECTED = 2;
	}
	protected static final int DEF_RSSI_TH = -100;
	/**
	 * Millisecond limits the timer compares with time since startProc; WAIT_SEND is instead
	 * measured from lastDataSend.
	 */
	public static class Timeout {
		public static final int CONNECT = 7000;
		public static final int SV_TIMEOUT = 4000;
		public static final int RX_CMD = 300;
		public static final int SCAN = 10000;
		public static final int DEFAULT = 200;
		private static final int UPDATE_CCCD = 2000;
		private static final int WAIT_SEND = 80;	
		public static final int AUTH_KEY_DATA = 1500;
		public static final int VERIFY_KEY_DATA = 2000;
		public static final int INIT_GATT = 2500;
	}
	/**
	 * Reason bytes carried in NAK payloads; this class only sends DATA_SIZE and only interprets
	 * SEQUENCE, in onRecvMan.
	 */
	public static class NakCode {
		public static final byte DATA_INVALID = 6;
		public static final byte DATA_SIZE = 5;
		public static final byte STATUS = 1;
		public static final byte SEQUENCE = 2;
		public static final byte TIMEOUT = 3;
		public static final byte NO_KEYEX = 4;
	}

	/**
	 * Second byte of a first frame. MAN packets must fit in one frame and skip reassembly, ENC
	 * packets are a 16-byte IV followed by AES-CBC ciphertext, and CRYPT carries key-exchange
	 * messages.
	 */
	public static class PduType {
		public static final byte CRYPT = 1;
		public static final byte MAN = 0;
		public static final byte RAW = 2;		
		public static final byte UNKNOWN = -1;
		public static final byte ENC = 3;
	}
	/**
	 * Command codes written big-endian into the two bytes after the 4-byte header by sendSppCmd
	 * and read back in onRecvMan.
	 */
	public static class SppCmd {
		public static final short ACK = 6;
		public static final short KILL = 5;
		public static final short DATA_MAX = (short)-1;
		public static final short NAK = 0x15;
	}
	/**
	 * First byte of CRYPT payloads built by sendKeyExReq, sendKeySave and sendKeyLoadReq, and of
	 * the answers parsed by onKeyExAns and onKeyLoadAns.
	 */
	public static class CryptCmd {
		public static final byte KEY_EX_REQ = 1;
		public static final byte KEY_EX_ANS = 2;
		public static final byte KEY_SAVE_NOTIFY = 3;
		public static final byte KEY_LOAD_REQ = 4;
		public static final byte KEY_LOAD_ANS = 5;

	}
	
	/**
	 * Values decoded from the manufacturer-specific AD structure by getAcceptADV; mac is filled in
	 * later by onLeScan from the device.
	 */
	public static class MiwaSppAdv {

		public long roomNo;
		public String mac;
		public int roomType;
		public byte rssiOffset;
	}
	/**
	 * Static, so shared across service instances in the process: onLeScan ignores an advertisement
	 * for lastRoomNo until 10 s after lastAuthTime.
	 */
	private static final int AUTH_INTERVAL = 10000;
	protected static long lastRoomNo = -1;
	protected static Date lastAuthTime = new Date(0);

	private static final int BUFFER_MAX = 256;
	
	private static final int  AES_KEY_LENGTH = 16;

	private static final int CONN_TIMER_INTERVAL = 20;
	
	/**
	 * A first frame holds a 4-byte header and up to 16 payload bytes, each later frame a 1-byte
	 * sequence and up to 19 bytes; 282 = 16 + 14 × 19 is the largest declared length accepted, and
	 * recvBuffer is sized to it.
	 */
	private static final int SPP_LENGTH_MAX = 282;
	private static final int SPP_FRAME0_LENGTH = 16;
	private static final int SPP_FRAME1_LENGTH = 19;
		
	

	protected int scanResult;
	/**
	 * Reference time for every state timeout in the timer; each transition that starts a new wait
	 * resets it.
	 */
	protected Date startProc;
	protected SppStatus sppStatus;
	private Timer conWaitTimer;
	protected String[] filterMac;
	/**
	 * True from a frame write until its onCharacteristicWrite, so the paced TX path in the timer
	 * never issues a second write while one is pending.
	 */
	private boolean sending;
	/**
	 * Completion time of the last write to RX, used to keep at least 80 ms between the end of one
	 * write and the start of a new packet.
	 */
	protected Date lastDataSend;
	/**
	 * Chooses the write type for command packets in sendSppCmd; initSpp resets it to false (write
	 * without response) for each connection.
	 */
	protected boolean isWriteRes;
	private Cipher aes;
	private byte[] sendBuffer;
	private byte[] recvBuffer;
	private byte[] ecdhPriKey;
	/**
	 * Highest continuation frame index accepted in the current inbound packet; frame n may only
	 * follow n - 1.
	 */
	private int recvSequence;
	/**
	 * Index of the next frame _sendData writes: 0 is the header frame, n ≥ 1 covers sendBuffer
	 * from 16 + (n - 1) × 19.
	 */
	private int sendSequence;
	private int scanTimeout;
	private byte sendPduType;
	private byte recvPduType;
	private int recvLength;
	/**
	 * Time allowed in TX_END for the peer's ACK before the whole packet is resent; taken from the
	 * sendData argument.
	 */
	private int sendTimeout;
	protected byte[] encKey;

	
	protected AesKey aesKey;

	private int waitDiscTimeout;
	
	/**
	 * Set only after a key is derived (onKeyExAns) or verified (onKeyLoadAns); sendData refuses
	 * ENC packets while it is false.
	 */
	protected boolean encEnable;

	protected boolean received;

	protected int txMinInterval;

	/**
	 * Source of a fresh random IV for every ENC packet, sent in front of the ciphertext.
	 */
	private final SecureRandom ivRandom = new SecureRandom();

	private BluetoothAdapter btAdapter;
	private BluetoothManager btManager;
	protected int retry;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic chTx;
	private BluetoothGattCharacteristic chRx;
	private BluetoothGattDescriptor descCccd;

	protected Handler handler;
	protected UEccUtility uecc = new UEccUtility();
	protected ArrayList<BleLog> logList;
	protected MiwaSppAdv advData;
	protected TempData tempData;

	 


	/**
	 * Prepares state for a session; Bluetooth objects are not obtained here, so initBt must
	 * succeed before scanStart, which uses btAdapter. Failures are logged rather than thrown.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			handler = new Handler();
			aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			logList = new ArrayList<BleLog>();
			tempData = TempData.get( this );
			tempData.setLogList(logList);
			sppStatus = SppStatus.DISC;
			startProc = new Date();			
			retry = 0;			
			lastDataSend = new Date();
			txMinInterval = TX_MIN_INTERVAL_AUTH;
		} catch (Exception e) {
			addLog(Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns true without acting when the state is not DISC, so repeated calls during a session
	 * are ignored; otherwise starts an unfiltered LE scan plus the polling timer, which ends the
	 * scan after scanTimeout ms.
	 */
	public boolean scanStart(int scanTimeout) {
		if (sppStatus != SppStatus.DISC)
			return true;
		addLog("スキャン開始");
		this.scanTimeout = scanTimeout;
		scanResult = ScanResult.NOT_DETECT;
		startProc = new Date();
		setSppStatus(SppStatus.SCAN);
		if(btAdapter.startLeScan(null, this)) {
			setConWaitTimer();	
		} else {
			// If the adapter refuses to scan, the state returns to DISC and no timer is started.
			setSppStatus(SppStatus.DISC);
			addLog("初期化異常：停止しました");		
			return false;
		}

		return true;
	}

	/**
	 * Polls every 20 ms on the Timer's own thread and, depending on sppStatus, retries, advances
	 * or tears down; each call creates and starts a new Timer.
	 */
	public void setConWaitTimer() {
		conWaitTimer = new Timer();
		conWaitTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Date curr = new Date();
				switch (sppStatus) {
				case SCAN:
					// stopScan first sets DISC, so the following discAndStop takes its stopSelf
					// branch instead of disconnecting.
					if (scanTimeout < curr.getTime()- startProc.getTime()) {
						addLog("scan timeout");
						stopScan();
						discAndStop();
					}
					break;

				case WAIT_CONNECT:
					if (Timeout.CONNECT < curr.getTime()- startProc.getTime()) {
						addLog("connect timeout");
						discAndStop();
					}
					break;
					
				case INIT_GATT:					
					// Discovery that gives no answer within 2.5 s is requested again with a fresh
					// startProc, up to RETRY_MAX times.
					if (Timeout.INIT_GATT < curr.getTime()- startProc.getTime()) {
						if (retry++ < RETRY_MAX) {
							addLog("DISCOVER RETRY:" + retry);
							startProc = new Date();
							gatt.discoverServices();
						} else {
							addLog("discover retry over");
							discAndStop();
						}						
					}
					break;
					
				
				case WAIT_UPDATE_CCCD:
					if (Timeout.UPDATE_CCCD < curr.getTime()- startProc.getTime()) {
						addLog("update cccd failed");
						discAndStop();
					}
					break;
					
				case TX_END:
					// No ACK within sendTimeout: the whole packet is resent from frame 0, counted
					// against RETRY_MAX.
					if (sendTimeout < curr.getTime()- startProc.getTime()) {
						if (retry++ < RETRY_MAX) {
							addLog("TX RETRY:" + retry);
							startProc = new Date();
							sendSequence = 0;
							setSppStatus(SppStatus.TX);
							_sendData();							
						} else {						
							addLog("ack timeout");
							discAndStop();
						}
					}
					break;
					
				case RX:
					// retry or timeout
					if (Timeout.RX_CMD < curr.getTime()- startProc.getTime()) {
						// rx retry
						startProc = new Date();
						if (retry++ < RETRY_MAX) {
							addLog("RX timeout RETRY:" + retry);
							sendSppCmd(SppCmd.NAK, new byte[0]);
						} else {						
							addLog("rx retry over");
							discAndStop();
						}
					}
					break;
					
				case WAIT_STOP:
					// The disconnect callback normally stops the service; this is the fallback
					// when it never arrives, and it also ends the timer.
					if (4000 < curr.getTime()- startProc.getTime()) {
						addLog("disconnect timeout");
						conWaitTimer.cancel();
						stopSelf();
					}
					break;
					
				case WAIT_TX:
					// Deferred start from sendData: the first frame goes out once more than 80 ms
					// have passed since the last write completed.
					if (Timeout.WAIT_SEND < curr.getTime()- lastDataSend.getTime()) {
						sendSequence = 0;
						startProc = new Date();
						setSppStatus(SppStatus.TX);
						_sendData();
					}
					break;
				case WAIT_DISC:
					// Entered through disconnect(int); once waitDiscTimeout ms pass, the real
					// disconnect begins.
					if (waitDiscTimeout < curr.getTime()- startProc.getTime()) {
						addLog("wait disc timeout");
						disconnect();
					}
					break;
				case TX:
					// Only used when pacing is on; with 0 the write-complete callback drives the
					// frames instead.
					if (txMinInterval != 0) {
						if (txMinInterval < curr.getTime() - startProc.getTime()) {
							// Frames remain while the next frame's start offset is below the
							// buffer length: with 40 bytes, sendSequence 2 gives 16 + 19 = 35 < 40
							// so frame 2 is sent, while sendSequence 3 gives 54 and nothing more
							// is sent.
							if (!sending && (sendSequence - 1) * SPP_FRAME1_LENGTH 
									+ SPP_FRAME0_LENGTH < sendBuffer.length)
								_sendData();
						}
					}
					break;
					
				default:
					// States without their own case, such as IDLE and RX_END, are bounded by 4 s
					// since startProc, so a connection with no traffic is torn down.
					if (Timeout.SV_TIMEOUT < curr.getTime()- startProc.getTime()) {
						addLog("sv timeout");
						discAndStop();
					}
				
				}
			}
		}, new Date(), CONN_TIMER_INTERVAL);

	}

	/**
	 * Acts only while scanning; the state is set to DISC before the scan stops.
	 */
	public void stopScan() {
		if (sppStatus == SppStatus.SCAN) {
			setSppStatus(SppStatus.DISC);
			btAdapter.stopLeScan(MiwaSppService.this);			
		}
	}
	
	
	/**
	 * Lazily obtains the manager and adapter and returns false if either is missing or Bluetooth
	 * is off.
	 */
	public boolean initBt() {
		if (btManager == null) {
			btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (btManager == null) {
				addLog("Unable to initialize BluetoothManager.");
				return false;
			}
		}
		if (btAdapter == null) {
			btAdapter = btManager.getAdapter();
			if (btAdapter == null) {
				addLog("Unable to obtain a BluetoothAdapter.");
				return false;
			}
		}

		if (!btAdapter.isEnabled()) {
			addLog("bluetooth adapter is off");
			return false;
		}
		
		// On Android 6 and later LE scanning depends on location services, so setup fails when
		// neither GPS nor network location is enabled.
		if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
			LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
			if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				return false;
			}
		}

		return true;
	}

	
	/**
	 * Moves to WAIT_STOP and asks the stack to disconnect; close and stopSelf follow in
	 * onConnectionStateChange, or the timer stops the service after its WAIT_STOP limit.
	 * Exceptions are swallowed so teardown continues.
	 */
	public void disconnect() {
		startProc = new Date();
		setSppStatus(SppStatus.WAIT_STOP);
		if (gatt != null) {
			try {
				if (chTx != null) {
					gatt.setCharacteristicNotification(chTx, false);
					chTx = null;
				}
				gatt.disconnect();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Only schedules the disconnect: the timer calls disconnect() after waitDiscTimeout ms in
	 * WAIT_DISC, while startProc marks the start of that wait.
	 */
	public void disconnect(int waitDiscTimeout) {
		startProc = new Date();
		this.waitDiscTimeout = waitDiscTimeout;
		setSppStatus(SppStatus.WAIT_DISC);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: the system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Teardown order: end any scan, request a disconnect, run the subclass hook, then cancel the
	 * polling timer.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		addLog("onDestroy");
		stopForeground(true);
		stopScan();
		disconnect();
		onSppDisconnected();
		if(conWaitTimer != null) {
			 try {
				 conWaitTimer.cancel();
			 } catch (Exception e) { }
		}
	}

	protected void onSppDisconnected() {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}

	
	/**
	 * Walks the AD structures, each laid out as [length][type][length - 1 data bytes], and accepts
	 * only records that contain both a single 128-bit UUID entry equal to the service UUID and a
	 * 7-byte manufacturer entry; the RSSI is broadcast only on acceptance.
	 */
	protected MiwaSppAdv getAcceptADV(byte[] scanRecord, int rssi) {
		int ptr = 0;
		MiwaSppAdv adv = null;
	    boolean uuidFound = false;
	    
		while (ptr < scanRecord.length) {
			byte len = scanRecord[ptr++];
			// A zero length byte marks the padding after the last structure.
			if (len == 0)
				break;
			// Type 0x07 is a complete list of 128-bit service UUIDs; ptr points at the type byte,
			// so ptr + len ≤ length means the whole structure is present.
			if (scanRecord[ptr] == 0x07 && len == UUID128_ADV_LENGTH
					&& ptr + len <= scanRecord.length) {
				ptr++;
				ByteBuffer uuidBuffer = ByteBuffer.allocate(16);
				// Advertised UUIDs are least-significant byte first, so read little-endian, bytes
				// 8..15 give the most significant long and bytes 0..7 the least significant.
				uuidBuffer.order(ByteOrder.LITTLE_ENDIAN);
				uuidBuffer.put(scanRecord, ptr, 16);
				UUID uuid = new UUID(uuidBuffer.getLong(8), uuidBuffer.getLong(0));
				if (uuid.equals(MIWA_SPP_SV)) {
					uuidFound = true;
				}
				ptr += 16;
			} else if (scanRecord[ptr] == (byte) 0xff && len == SPP_ADV_LENGTH
					&& ptr + len <= scanRecord.length) {
				ptr++;
				adv = new MiwaSppAdv();
				adv.roomType = Utility.byteToInt(scanRecord[ptr++]);
				adv.roomNo = Utility.byteToInt(scanRecord, ptr, 4);
				ptr += 4;
				adv.rssiOffset = scanRecord[ptr++];
			} else {
				// Any other structure is skipped: from the type byte, len bytes further lands on
				// the next length byte.
				ptr += len;
			}
		}
		if ( !uuidFound || adv == null ) {
			return null;
		}
		sendRssiBroadcast(rssi);
		return adv;
	}

	/**
	 * Builds a fresh callback for each connectGatt; its methods change the same fields the timer
	 * reads.
	 */
	private BluetoothGattCallback getBtGattCallback() {
		return new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
				super.onConnectionStateChange(bluetoothGatt, status, newState);
				addLog(String.format(
						"getBtGattCallback: status=%02x, newStatus=%02x",
						status, newState));
				try {
					if (newState == BluetoothGatt.STATE_CONNECTED) {
						// on connected
						addLog("");
						// The connection is counted even when it is not expected; any connect
						// outside WAIT_CONNECT stops the service.
						tempData.setConnCount(tempData.getConnCount()+1);
						if (sppStatus != SppStatus.WAIT_CONNECT) {
							stopSelf();
							return;
						}
						
						retry = 0;
						startProc = new Date();
						
						// Switches to the GATT object the callback received, so later calls use
						// this connection's GATT.
						gatt = bluetoothGatt;
						setSppStatus(SppStatus.INIT_GATT);
						
						addLog("Discover SV");
						sendMntBroadcast(2, 0);
						gatt.discoverServices();
					} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
						// on disconnect
						addLog("");
						setSppStatus(SppStatus.DISC);
						if (chTx != null) {
							bluetoothGatt.setCharacteristicNotification(chTx, false);
						}
						bluetoothGatt.close();
						gatt = null;
						stopSelf();
					}

				} catch (Exception e) {
					addLog(Log.getStackTraceString(e));				
				} 
		
			}

			// On success takes the service and both characteristics; if any is missing, clears the
			// cached GATT table and tears down. A failed status only logs, so the INIT_GATT timer
			// retries discovery.
			@Override
			public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {

				if (status == BluetoothGatt.GATT_SUCCESS) {
					BluetoothGattService sv = bluetoothGatt.getService(MIWA_SPP_SV);
					if (sv != null) {					
						addLog("サービス検索完了");
						chTx = sv.getCharacteristic(MIWA_SPP_TX);
						chRx = sv.getCharacteristic(MIWA_SPP_RX);

						if (chTx != null && chRx != null) {													
							initSpp();
						} else {
							addLog("TX-RX Characteristics無し");
							refreshDeviceCache(bluetoothGatt);
							discAndStop();
						}
					} else {
						// サービスが無い
						addLog("ACMEサービスなし");
						refreshDeviceCache(bluetoothGatt);
						discAndStop();
					}
				} else {
					addLog("discover失敗");
				}
			}

			// Called for every write to RX, both frames and commands; lastDataSend records it for
			// the 80 ms spacing before the next packet.
			@Override
			public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic,
					int status) {
				lastDataSend = new Date();
				switch (sppStatus) {
				// RX_END follows the ACK written for a complete inbound packet; the state returns
				// to IDLE before delivery so the handler can call sendData, which requires IDLE.
				case RX_END:
					if (status == BluetoothGatt.GATT_SUCCESS) {
						startProc = new Date();
						setSppStatus(SppStatus.IDLE);
						if (recvPduType == PduType.ENC) {
							// 暗号データ
							if ( recvLength - SPP_FRAME0_LENGTH * 2 < 0 ||
									recvLength % SPP_FRAME0_LENGTH != 0) {
								addLog("暗号文:受信データ異常");
								return;
							}
							byte[] iv = new byte[SPP_FRAME0_LENGTH]; 							
							int srcLength = recvLength - SPP_FRAME0_LENGTH; 							
							byte[] src = new byte[srcLength];
							System.arraycopy(recvBuffer, 0, iv, 0, SPP_FRAME0_LENGTH);
							System.arraycopy(recvBuffer, SPP_FRAME0_LENGTH, src, 0, srcLength);
							
							addLog(String.format("",Utility.byteToHex(recvBuffer, 0, recvLength)));
							// The decrypted plaintext is delivered as RAW with its own length; a
							// null result means decryption failed.
							byte[] packet = crypt(false, encKey, iv, src);
							if (packet != null) {
								onRecvComplete(PduType.RAW, packet, packet.length);
							} else {
								addLog("暗号文:復号化失敗");
							}

						} else {					
							onRecvComplete(recvPduType, recvBuffer, recvLength);
						}
					} else {
						addLog("");
					}
					break;

				case TX:					
					// On a failed write the sequence steps back, so the same frame is written
					// again.
					if (status != BluetoothGatt.GATT_SUCCESS) {
						addLog("データ送信失敗：RETRY");						
						sendSequence--;
					}										
					// All frames are out once the next frame's start offset reaches the length:
					// with 30 bytes, after frame 1 sendSequence is 2 and 35 ≥ 30, so TX_END waits
					// for the ACK.
					if ((sendSequence - 1) * SPP_FRAME1_LENGTH 
							+ SPP_FRAME0_LENGTH >= sendBuffer.length) {
						sending = false;
						startProc = new Date();
						setSppStatus(SppStatus.TX_END);
					} else {
						startProc = new Date();
						sending = false;
						// With pacing off the next frame follows at once; otherwise the timer
						// sends it later.
						if (txMinInterval == TX_MIN_INTERVAL_AUTH) 
							_sendData();													
					}					
					
					break;
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt bluetoothGatt,
					BluetoothGattCharacteristic characteristic) {
				addLog("notify:" + Utility.byteToHex(characteristic.getValue()));
				onRecv(characteristic.getValue());
			}

			// Only acts in WAIT_UPDATE_CCCD. Success means notifications are on, the link becomes
			// IDLE and onSppConnected runs; failure clears the cache and rewrites the descriptor
			// until retry, zeroed in initSpp, exceeds the cap.
			@Override
			public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
				if (sppStatus == SppStatus.WAIT_UPDATE_CCCD) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						setSppStatus(SppStatus.IDLE);
						onSppConnected();				
					} else {
						if (retry++ < RETRY_MAX) {
							refreshDeviceCache(bluetoothGatt);
							updateCccd();
						} else {
							addLog("update cccd retry over");
							discAndStop();
						}
					}
				}
				
			}
	
		};
	}

	/**
	 * Allocates fresh buffers for each connection and starts the CCCD write. Without the
	 * descriptor it clears the cache and rediscovers, which re-enters initSpp through
	 * onServicesDiscovered while retry keeps counting.
	 */
	private void initSpp() {
		recvBuffer = new byte[SPP_LENGTH_MAX];
		sendBuffer = new byte[BUFFER_MAX];		
		descCccd = chTx.getDescriptor(CCCD);
		isWriteRes = false;
		if (descCccd != null) {
			retry = 0;
			startProc = new Date();
			updateCccd();
		} else {
			// descriptorが無い時
			// デバイスを初期化してrediscover
			if (retry++ < RETRY_MAX) {
				if(refreshDeviceCache(gatt)) {
					gatt.discoverServices();
				} else {
					addLog("gatt refresh error");
					discAndStop();
				}
			} else {
				addLog("discover retry over");
				discAndStop();
			}
		}
	}

	
	
	/**
	 * Calls BluetoothGatt's hidden refresh method through reflection to drop the cached service
	 * table; any exception, including a missing method, yields false.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt){
	    try {
	        BluetoothGatt localBluetoothGatt = gatt;
	        Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
	        if (localMethod != null) {
	        	boolean res = (Boolean)localMethod.invoke(localBluetoothGatt);
		        addLog("refresh GATT DB:" + res );
	            return  res;
	        }
	    }
	    catch (Exception localException) {
	        Log.e(TAG, "An exception occured while refreshing device");
	    }
	    return false;
	}
	
	/**
	 * Enables local notification delivery before writing the descriptor; the state is set first so
	 * onDescriptorWrite sees WAIT_UPDATE_CCCD.
	 */
	public void updateCccd() {
		addLog("updateCccd");
		gatt.setCharacteristicNotification(chTx, true);
		setSppStatus(SppStatus.WAIT_UPDATE_CCCD);
		descCccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descCccd);
	}

	public SppStatus getSppStatus() {
		return sppStatus;
	}

	/**
	 * Logs and assigns only on an actual change, so setting the current state again is silent.
	 */
	public void setSppStatus(SppStatus sppStatus) {
		if (this.sppStatus != sppStatus) {
			addLog("STATUS:" + this.sppStatus + ""
					+ sppStatus);
			this.sppStatus = sppStatus;
		}
	}

	/**
	 * First frame: [0][pduType][2-byte total length][data]; later frames: [seq][data]. A frame
	 * that fails checkFrameFormat ends the connection.
	 */
	public void onRecv(byte[] value) {
		if (!checkFrameFormat(value)) {
			discAndStop();
			return;
		}

		int ptr = 0;
		int seq = value[ptr];
		int offset = 0;
		int size = 0;
		byte[] data;
		if (seq == 0) {
			// 最初のフレーム
			byte pduType = value[1];
			int length = Utility.byteToInt(value, 2, 2);
			size = value.length - 4;
			ptr += 4;
			// MAN packets are delivered at once in any state, trimmed to the declared length.
			if (pduType == PduType.MAN) {
				data = new byte[length];
				System.arraycopy(value, ptr, data, 0, length);
				onRecvComplete(PduType.MAN, data, length);
				return;
			} else {
				// Header fields are taken only when a packet may start or is being received, so a
				// first frame arriving during a send leaves recvLength alone.
				if (sppStatus == SppStatus.IDLE || sppStatus == SppStatus.RX) {
					recvPduType = pduType;
					recvLength  = length;
					
				}
				offset = 0;
			}
		} else {
			// Continuation offset: seq 3 starts at 2 × 19 + 16 = 54.
			offset = (seq -1) * 19 + 16;
			size = value.length - 1;
			ptr += 1;
		}
		
		switch(sppStatus) {
		// A packet must begin with frame 0; if the declared length fits in the bytes received it
		// is ACKed at once, otherwise RX waits for frame 1.
		case IDLE:
			System.arraycopy(value, ptr, recvBuffer, offset, size);
			if (seq == 0) {
				if (recvLength <= size) { 
					startProc = new Date();
					setSppStatus(SppStatus.RX_END);
					sendSppCmd(SppCmd.ACK, null);
				} else {
					recvSequence = 0;
					retry = 0;
					startProc = new Date();
					setSppStatus(SppStatus.RX);				
				}
			} else {
				addLog("invalid sequence");
				sendSppCmd(SppCmd.NAK, new byte[0]);				
			}
			break;

		case RX:
			// Data is copied before the sequence is checked, so a repeated frame rewrites the same
			// bytes. Completion example: length 40, frame 1 fills 16..34 (35 < 40), and frame 2 at
			// offset 35 with 5 bytes reaches 40.
			System.arraycopy(value, ptr, recvBuffer, offset, size);
			if (seq <= recvSequence) {				
				Log.d(TAG, "same seq RX");
			} else if (recvSequence + 1 < seq) {
				addLog("RX seq error");
				startProc = new Date();
				sendSppCmd(SppCmd.NAK, new byte[0]);
			} else if (recvLength <= offset + size) {
				recvSequence = seq;
				startProc = new Date();
				setSppStatus(SppStatus.RX_END);
				sendSppCmd(SppCmd.ACK, null);
			} else {
				startProc = new Date();
				recvSequence = seq;				
			}
			break;
		// Inbound data while sending is refused with a NAK, and the send is abandoned by returning
		// to IDLE.
		case TX_END:
			addLog("DATA on TX_END");
			setSppStatus(SppStatus.IDLE);
			sendSppCmd(SppCmd.NAK, new byte[0]);
			break;
		case TX:
			addLog("DATA on TX");
			setSppStatus(SppStatus.IDLE);
			sendSppCmd(SppCmd.NAK, new byte[0]);
			break;
			
		case WAIT_TX:
			addLog("DATA on WAIT_TX");
			setSppStatus(SppStatus.IDLE);
			sendSppCmd(SppCmd.NAK, new byte[0]);
			break;
		}		
	}

	/**
	 * Rejects frames shorter than their header, declared lengths over 282, ENC under 32, zero
	 * length, MAN packets that do not fit one frame, and continuation frames past recvBuffer; size
	 * errors also send a DATA_SIZE NAK.
	 */
	private boolean checkFrameFormat(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		int seq = value[0];
		if (seq == 0) {
			if (value.length < 4) {				
				addLog("invalid frame");
				return false;
			}				
		} else {
			if (value.length < 2) {				
				addLog("invalid frame");
				return false;
			}				
		}

		if (seq == 0) {
			byte pduType = value[1];
			int length = Utility.byteToInt(value, 2, 2);
			if (SPP_LENGTH_MAX < length) {				
				addLog("data too large");
				sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });					
				return false;
			}
			if (pduType == PduType.ENC && length < SPP_FRAME0_LENGTH * 2) {
				addLog("enc data too short");
				sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });					
				return false;					
			}
			if (length == 0) {				
				addLog("data too short");
				sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });
				return false;
			}
			
			if (pduType == PduType.MAN) {
				// MANの場合は1 frameに格納される
				if (value.length - 4 < length) {
					addLog("frame length error");				
					return false;
				}
			}

		} else {			
			// Example: seq 15 carrying 2 bytes would end at 16 + 14 × 19 + 2 = 284 > 282, so it is
			// refused.
			if ( SPP_LENGTH_MAX < SPP_FRAME0_LENGTH + (seq -1) * SPP_FRAME1_LENGTH + (value.length -1)) {				
				addLog("recv buffer over");
				sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Default only logs; subclasses override to handle a finished packet, where type is RAW for
	 * decrypted ENC data.
	 */
	protected void onRecvComplete(byte type, byte[] data, int length) {
		addLog("recv end:" + Utility.byteToHex(recvBuffer, 0, recvLength));
	}

	/**
	 * The first two bytes are the command. KILL ends the link in any state, ACK in TX_END
	 * completes a send, and a NAK with a SEQUENCE reason rewinds sendSequence to the frame the
	 * peer asks for; any other NAK disconnects.
	 */
	protected void onRecvMan(byte[] value, int length) {
		int ptr = 0;
		short cmd;
		cmd = (short) Utility.byteToInt(value, ptr, 2);			
		if (cmd == SppCmd.KILL) {
			addLog("");
			tempData.setEotCount(tempData.getEotCount() +1);
			discAndStop();
			return;
		}
		
		switch(sppStatus) {
		case TX_END:
			cmd = (short) Utility.byteToInt(value, ptr, 2);
			switch (cmd) {
			case SppCmd.ACK:
				startProc = new Date();
				setSppStatus(SppStatus.IDLE);
				onSppTxEnd();
				break;

			case SppCmd.NAK:
				tempData.setNakCount(tempData.getNakCount() +1);
				addLog("");
				ptr += 2;
				// TODO payload check
				if (ptr + 1 < length && value[ptr] == NakCode.SEQUENCE) {				
					ptr += 1;
					// The requested frame must not be past the last index; for a 54-byte buffer,
					// getMaxSendIndex is (54 - 16) / 19 = 2.
					if (getMaxSendIndex() < value[ptr]) {
						sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });
						discAndStop();
						return;
					}
					sendSequence = value[ptr];
					addLog("sendSequence->:" + sendSequence);
					
					startProc = new Date();
					setSppStatus(SppStatus.TX);
					_sendData();
				} else {
					discAndStop();
				}
				break;
			default:
				break;
			}
			break;
			
		// During TX a NAK only repositions the sequence; the ongoing send continues from that
		// frame.
		case TX:
			cmd = (short) Utility.byteToInt(value, ptr, 2);
			switch (cmd) {
			case SppCmd.NAK:
				tempData.setNakCount(tempData.getNakCount() +1);
				addLog("");		
				ptr += 2;
				// TODO payload check
				if (ptr + 1 < length && value[ptr] == NakCode.SEQUENCE) {
					ptr += 1;
					if (getMaxSendIndex() < value[ptr]) {
						sendSppCmd(SppCmd.NAK, new byte[] { NakCode.DATA_SIZE });
						discAndStop();
						return;
					}
					sendSequence = value[ptr];
					addLog("sendSequence->:" + sendSequence);
				} else {
					discAndStop();
				}
				break;
			default:
				break;
			}
			break;			
		}
	}

	protected void onSppTxEnd() {
		
	}

	/**
	 * Commands go out as one MAN first frame: [0][0][payload length + 2][cmd][payload]; an ACK
	 * with no payload is 00 00 00 02 00 06.
	 */
	public void sendSppCmd(short cmd, byte[] payload) {		
		int size = payload != null ? payload.length : 0;
		ByteBuffer buffer = ByteBuffer.allocate(size + 6);
		buffer.put((byte) 0);
		buffer.put((byte) 0);
		buffer.putShort((short) (size + 2));
		buffer.putShort(cmd);
		if (payload != null) {
			buffer.put(payload);
		}
		chRx.setValue(buffer.array());
		if (isWriteRes) {
			addLog("writeRes(CMD):" + Utility.byteToHex(buffer.array()));
			chRx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		} else {
			addLog("write(CMD):" + Utility.byteToHex(buffer.array()));
			chRx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		}		
		gatt.writeCharacteristic(chRx);
	}

	/**
	 * Ignored unless IDLE. CRYPT clears encEnable until a key is settled; ENC without a key
	 * disconnects. An ENC packet is 16 random IV bytes plus ciphertext, e.g. 20 bytes of plaintext
	 * pad to 32, giving 48 to send.
	 */
	public void sendData(byte[] data, byte pduType, int timeout) {
		addLog(String.format("",Utility.byteToHex(data)));
		if (sppStatus != SppStatus.IDLE) {
			return;
		}
		if (pduType == PduType.CRYPT) {
			sendPduType = PduType.CRYPT;		
			sendBuffer = data;
			encEnable = false;			
		} else if (pduType == PduType.ENC ) {
			if (!encEnable) {
				addLog("");
				discAndStop();
				return;
			}
			sendPduType = PduType.ENC;
			byte[] iv = new byte[16];
			ivRandom.nextBytes(iv);			
			byte[] src = crypt(true, encKey, iv, data);	
			byte[] packet = new byte[src.length + 16];
			System.arraycopy(iv, 0, packet, 0, 16);
			System.arraycopy(src, 0, packet, 16, src.length);			
			sendBuffer = packet;
		} else {
			sendPduType = PduType.RAW;
			sendBuffer = data;
		}
		
		retry = 0;
		sendSequence = 0;
		sendTimeout = timeout;
		Date curr = new Date();
		// Starts at once if the last write finished more than 80 ms ago, otherwise waits in
		// WAIT_TX for the timer.
		if (Timeout.WAIT_SEND < curr.getTime()- lastDataSend.getTime()) {
			startProc = curr;
			setSppStatus(SppStatus.TX);
			_sendData();
		} else {
			startProc = curr;
			setSppStatus(SppStatus.WAIT_TX);
		}
	}

	/**
	 * Last valid frame index for the current sendBuffer; 0 when everything fits in the first
	 * frame.
	 */
	private int getMaxSendIndex() {
		if (sendBuffer.length <= SPP_FRAME0_LENGTH)
			return 0;
		else
			return (sendBuffer.length - SPP_FRAME0_LENGTH) / SPP_FRAME1_LENGTH;
	}

	/**
	 * Writes the single frame selected by sendSequence and post-increments it; the next frame is
	 * driven by onCharacteristicWrite or the timer. Frames always use write without response.
	 */
	private void _sendData() {
		byte[] value;
		int index;
		int size;
		if (gatt == null) 
			return;
				
		try {
			int seq = sendSequence++;
			if (seq == 0) {
				index = 0;
				// The first frame holds up to 16 bytes, and its header carries the total length so
				// the peer knows how many frames follow.
				size = sendBuffer.length < SPP_FRAME0_LENGTH ? sendBuffer.length : SPP_FRAME0_LENGTH;

				value = new byte[size + 4];
				value[index++] = 0;
				value[index++] = sendPduType;
				Utility.setIntToByte(value, index, sendBuffer.length, 2);
				System.arraycopy(sendBuffer, 0, value, 4, size);
				
				addLog("write:0:" + Utility.byteToHex(value));
				sending = true; 
				chRx.setValue(value);
				chRx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				gatt.writeCharacteristic(chRx);
			} else {
				// Continuation frame n copies up to 19 bytes starting at 16 + (n - 1) × 19.
				index = (seq - 1) * 19 + 16;
				size = sendBuffer.length - index;
				if (SPP_FRAME1_LENGTH < size)
					size = SPP_FRAME1_LENGTH;
				value = new byte[size + 1];
				value[0] = (byte) (seq);
				System.arraycopy(sendBuffer, index, value, 1, size);
				addLog("write:" + seq + ":" + Utility.byteToHex(value));
				sending = true; 
				chRx.setValue(value);
				chRx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				gatt.writeCharacteristic(chRx);
			}
		} catch (Exception e) {
			addLog(Log.getStackTraceString(e));
		}
	}

	/**
	 * Starts key exchange: makes a key pair, keeps the 20-byte private part in ecdhPriKey for
	 * onKeyExAns, and sends the 41-byte [KEY_EX_REQ][40-byte public key] as CRYPT.
	 */
	public boolean sendKeyExReq() {
		byte[] pubKey = new byte[40];
		ecdhPriKey = new byte[20];
		encEnable = false;
		boolean  res =uecc.makeKey(pubKey, ecdhPriKey);
		if (!res) {
			addLog("make key NG");
			return false;
		}
		ByteBuffer buffer = ByteBuffer.allocate(41);
		buffer.put(CryptCmd.KEY_EX_REQ);
		buffer.put(pubKey);
		addLog("送信:鍵交換要求");
		sendData(buffer.array(), PduType.CRYPT, Timeout.DEFAULT);
		return true;
	}
	
	/**
	 * Expects [cmd][40-byte peer public key]; the first 16 of the 20 shared-secret bytes become
	 * encKey. It relies on ecdhPriKey from sendKeyExReq on the same connection.
	 */
	public boolean onKeyExAns(byte[] value, int length) {
		addLog("");
		if (41 <= length) {					
			byte[] otherPubKey = new byte[40];				
			byte[] sharedKey = new byte[20];
			ByteBuffer buffer = ByteBuffer.wrap(value, 0, 41);
			buffer.get();
			buffer.get(otherPubKey);		
			boolean res = uecc.sharedSecret(otherPubKey, ecdhPriKey, sharedKey);
			if (res) {
				addLog("ecdh secret");
				encKey = new byte[AES_KEY_LENGTH];
				System.arraycopy(sharedKey, 0, encKey, 0, encKey.length);
				encEnable = true;
				return true;
			} else {
				addLog("ecdh failed!");
				encEnable = false;
				return false;
			}			
		} else {
			addLog("invalid format");
			return false;
		}		
	}
	
	/**
	 * Records the current key for this device's MAC and sends [KEY_SAVE_NOTIFY][creation time in
	 * seconds, 4 bytes, most significant first].
	 */
	public void sendKeySave(Date co) {
		
		String mac = getDeviceMac();
		aesKey = new AesKey();
		aesKey.setMac(mac);
		aesKey.setKey(encKey);
		aesKey.setCo(co);
		
		ByteBuffer buffer = ByteBuffer.allocate(5);
		buffer.put(CryptCmd.KEY_SAVE_NOTIFY);
		long ver = aesKey.getCreated().getTime() / 1000;
		byte[] verByte = new byte[4];
		verByte[0] = (byte) (ver >> 24);
		verByte[1] = (byte) (ver >> 16);
		verByte[2] = (byte) (ver >> 8);
		verByte[3] = (byte) (ver);
		buffer.put(verByte);
		addLog("送信:鍵セーブ通知");
		sendData(buffer.array(), PduType.CRYPT, Timeout.DEFAULT);
	}

	/**
	 * Same 5-byte layout as sendKeySave, with the version taken from the given date so the peer
	 * can find a matching key.
	 */
	public void sendKeyLoadReq(Date created) {
		ByteBuffer buffer = ByteBuffer.allocate(5);
		buffer.put(CryptCmd.KEY_LOAD_REQ);
		long ver = created.getTime() / 1000;
		byte[] verByte = new byte[4];
		verByte[0] = (byte) (ver >> 24);
		verByte[1] = (byte) (ver >> 16);
		verByte[2] = (byte) (ver >> 8);
		verByte[3] = (byte) (ver);
		buffer.put(verByte);
		addLog("送信:鍵ロード要求");
		sendData(buffer.array(), PduType.CRYPT, Timeout.DEFAULT);
	}
	
	/**
	 * Expects [cmd][status][4-byte version][4-byte checksum]. With status 0 the stored key is used
	 * only if the version equals aesKey's creation seconds and the checksum equals the sum of its
	 * key bytes; aesKey must already be set.
	 */
	public boolean onKeyLoadAns(byte[] value, int length) {
		if (9 <= length) {
			int ptr = 1;					
			addLog("受信:鍵ロード応答:" + value[ptr]);
			if (value[ptr] == 0x00) {
				long ver1 = aesKey.getCreated().getTime() / 1000;
				long ver2 = Utility.byteToInt(value, ++ptr);							
				addLog(String.format(Locale.US,"s/n store:%d-recv:%d", ver1, ver2));
				
				boolean res = (ver1 == ver2);
				
				byte[] key1 = aesKey.getKey();						
			
				int sum1 = 0;
				for(byte k: key1) {
					sum1 += Utility.byteToInt(k);
				}
				
				int sum2 = Utility.byteToInt(value, ptr + 4);
				addLog(String.format(Locale.US,"sum store:%d-recv:%d", sum1,sum2));
				res = res && (sum1 == sum2);
				
				if (res) { 
					encEnable = true;
					encKey = aesKey.getKey();
					return res;
				}				
				
				addLog("");					
			}	
		} else {
			addLog("invalid format");
		}
		return false;		
	}

	/**
	 * Inserts or updates the row for the key's MAC, closing the helper even when the write throws.
	 */
	protected void saveAesKey(AesKey aesKey) {
		Alv2KeyDb alv2KeyDb = new Alv2KeyDb(this);
		try {
			SQLiteDatabase db = alv2KeyDb.getWritableDatabase();
			AesKey model = AesKey.find(db, aesKey.getMac());
			if (model != null)
				aesKey.update(db);
			else
				aesKey.insert(db);
			addLog("SAVE:" + aesKey.getMac() + ":" + Utility.byteToHex(aesKey.getKey()));
		} finally {
			alv2KeyDb.close();
		}
	}
	
	protected AesKey loadAesKey(String mac) {
		Alv2KeyDb alv2KeyDb = new Alv2KeyDb(this);
		try {
			SQLiteDatabase db = alv2KeyDb.getReadableDatabase();
			return AesKey.find(db, mac);
		} finally {
			alv2KeyDb.close();
		}
	}
	
	
	/**
	 * Reuses the single Cipher from onCreate and re-initializes it on each call; any failure, such
	 * as bad padding or a wrong key size, returns null, which callers check.
	 */
	public byte[] crypt(boolean isEncrypting, byte[] key, byte[] iv, byte[] value) {
		try {
			SecretKeySpec key_spec = new SecretKeySpec(key, "AES");
			IvParameterSpec iv_spec = new IvParameterSpec(iv);

			byte[] res;
			if (isEncrypting) {
				aes.init(Cipher.ENCRYPT_MODE, key_spec, iv_spec);
				res = aes.doFinal(value);
			} else {
				aes.init(Cipher.DECRYPT_MODE, key_spec, iv_spec);
				res = aes.doFinal(value);
			}
			return res;
		} catch (Exception e) {			
			addLog(Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Posts to the Handler created in onCreate, so the toast is shown on that thread even when
	 * called from a callback or timer.
	 */
	public void showMessage(final String msg) {
		addLog(msg);
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MiwaSppService.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Appends to the list shared with TempData in onCreate.
	 */
	protected void addLog(String message) {
		BleLog bleLog = new BleLog(new Date(), message);
		logList.add(bleLog);
	}
	
	/**
	 * Null when there is no connected GATT or no device.
	 */
	protected String getDeviceMac() {
		if (gatt == null || gatt.getDevice() == null)
			return null;
		return gatt.getDevice().getAddress();

	}
	

	/**
	 * With a link (any state but DISC or SCAN) disconnects and lets the callbacks stop the
	 * service; otherwise stops it at once.
	 */
	public void discAndStop() {
		if (sppStatus != SppStatus.DISC && sppStatus != SppStatus.SCAN) {
			disconnect();
		} else {
			stopSelf();
		}
	}
	
	/**
	 * Notify type 1 reports the RSSI of an accepted advertisement.
	 */
	private void sendRssiBroadcast(int rssi) {
		Intent intent = new Intent(ACTION_MNT_NOTIFY);
		intent.putExtra(MiwaSppService.EXT_NOTIFY_TYPE, 1);
		intent.putExtra(MiwaSppService.EXT_RSSI, rssi);
		sendBroadcast(intent);
	}
	
	protected void sendMntBroadcast(int notifyType, int result) {
		addLog(String.format(Locale.US,"sendMentBroadcast type=%d res=%02x", notifyType, result));
		Intent intent = new Intent(ACTION_MNT_NOTIFY);
		intent.putExtra(EXT_NOTIFY_TYPE, notifyType);
		intent.putExtra(EXT_RESULT, result);
		sendBroadcast(intent);		
	}
	
	protected void sendBroadcast(int notifyType, int result) {
		addLog(String.format(Locale.US,"sendBroadcast type=%d res=%02x", notifyType, result));
		Intent intent = new Intent(ACTION_NOTIFY);
		intent.putExtra(EXT_NOTIFY_TYPE, notifyType);
		intent.putExtra(EXT_RESULT, result);
		sendBroadcast(intent);		
	}
	
	/**
	 * Synchronized so scan results are handled one at a time; records are logged before the state
	 * check, so late results after a scan are still recorded.
	 */
	@Override
	public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (scanRecord == null)
			return;
		addLog("" + Utility.byteToHex(scanRecord));
		
		if (sppStatus != SppStatus.SCAN) 
			return;
		
		MiwaSppAdv adv = getAcceptADV(scanRecord, rssi);
		if (adv == null)
			return;
		
		// skip the room that was just authenticated
		Date curr = new Date();
		if (AUTH_INTERVAL > curr.getTime() - lastAuthTime.getTime()
				&& lastRoomNo == adv.roomNo)
			return;		
		adv.mac = device.getAddress();
		// Devices whose MAC appears in filterMac are excluded.
		if (filterMac != null) {
			for(String mac: filterMac) {
				if (adv.mac.equals(mac)) {						
					addLog("filter cancel");
					return;			
				}
			}
		}
		// The state moves to WAIT_CONNECT before the scan stops, so further callbacks return
		// early; the timer then allows 7 s to connect.
		startProc = new Date();
		setSppStatus(SppStatus.WAIT_CONNECT);
		btAdapter.stopLeScan(MiwaSppService.this);
		advData = adv;

		tempData.setBaseTime(new Date());
		
		// autoConnect false asks for a direct connection, whose result arrives in
		// onConnectionStateChange.
		gatt = device.connectGatt(MiwaSppService.this, false, getBtGattCallback());
		
	}

	protected void onSppConnected() {
		
	}

	/**
	 * Normal flow: DISC, SCAN, WAIT_CONNECT, INIT_GATT, WAIT_UPDATE_CCCD, IDLE; then TX or WAIT_TX
	 * to TX_END, or RX to RX_END, back to IDLE; WAIT_DISC and WAIT_STOP are used during teardown.
	 */
	enum SppStatus {
		DISC, SCAN, WAIT_CONNECT, INIT_GATT, WAIT_UPDATE_CCCD, IDLE, TX, RX, RX_END, TX_END, WAIT_TX, WAIT_STOP, WAIT_DISC
	}

}
