/*
 * Asks Logic for the contact code while a news screen is open and waits for the dialog that shows
 * it. It checks that the code is eight digits, then taps the positive button and expects the same
 * code on the clipboard.
 */
package com.lv.imanara.core.base.logic;

import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * お問い合わせ番号: サーバーから取得してダイアログに出し、クリップボードにコピーできる
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCodeFetcherTest {

    @Test
    public void contactCode_isShownAndCopied() throws Exception {
        startApp();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // An empty parameter map is enough; the code comes from the server, so the dialog only
        // appears once the looper has run.
        new Logic(activity).showContactCode(new HashMap<>());
        // Both the dialog's type and isShowing are checked, so an earlier dialog or one not yet
        // shown does not end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(code, code.matches("[0-9]{8}"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wait also runs the main looper, in case the copy is posted to it rather than done
        // inside the click.
        waitUntil(() -> clipboard.getPrimaryClip() != null);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
