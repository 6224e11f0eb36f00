/*
 * Shows the room and stay dates of the first cached stay, and drives Alv2Service through intents
 * to unlock, stop scanning or receive a key. The threshold slider is saved in private preferences
 * and sent with every service intent. keyId inserts the stay's key into the key database once and
 * reuses that ID afterwards. Service broadcasts reach the receiver only while the screen is
 * resumed, and showResult turns each one into status text. On creation the screen asks for the
 * Bluetooth or location permissions that scanning needs.
 */
package com.talromex

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dortalor.R
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.SharedPreferencesUtil
import com.zallania.alv2core.ble.Alv2Service
import com.zallania.alv2core.ble.MiwaSppService
import com.zallania.alv2core.data.Alv2Key
import com.zallania.alv2core.data.Alv2KeyDb
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * スマートキー画面: 滞在中の客室と期間を表示し、Alv2Serviceでドアを解錠する
 */
class DoorKeyLockActivity : MAActivity() {

    companion object {
        /**
         * Private preferences holding the threshold, the stored key's basic part and that key's
         * database ID.
         */
        private const val PREF = "door_key_lock"
        private const val KEY_RSSI_TH = "rssi_th"
        private const val KEY_BASIC = "basic"
        private const val KEY_KEY_ID = "key_id"
        /**
         * Adding RSSI_MIN turns a slider position into a threshold, so position 30 means -70.
         */
        private const val RSSI_MIN = -100
        private const val DEF_RSSI_TH = -70
    }

    private var param: DoorKeyLockParameter? = null

    /**
     * Registered in onResume and removed in onPause, so results arriving while the screen is
     * paused are not shown.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showResult(intent)
        }
    }

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_door_key_lock)
        addTabBar()
        setToolbarTitleTextColor()
        findViewById<Toolbar>(R.id.tool_bar).setTitle(getString(R.string.lock_title))

        val params = SharedPreferencesUtil.loadCacheByEntity<DoorKeyLockParameter>(SotetsuConst.KEY_SOTETSU_DOOR_KEY_PARAM,
            object : TypeToken<List<DoorKeyLockParameter>>() {})
        // Only the first cached stay is used. With none, blanks are shown and keyId falls back to
        // a received key.
        param = params?.firstOrNull()
        findViewById<TextView>(R.id.door_key_room).text = getString(R.string.lock_room, param?.room_number ?: "")
        findViewById<TextView>(R.id.door_key_stay).text =
            getString(R.string.lock_stay, param?.check_in_date ?: "", param?.check_out_date ?: "")

        val prefs = getSharedPreferences(PREF, MODE_PRIVATE)
        val rssi = findViewById<SeekBar>(R.id.door_key_rssi)
        // The stored threshold becomes a slider position again: the default -70 gives 30.
        rssi.progress = prefs.getInt(KEY_RSSI_TH, DEF_RSSI_TH) - RSSI_MIN
        showRssi(rssi.progress + RSSI_MIN)
        rssi.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Saved on every change, so the next service intent uses the new value at once.
                prefs.edit().putInt(KEY_RSSI_TH, progress + RSSI_MIN).apply()
                showRssi(progress + RSSI_MIN)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        findViewById<Button>(R.id.door_key_unlock).setOnClickListener {
            // The key ID is resolved on each tap, and the first tap inserts the stay's key.
            startAlv2(alv2Intent(Alv2Service.ACTION_AUTH).putExtra(Alv2Service.EXT_KEY_ID, keyId()))
        }
        findViewById<Button>(R.id.door_key_stop).setOnClickListener {
            startService(alv2Intent(MiwaSppService.ACTION_SCAN_STOP))
        }
        findViewById<Button>(R.id.door_key_receive).setOnClickListener {
            // Room number as a Long, or -1 when it is missing or not numeric.
            startAlv2(alv2Intent(Alv2Service.ACTION_RECV)
                .putExtra(Alv2Service.EXT_RECV_ROOM, param?.room_number?.toLongOrNull() ?: -1L))
        }

        // API 31 and up use the Bluetooth scan and connect permissions; older versions need fine
        // location to scan.
        val permissions = if (Build.VERSION.SDK_INT >= 31)
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(MiwaSppService.ACTION_NOTIFY)
        filter.addAction(MiwaSppService.ACTION_MNT_NOTIFY)
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onPause() {
        unregisterReceiver(receiver)
        super.onPause()
    }

    private fun alv2Intent(action: String): Intent {
        // Every service intent carries the serial from resources and the latest saved threshold.
        return Intent(this, Alv2Service::class.java).setAction(action)
            .putExtra(Alv2Service.EXT_SERIAL, getString(R.string.lock_alv2_serial))
            .putExtra(MiwaSppService.EXT_RSSI_TH, getSharedPreferences(PREF, MODE_PRIVATE).getInt(KEY_RSSI_TH, DEF_RSSI_TH))
    }

    private fun startAlv2(intent: Intent) {
        findViewById<TextView>(R.id.door_key_status).setText(R.string.lock_scanning)
        // Started as a foreground service; the status shows scanning until a broadcast replaces
        // it.
        ContextCompat.startForegroundService(this, intent)
    }

    /** 滞在の鍵(基本・拡張1・拡張2)を鍵DBへ入れてそのIDを返す。滞在の鍵がなければ受け取った鍵のID(なければ-1) */
    private fun keyId(): Long {
        val prefs = getSharedPreferences(PREF, MODE_PRIVATE)
        val p = param
        // Without a stay key, the ID saved from a received key is used, or -1 when there is none.
        if (p == null || p.basic.isNullOrEmpty()) return prefs.getLong(KEY_KEY_ID, -1)
        // The same basic key as last time reuses the stored ID instead of inserting again.
        if (p.basic == prefs.getString(KEY_BASIC, null)) return prefs.getLong(KEY_KEY_ID, -1)
        val db = Alv2KeyDb(this)
        try {
            // Hex strings become bytes, a non-numeric room becomes 0, and unparsable dates become
            // the current time.
            val id = Alv2Key(hex(p.basic), hex(p.ext1), hex(p.ext2), p.room_number?.toLongOrNull() ?: 0,
                date(p.check_in_date), date(p.check_out_date), p.room_number ?: "").insert(db.writableDatabase)
            // Records which basic key the ID belongs to, so the next call skips the insert.
            prefs.edit().putString(KEY_BASIC, p.basic).putLong(KEY_KEY_ID, id).apply()
            return id
        } finally {
            // The database is closed even when the insert throws.
            db.close()
        }
    }

    private fun hex(s: String?): ByteArray =
        (s ?: "").chunked(2).mapNotNull { it.toIntOrNull(16)?.toByte() }.toByteArray()

    private fun date(s: String?): Date =
        try {
            // Parses "yyyy/MM/dd". A null, empty or unparsable string gives the current time.
            SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(s ?: "") ?: Date()
        } catch (e: ParseException) {
            Date()
        }

    private fun showRssi(th: Int) {
        findViewById<TextView>(R.id.door_key_rssi_label).text = getString(R.string.lock_rssi, th)
    }

    private fun showResult(intent: Intent) {
        val status = findViewById<TextView>(R.id.door_key_status)
        val type = intent.getIntExtra(MiwaSppService.EXT_NOTIFY_TYPE, 0)
        // 0xFE is the value used when the broadcast carries no result.
        val result = intent.getIntExtra(MiwaSppService.EXT_RESULT, 0xFE)
        // ACTION_MNT_NOTIFY broadcasts set text only for types 2 and 111 and leave the status as
        // it is for other types.
        if (intent.action == MiwaSppService.ACTION_MNT_NOTIFY) {
            when (type) {
                2 -> status.setText(R.string.lock_connecting)
                111 -> status.setText(R.string.lock_result_key_received)
            }
            return
        }
        if (type == 101 && result == 0) {
            // Saves the received key's ID and removes KEY_BASIC. A stay key is then inserted again
            // on the next keyId; without one, this ID is used.
            getSharedPreferences(PREF, MODE_PRIVATE).edit().remove(KEY_BASIC)
                .putLong(KEY_KEY_ID, intent.getLongExtra(Alv2Service.EXT_KEY_ID, -1)).apply()
            status.setText(R.string.lock_result_key_received)
            return
        }
        // Results other than the listed ones use the generic message with the code, for example
        // lock_result_ng with 7.
        status.text = when (result) {
            0 -> getString(R.string.lock_result_ok, intent.getLongExtra(MiwaSppService.EXT_UNLOCK_ROOM, 0).toString())
            0xFD -> getString(R.string.lock_result_ble_off)
            0xFB -> getString(R.string.lock_result_no_key)
            249 -> getString(R.string.lock_result_not_found)
            250 -> getString(R.string.lock_result_room_mismatch)
            0xFC -> getString(R.string.lock_result_cancel)
            else -> getString(R.string.lock_result_ng, result)
        }
    }
}
