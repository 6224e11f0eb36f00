package com.talromex;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.zallania.alv2core.ble.Alv2Service;
import com.zallania.alv2core.ble.LockInRange;
import com.zallania.alv2core.ble.MiwaSppService;
import com.zallania.alv2core.data.Alv2KeyDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lock.MiwaLockStandIn;

@RunWith(RobolectricTestRunner.class)
public class DoorKeyLockActivityTest {
    /** the stay dates as the member API gives them */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * Formats in the JVM's default time zone, since the SimpleDateFormat has none set; TOMORROW
     * adds 86,400,000 ms, one day.
     */
    private static final String TODAY = DAY.format(new Date());
    private static final String TOMORROW = DAY.format(new Date(System.currentTimeMillis() + 86400000L));

    private Application app;
    private LockInRange range;

    @Before
    public void setUp() throws Exception {
        app = startApp();
        range = new LockInRange(app);
    }

    /**
     * A 64-byte key with every byte equal to seed, so key(1) and key(9) differ and a lock built
     * with one answers the other with a key mismatch.
     */
    private static byte[] key(int seed) {
        byte[] b = new byte[64];
        Arrays.fill(b, (byte) seed);
        return b;
    }

    /** stores the stay as TopActivity does from the member answer, then opens the smart key from a running screen */
    private DoorKeyLockActivity open(String room, byte[] basic) throws Exception {
        DoorKeyLockParameter stay = new DoorKeyLockParameter();
        StringBuilder hex = new StringBuilder();
        // Hex-encodes each byte as two lowercase digits, e.g. 0x0a becomes "0a"; a null key gives
        // an empty string, which the screen reports as having no key.
        for (byte b : basic == null ? new byte[0] : basic) hex.append(String.format("%02x", b));
        stay.setBasic(hex.toString());
        stay.setExt1(hex.toString());
        stay.setExt2(hex.toString());
        stay.setRoom_number(room);
        stay.setCheck_in_date(TODAY);
        stay.setCheck_out_date(TOMORROW);
        // Stores the stay list as JSON under sotetsuDoorKeyParam, the same key CrmApiTest reads
        // after the top screen saves the member's stay.
        SharedPreferencesUtil.saveCacheByJson("sotetsuDoorKeyParam", Collections.singletonList(stay));
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transSmartKey(new HashMap<>());
        return nextActivity(DoorKeyLockActivity.class);
    }

    /** presses a button; Android runs the service it starts, beside the given lock (or none) */
    private ServiceController<Alv2Service> press(DoorKeyLockActivity screen, int button, MiwaLockStandIn lock) {
        // Must run before reading the next started service, since the click is what queues the
        // intent to run.
        screen.findViewById(button).performClick();
        return range.start(shadowOf(app).getNextStartedService(), lock);
    }

    private static String status(DoorKeyLockActivity screen) {
        return ((TextView) screen.findViewById(R.id.door_key_status)).getText().toString();
    }

    /** the member staying since yesterday (crm.json: 2 nights, room 1203, basic key 01..10) logs in; top → stay → smart key */
    @Test
    public void unlock_showsTheStayAndUnlocksTheRoom() throws Exception {
        ActivityController<TopActivity> top = AppTestSupport.startToTop();
        AppTestSupport.linkMember("1000123456789012");
        // Cycling the top back to resumed makes it ask the member API again now that the member is
        // linked; the wait below covers the stay being saved later.
        top.pause().stop().restart().start().resume();
        AppTestSupport.waitUntil(() -> !SharedPreferencesUtil.getString("sotetsuDoorKeyParam").isEmpty());
        AppTestSupport.followLink(top.get(), "?method=transMultipurpose3");
        AppTestSupport.followLink(nextActivity(Multipurpose3Activity.class), "?method=transSmartKey");
        DoorKeyLockActivity screen = nextActivity(DoorKeyLockActivity.class);

        LocalDate today = LocalDate.now(ZoneId.of("Asia/Tokyo")); // the stand-in's day
        // Yesterday and tomorrow, matching the two-night stay that began yesterday.
        String checkIn = today.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String checkOut = today.plusDays(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertEquals("客室 1203", ((TextView) screen.findViewById(R.id.door_key_room)).getText().toString());
        assertEquals(checkIn + " 〜 " + checkOut, ((TextView) screen.findViewById(R.id.door_key_stay)).getText().toString());
        byte[] basic = new byte[64];
        // Only the first 16 bytes are set, 0x01 to 0x10; the other 48 stay zero.
        for (int i = 0; i < 16; i++) basic[i] = (byte) (i + 1);
        ServiceController<Alv2Service> service = press(screen, R.id.door_key_unlock, new MiwaLockStandIn(2, 1203, basic));
        // Read before waitStopped, so this is the prompt shown while the service is still running.
        assertEquals("ドアにスマートフォンを近づけてください", status(screen));
        LockInRange.waitStopped(service);
        assertEquals("1203 を解錠しました", status(screen));

        // the key kept for the lock: check-in and check-out (attributes at 48: room 4, sub-rooms 20, CI 8, CO 8)
        Alv2KeyDb db = new Alv2KeyDb(app);
        try (Cursor key = db.getReadableDatabase().rawQuery("SELECT att FROM alv2_key", null)) {
            key.moveToFirst();
            // Offset 72 is 48 plus the 4-byte room and 20-byte sub-room fields; the 16 bytes hold
            // check-in then check-out as 8-byte millisecond times, read in ByteBuffer's default
            // big-endian order, each getLong advancing the position.
            ByteBuffer att = ByteBuffer.wrap(key.getBlob(0), 72, 16);
            assertEquals(checkIn, DAY.format(new Date(att.getLong())));
            assertEquals(checkOut, DAY.format(new Date(att.getLong())));
        } finally {
            db.close();
        }
    }

    @Test
    public void receive_thenUnlockWithTheReceivedKey() throws Exception {
        // The stay has no basic key, so the unlock below depends on the key received first.
        DoorKeyLockActivity screen = open("1205", null);
        byte[] ekey = new byte[220];
        Arrays.fill(ekey, (byte) 3);
        byte[] att = new byte[120];
        // att[50] and att[51] are the last two bytes of the 4-byte room field, written big-endian.
        att[48 + 2] = 0x04; // room 1205 = 0x04B5 at offset 48
        att[48 + 3] = (byte) 0xB5;
        LockInRange.waitStopped(press(screen, R.id.door_key_receive, new MiwaLockStandIn(1205, ekey, att)));
        assertEquals("鍵を受け取りました", status(screen));
        LockInRange.waitStopped(press(screen, R.id.door_key_unlock, new MiwaLockStandIn(2, 1205, key(3))));
        assertEquals("1205 を解錠しました", status(screen));
    }

    @Test
    public void rssiSetting_aDoorHeardBelowItIsNotFound() throws Exception {
        DoorKeyLockActivity screen = open("1302", key(1));
        range.heardAt = -50;
        ((SeekBar) screen.findViewById(R.id.door_key_rssi)).setProgress(60);
        assertEquals("感度 -40 dBm", ((TextView) screen.findViewById(R.id.door_key_rssi_label)).getText().toString());
        LockInRange.waitStopped(press(screen, R.id.door_key_unlock, new MiwaLockStandIn(2, 1302, key(1))));
        assertEquals("ドアが見つかりませんでした", status(screen));
    }

    @Test
    public void stop_abortsTheUnlock() throws Exception {
        DoorKeyLockActivity screen = open("1303", key(1));
        ServiceController<Alv2Service> service = press(screen, R.id.door_key_unlock, null);
        screen.findViewById(R.id.door_key_stop).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(MiwaSppService.ACTION_SCAN_STOP, stop.getAction());
        // Delivers the stop intent to the same running service as a further start command (flags
        // 0, start id 2), which ends the pending unlock.
        service.withIntent(stop).startCommand(0, 2);
        LockInRange.waitStopped(service);
        assertEquals("中止しました", status(screen));
    }

    @Test
    public void failures_areShown() throws Exception {
        assertEquals("鍵がありません", unlockFails(open("1304", null), null));
        DoorKeyLockActivity screen = open("1305", key(1));
        // A lock for room 1399 while the stay is for 1305 gives the wrong-door message.
        assertEquals("お部屋のドアではありません", unlockFails(screen, new MiwaLockStandIn(2, 1399, key(1))));
        assertEquals(String.format("解錠できませんでした (エラー %02X)", MiwaLockStandIn.NG_KEY_MISMATCH),
                unlockFails(screen, new MiwaLockStandIn(2, 1305, key(9))));
        shadowOf(range.adapter).setEnabled(false);
        // With the adapter off the unlock fails before any lock matters, hence the null lock.
        assertEquals("Bluetoothと位置情報をオンにしてください", unlockFails(screen, null));
    }

    private String unlockFails(DoorKeyLockActivity screen, MiwaLockStandIn lock) throws Exception {
        LockInRange.waitStopped(press(screen, R.id.door_key_unlock, lock));
        return status(screen);
    }
}
