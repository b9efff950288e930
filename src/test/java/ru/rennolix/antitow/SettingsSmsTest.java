/*
 * Tests the settings screen, the SMS command channel, call handling, the start-up receivers and
 * the crash reporter. Settings rows are chosen by list position through click(), and number
 * dialogs are filled through enter(). Each stored value is then read back through an AppSettings
 * on the same app. sms() builds raw PDUs and sends them as the platform's SMS_RECEIVED broadcast,
 * so the app's own receiver parses them. Effects are read from the shadows of SmsManager, the app
 * context and LocationManager, with AlarmService already running from the Phone rule.
 */
package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.android.vending.billing.InAppBillingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsSmsTest {
    /**
     * Registered as the owner and used as the sender. The + is dropped when the PDU's digit count
     * is taken: 11 digits here.
     */
    static final String OWNER = "+79161234567";
    @Rule
    public final Phone phone = new Phone();
    AppSettings settings;

    @Before
    public void start() throws Exception {
        settings = new AppSettings(phone.app);
    }

    /** A checkbox row, a number dialog and a choice row save; back returns RESULT_OK; the closed screen unregisters. */
    @Test
    public void settingsRowsSaveAndBackReturnsOk() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity act = controller.get();
        boolean points = settings.isPoints();
        // Row 5 is the points checkbox. One click flips both the stored value and the box on the
        // returned row.
        View row = click(act, 5);
        assertEquals(!points, settings.isPoints());
        assertEquals(!points, ((CheckBox) row.findViewById(R.id.chkPref)).isChecked());
        // Row 12 opens a number dialog for the SMS limit. After saving, the same row's head is
        // redrawn with the new value.
        row = click(act, 12);
        enter("7");
        assertEquals(7, settings.getMaxSms());
        assertEquals(act.getString(R.string.pref_10_int_count_sms, 7), head(row));
        click(act, 3);
        // Picking item 3 of row 3's list must store 30, so items map to values rather than to
        // their index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(30, settings.getTimeStart());
        click(act, 23);
        // The title of row 23's dialog must come fully formatted, with no placeholder left.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("%"));
        act.findViewById(R.id.ibtBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
        // Destroying the screen must unregister its ContactPickReceiver from the local manager.
        controller.destroy();
        assertFalse(phone.registeredLocally(ContactPickReceiver.class));
    }

    /** Rule: number dialogs save bounds inclusive; empty or out-of-range input gets a toast and saves nothing. */
    @Test
    public void numberDialogsCheckTheRange() {
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The message expected for values outside 1 to 10, the bounds of row 9's setting.
        String range = act.getString(R.string.pref_error_maxmin, 1, 10);
        click(act, 9);
        // Both ends, 1 and 10, are accepted, so the check is inclusive.
        enter("1");
        assertEquals(1, settings.getMaxCall());
        click(act, 9);
        enter("10");
        assertEquals(10, settings.getMaxCall());
        // Each bad value leaves the 10 from the last good entry and adds exactly one toast. The
        // empty string gets pref_error_emty; 11 and 0 get the range message.
        for (String bad : new String[] {"11", "0", ""}) {
            int toasts = ShadowToast.shownToastCount();
            click(act, 9);
            enter(bad);
            assertEquals(10, settings.getMaxCall());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(bad.isEmpty() ? act.getString(R.string.pref_error_emty) : range,
                    ShadowToast.getTextOfLatestToast());
        }
    }

    /** Settings row 18 has MainActivity query the store; the row shows FREE, then PRO once owned. */
    @Test
    public void proRowShowsTheStoreStatus() {
        // MainActivity is opened first because the store query runs through it.
        phone.openMain();
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String label = act.getString(R.string.pref_18_str_pro_account);
        // Clicking row 21 starts the query. The idle lets the answer arrive before the row head is
        // read.
        View row = click(act, 21);
        Phone.idle();
        assertEquals(String.format(label, "FREE"), head(row));
        // The no-argument call in finally restores the owned state even if the click throws, so
        // other tests still see FREE.
        InAppBillingService.setOwned("antitow_donate_1");
        try {
            row = click(act, 21);
            Phone.idle();
        } finally {
            InAppBillingService.setOwned();
        }
        assertEquals(String.format(label, "PRO"), head(row));
        assertTrue(settings.isPro());
    }

    /** The owner's SMS commands text the location, call, arm, disarm (GPS starts, and with the timer off stops) and switch SMS, calls and timer. */
    @Test
    public void ownerSmsCommandsRun() throws Exception {
        settings.setOwner(OWNER);
        // GPS makes the app text its location back, and the reply must go to the owner.
        sms(OWNER, "GPS");
        assertEquals(OWNER, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
                .getDestinationAddress());
        // Uri.encode turns the leading + into %2B in the expected tel: URI.
        sms(OWNER, "call");
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Uri.encode(OWNER), call.getDataString());
        // With the auto-park timer off, the later off command has to stop GPS itself, which the
        // listener check below relies on.
        sms(OWNER, "timer off");
        LocationManager gps = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        // The spaces and capital letter show that commands are trimmed and matched regardless of
        // case.
        sms(OWNER, " On ");
        assertTrue(settings.isAlarm());
        // Arming registers a location listener on the shadowed LocationManager; disarming must
        // leave none.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        sms(OWNER, "off");
        assertFalse(settings.isAlarm());
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        sms(OWNER, "sms off");
        assertFalse(settings.isSendSms());
        sms(OWNER, "call off");
        assertFalse(settings.isCall());
        sms(OWNER, "timer 5");
        assertEquals(5, settings.getAutoParkMin());
    }

    /** Rule: SMS commands from another number, or while runcmds is off, are ignored. */
    @Test
    public void smsFromOthersOrWithCommandsOffIgnored() throws Exception {
        settings.setOwner(OWNER);
        settings.setSendSms(true);
        // Three passes change one condition each: a foreign sender, then runcmds off, then both
        // right. Only the last one may change isSendSms.
        sms("+79990000000", "sms off");
        assertTrue(settings.isSendSms());
        settings.setRunCmds(false);
        sms(OWNER, "sms off");
        assertTrue(settings.isSendSms());
        settings.setRunCmds(true);
        sms(OWNER, "sms off");
        assertFalse(settings.isSendSms());
    }

    /** A quick off-hook end with the siren on counts a call and calls the owner back; outgoing calls are reported. */
    @Test
    public void callsCountedCalledBackAndReported() {
        settings.setOwner(OWNER);
        settings.setSiren(true);
        long calls = settings.getCountCalls();
        // Call states are driven through the shadow of the service's TelephonyManager. OFFHOOK
        // followed at once by IDLE is the quick off-hook end.
        TelephonyManager tm = (TelephonyManager) phone.service.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, OWNER);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, OWNER);
        Phone.idle();
        assertEquals(calls + 1, settings.getCountCalls());
        // The call-back is an ACTION_CALL activity started from the app context.
        assertEquals(Intent.ACTION_CALL, shadowOf(phone.app).getNextStartedActivity().getAction());
        List<Intent> sent = new ArrayList<>();
        // Listens on the service's channel to catch what the outgoing-call handling forwards.
        LocalBroadcastManager.getInstance(phone.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("AlarmService"));
        // A system-wide broadcast, not a local one. The app must turn it into an Outcall command
        // carrying the number.
        phone.app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, OWNER));
        Phone.idle();
        assertEquals("Outcall", sent.get(0).getStringExtra("ActionTag"));
        assertEquals(OWNER, sent.get(0).getStringExtra("Number"));
    }

    /** Boot, power and user-present broadcasts start AlarmService. */
    @Test
    public void bootAndPowerStartTheService() {
        // Each action is checked on its own: every broadcast must queue exactly one service start,
        // and the check takes it off the queue.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_USER_PRESENT}) {
            phone.app.sendBroadcast(new Intent(action));
            Phone.idle();
            assertEquals(AlarmService.class.getName(),
                    shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
        }
    }

    /** A crash goes to errors.log and analytics, then to the handler that was there before. */
    @Test
    public void crashIsLoggedReportedAndPassedOn() throws Exception {
        // The process-wide default handler is swapped for a collector and restored in finally, so
        // a failing assertion cannot leave it changed.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        RuntimeException crash = new RuntimeException("crash-19");
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed.add(e));
            // Created after the swap, so the handler it passes the crash on to is the collector.
            new CrashReporter(phone.app, phone.app).uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertSame(crash, passed.get(0));
        File log = new File(AppUtils.getAppDirectory(), "errors.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("crash-19"));
        // The analytics hit is checked through log lines under the GAv4 tag, where it shows as an
        // exception carrying the message.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(l -> l.msg.contains("type=exception") && l.msg.contains("crash-19")));
    }

    private static View click(SettingsActivity act, int position) {
        ListView list = act.findViewById(R.id.lstSettings);
        // A fresh row view is built and clicked through the list, so the activity's item listener
        // runs. The listener updates this same view, which head() reads later.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    private static void enter(String text) {
        // Types into the first child of the latest dialog's custom view, then confirms and idles
        // so the save and any toast have happened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    private static String head(View row) {
        return ((TextView) row.findViewById(R.id.tvMenuHead)).getText().toString();
    }

    private void sms(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Builds a minimal incoming PDU: fixed leading bytes, the sender's digit count without the
        // +, the BCD sender number, fixed bytes, then the text packed as GSM 7-bit.
        pdu.write(new byte[] {0, 4, (byte) from.replace("+", "").length()});
        pdu.write(PhoneNumberUtils.networkPortionToCalledPartyBCD(from));
        pdu.write(new byte[] {0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        // Sent as the platform's SMS_RECEIVED broadcast with a pdus array of one PDU, the form the
        // app's receiver reads.
        phone.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][] {pdu.toByteArray()}));
        Phone.idle();
    }
}
