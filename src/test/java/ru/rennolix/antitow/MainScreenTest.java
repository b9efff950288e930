/*
 * Robolectric tests of MainActivity and the screens it opens, plus the phone-number rules. Each
 * test opens a fresh MainActivity through the Phone rule and drives it by clicks on real views.
 * Outcomes are read from the saved settings, shadow dialogs, started intents and billing log
 * lines. The billing service's owned items are reset after every test.
 */
package ru.rennolix.antitow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import it.gmariotti.changelibs.library.internal.ChangeLogRow;
import it.gmariotti.changelibs.library.view.ChangeLogListView;

import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final Phone phone = new Phone();

    @After
    public void stop() throws Exception {
        // Called with no SKUs, so an item marked owned in one test does not carry into the next.
        InAppBillingService.setOwned();
    }

    /** The title dialog, the menu's and the settings' contact pickers (several offered, one saved) set the owner. */
    @Test
    public void ownerNumberFromTitleAndContactPicker() {
        // The Russian locale makes the leading 8 of the typed number turn into +7.
        Locale.setDefault(new Locale("ru", "RU"));
        MainActivity main = phone.openMain().get();
        View title = main.findViewById(R.id.llTitle);
        title.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("8 (912) 123-45-67");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // "8 (912) 123-45-67" loses its punctuation, and its trunk 8 becomes +7, giving
        // +79121234567.
        assertEquals("+79121234567", main.settings.getOwner());
        assertEquals(main.getString(R.string.tvNumber) + ": +79121234567",
                ((TextView) title.findViewById(R.id.tvNumber)).getText().toString());

        ListView menu = (ListView) main.menuController.findViewById(R.id.lstLeftMenu);
        // Row 0's picker button, not the row itself, starts the contact pick for a result.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.btPicker).performClick();
        Phone.idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The result points at contact 42; the stub provider answers any query with the numbers
        // given, so the ID only has to be well formed.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"));
        contacts("89031112233", "89035556677");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertTrue(main.menuController.e());
        // Two numbers lead to a choice list; item 1 saves 89035556677 as +79035556677.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("+79035556677", main.settings.getOwner());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Phone.idle();
        ((ListView) settings.findViewById(R.id.lstSettings)).getChildAt(2).findViewById(R.id.btPicker).performClick();
        Phone.idle();
        pick = shadowOf(settings).getNextStartedActivityForResult();
        // With one number, the owner is saved at once, with no choice list.
        contacts("84951112233");
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The settings screen's pick shows up in MainActivity's settings, so both read the same
        // store.
        assertEquals("+74951112233", main.settings.getOwner());
    }

    /** The main toggles write their settings; the timer resets the autopark countdown; skin restarts (the old screen unregisters). */
    @Test
    public void mainTogglesChangeSettings() {
        // The custom count is saved before the screen opens.
        new AppSettings(phone.app).setCustomBalls(20);
        ActivityController<MainActivity> controller = phone.openMain();
        MainActivity main = controller.get();
        boolean sms = main.settings.isSendSms();
        main.findViewById(R.id.tglSMS).performClick();
        assertEquals(!sms, main.settings.isSendSms());
        main.findViewById(R.id.tglCall).performClick();
        assertTrue(main.settings.isCall());
        TextView points = main.findViewById(R.id.tvPoints);
        main.findViewById(R.id.tglPoints).performClick();
        // Turning points on shows the custom 20; turning it off again shows 35.
        assertEquals("20", points.getText().toString());
        main.findViewById(R.id.tglPoints).performClick();
        assertEquals("35", points.getText().toString());
        // Set low so that a reset shows as a jump back up.
        phone.service.get().countdownSeconds = 7;
        main.findViewById(R.id.tglTimer).performClick();
        Phone.idle();
        assertTrue(main.settings.isTimer());
        assertTrue(phone.service.get().countdownSeconds >= 179);
        // Auto sensitivity starts on, so this tap turns it off and reveals the seek bar.
        main.findViewById(R.id.tglAutoscence).performClick();
        SeekBar seek = main.findViewById(R.id.skb);
        assertEquals(View.VISIBLE, seek.getVisibility());
        seek.setProgress(30);
        // Progress 30 becomes accuracy 0.3, that is, progress divided by 100.
        assertEquals(0.3f, main.settings.getAccuracy(), 0.001f);
        main.findViewById(R.id.tglSkin).performClick();
        // Changing the skin saves theme 1 and finishes the screen, which SkinUpdate then restarts.
        assertEquals(1, main.settings.getTheme());
        assertTrue(main.isFinishing());
        controller.destroy();
        // Destroying the old screen has to unregister its UpdateReceiver from local broadcasts.
        assertFalse(phone.registeredLocally(UpdateReceiver.class));
        Intent skin = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinUpdate.class.getName(), skin.getComponent().getClassName());
        Activity update = Robolectric.buildActivity(SkinUpdate.class, skin).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back opens the menu (twice exits), the menu button rebuilds and closes it, its rows do their jobs. */
    @Test
    public void leftMenu() {
        MainActivity main = phone.openMain().get();
        // The first back press shows the exit hint instead of leaving.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_clickagain), ShadowToast.getTextOfLatestToast());
        assertTrue(main.menuController.e());
        ListView menu = (ListView) main.menuController.findViewById(R.id.lstLeftMenu);
        ListAdapter built = menu.getAdapter();
        main.findViewById(R.id.btMenu).performClick();
        assertFalse(main.menuController.e());
        // The menu button builds a new adapter rather than reusing the old one.
        assertNotSame(built, menu.getAdapter());
        menu.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.tvNumber), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Row 2 is reports: without pro it shows the pro-account offer, and with pro it starts
        // ReportsAct.
        menu.performItemClick(null, 2, 0);
        assertEquals(main.getString(R.string.pref_18_str_pro_account_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        main.settings.setPro(true);
        menu.performItemClick(null, 2, 0);
        assertEquals(ReportsAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 3, 0);
        // The chooser carries the share intent in EXTRA_INTENT, whose text is the rating link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.uriOpenRating), share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performItemClick(null, 7, 0);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings opens for a result with request code 2001.
        assertEquals(2001, settings.requestCode);
        main.onBackPressed();
        // The second back press finishes the activity.
        assertTrue(main.isFinishing());
    }

    /** The rate dialog opens the store page, starts the donate flow, or cancels. */
    @Test
    public void rateDialog() {
        MainActivity main = phone.openMain().get();
        // Debug logging is on, so BillingHelper's IabHelper messages reach ShadowLog, where logged
        // can find them.
        main.billingHelper.a(true);
        ListView menu = (ListView) main.menuController.findViewById(R.id.lstLeftMenu);
        menu.performItemClick(null, 4, 0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button opens the rating link and closes the dialog.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertEquals(Uri.parse(main.getString(R.string.uriOpenRating)), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        menu.performItemClick(null, 4, 0);
        // The neutral button launches the purchase flow for antitow_donate_1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertTrue(logged("Launching purchase flow for antitow_donate_1"));
        menu.performItemClick(null, 4, 0);
        rate = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button closes the dialog.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(rate.isShowing());
    }

    /** The changelog row shows res/raw/changelog.xml in a dialog. */
    @Test
    public void changelogDialog() {
        // AsyncTasks run on the calling thread, so the changelog is parsed before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = phone.openMain().get();
        ((ListView) main.menuController.findViewById(R.id.lstLeftMenu)).performItemClick(null, 5, 0);
        Phone.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ChangeLogListView list = (ChangeLogListView) shadowOf(dialog).getView();
        assertTrue(dialog.isShowing());
        // There are six adapter items in all; item 1 is a row whose change text is "First
        // release".
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("First release", ((ChangeLogRow) list.getAdapter().getItem(1)).getChangeText());
    }

    /** The store button's purchase ends unpaid; a PRO phone is offered the infinity donation. */
    @Test
    public void storeButtonPurchaseFlow() {
        MainActivity main = phone.openMain().get();
        main.billingHelper.a(true);
        main.findViewById(R.id.btStore).performClick();
        assertTrue(logged("Launching purchase flow for antitow_donate_1"));
        // The purchase does not complete, an error is logged and pro stays off.
        assertTrue(logged("Error purchasing"));
        assertFalse(main.settings.isPro());
        InAppBillingService.setOwned("antitow_donate_1");
        // Reopening with antitow_donate_1 owned turns pro on, and the store button then offers
        // antitow_donate_infinity.
        main = phone.openMain().get();
        assertTrue(main.settings.isPro());
        main.billingHelper.a(true);
        main.findViewById(R.id.btStore).performClick();
        assertTrue(logged("Launching purchase flow for antitow_donate_infinity"));
    }

    /** Rule: PhoneNumbers.normalize rewrites a trunk 0 (HU's 06) or RU's 8 by the locale and keeps international numbers. */
    @Test
    public void normalizeByLocale() {
        Locale.setDefault(new Locale("nl", "NL"));
        // For NL, the trunk 0 drops and +31 goes in front, so 020-123 4567 becomes +31201234567.
        assertEquals("+31201234567", PhoneNumbers.normalize("020-123 4567"));
        assertEquals("+31612345678", PhoneNumbers.normalize("06 1234 5678"));
        Locale.setDefault(new Locale("hu", "HU"));
        // HU uses 06 as its trunk prefix, so 06 30 123 4567 becomes +36301234567.
        assertEquals("+36301234567", PhoneNumbers.normalize("06 30 123 4567"));
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("+79121234567", PhoneNumbers.normalize("8 912 123-45-67"));
        // A number starting 8 800 keeps its national form, a + number only loses its spaces and
        // dashes, and 112 is left as it is.
        assertEquals("88001234567", PhoneNumbers.normalize("8 800 123-45-67"));
        assertEquals("+79121234567", PhoneNumbers.normalize("+7 912 123-45-67"));
        assertEquals("112", PhoneNumbers.normalize("112"));
    }

    private static boolean logged(String text) {
        // Matches by substring over every IabHelper log line written so far.
        return ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(item -> item.msg.contains(text));
    }

    private static void contacts(final String... numbers) {
        // Registers a content provider for the contacts authority whose query ignores its
        // arguments and returns one NUMBER row per given number; the other operations do nothing.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
                for (String number : numbers) cursor.addRow(new Object[] { number });
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }
}
