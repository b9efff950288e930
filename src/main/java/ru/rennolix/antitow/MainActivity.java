/*
 * Serves as the app's main screen. onCreate applies the saved theme, builds the billing helper and
 * side menu, and registers a local receiver for "UpdateAct". refreshControls then binds every
 * toggle, button and the sensitivity seek bar to values read from AppSettings, and it must run
 * after setContentView because it looks views up by id. The lifecycle callbacks keep a settings
 * flag (setAo) and "ActStarted"/"ActStoped" broadcasts to the "AlarmService" action in step with
 * whether the activity is in the foreground. Dialogs collect the owner number, the rating choice
 * and purchases through listener classes that call back into this activity, and onActivityResult
 * routes contact-picker, settings-screen and billing results.
 */
package ru.rennolix.antitow;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.b.a;

import java.util.ArrayList;
import java.util.List;

import ru.rennolix.antitow.billing.BillingHelper;
import ru.rennolix.antitow.billing.BillingListener;
import ru.rennolix.antitow.billing.BillingResult;
import ru.rennolix.antitow.billing.ConsumeFinishedListener;
import ru.rennolix.antitow.billing.PurchaseFinishedListener;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    // Salt bytes; set your own values.
    private static final byte[] scrambleKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Holds the application context, used for settings, local broadcasts and the owner dialog's
     * layout, so it does not tie those to this activity instance.
     */
    Context appContext;
    AppSettings settings;
    int elapsedSeconds;

    BillingHelper billingHelper;
    /**
     * Created in onCreate and null before then, which is why openMenu, closeMenu and setupLeftMenu
     * check it first.
     */
    a menuController;

    TextView hintText;
    TextView statusText;
    TextView titleText;
    SeekBar senceSeekBar;

    boolean playServicesOk;
    com.google.android.gms.analytics.Tracker tracker;

    /**
     * Set only when the activity finishes itself to apply a new theme; onDestroy reads it to skip
     * its stop broadcast.
     */
    boolean skinChanged = false;
    /**
     * Holds the sensitivity read from settings.getAccuracy(); the seek bar shows it scaled by 100,
     * so 0.37 becomes progress 37.
     */
    float senceLevel = 5;
    /**
     * Records the theme in onCreate; a result for request 2001 compares it with the stored theme
     * to decide whether to recreate the screen.
     */
    int themeAtCreate = 0;

    BillingListener setupListener = new InventoryListener(this);
    PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    ConsumeFinishedListener consumeListener = new ConsumeListener(this);

    boolean pickingContact = false;
    /**
     * Static, so it is shared by every instance and survives recreation; it starts at 0, so the
     * first back press always shows the toast.
     */
    private static long lastBackPressMillis;

    private android.content.BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    /**
     * Paints a 100×1 strip used as the background of the seek bar and its label. Each array entry
     * becomes one pixel, coloured by its share of maxVal and sampled from a palette bitmap chosen
     * by theme. Black ticks mark every tenth pixel, and a white marker shows the current accuracy.
     */
    final void drawSenceGraph(final int maxVal, final int[] array, int curVal) {
        senceSeekBar = (SeekBar) findViewById(R.id.skb);
        TextView senceText = (TextView) findViewById(R.id.tvSence);
        Bitmap colors = BitmapFactory.decodeResource(getResources(), R.drawable.colors_white);
        // Theme 0 selects the colors palette; any other theme keeps colors_white.
        if (settings.getTheme() == 0) {
            colors = BitmapFactory.decodeResource(getResources(), R.drawable.colors);
        }
        senceLevel = settings.getAccuracy();
        int curValue = (int) (senceLevel * 100);
        if (senceSeekBar != null) {
            senceSeekBar.setProgress(curValue);
        }
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel not set below stays clear.
        Bitmap bmSence = Bitmap.createBitmap(100, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < array.length; i++) {
            // Errors are swallowed per entry, so a zero maxVal (division by zero), a negative
            // entry or an index past 99 leaves that pixel transparent instead of stopping the
            // drawing.
            try {
                // Scales an entry to 0..100 of maxVal. With maxVal 200, an entry of 150 gives
                // column 75, and an entry of 200 gives 100, which the next check maps to the
                // palette's last column.
                int y = (array[i] * 100) / maxVal;
                if (y >= 99)
                    y = (colors.getWidth() - 1);
                int c = colors.getPixel(y, 0);
                bmSence.setPixel(i, 0, c);
            }
            catch (Exception e) {
            }
        }
        // Draws tick marks at every tenth column as a 0–100 scale; they are drawn after the data,
        // so they overwrite it.
        bmSence.setPixel(10, 0, Color.BLACK);
        bmSence.setPixel(20, 0, Color.BLACK);
        bmSence.setPixel(30, 0, Color.BLACK);
        bmSence.setPixel(40, 0, Color.BLACK);
        bmSence.setPixel(50, 0, Color.BLACK);
        bmSence.setPixel(60, 0, Color.BLACK);
        bmSence.setPixel(70, 0, Color.BLACK);
        bmSence.setPixel(80, 0, Color.BLACK);
        bmSence.setPixel(90, 0, Color.BLACK);
        // Clamps the marker into the bitmap's columns 0..99: accuracy 1.2 gives 120 and is drawn
        // at 99, and a negative accuracy is drawn at 0.
        if (curValue < 0)
            curValue = 0;
        if (curValue >= 100)
            curValue = 99;
        bmSence.setPixel(curValue, 0, Color.WHITE);
        // setBackground exists only from API 16 (Jelly Bean); older devices take the
        // setBackgroundDrawable path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (senceSeekBar != null)
                setBackgroundCompat(senceSeekBar, bmSence);
            if (senceText != null)
                setBackgroundCompat(senceText, bmSence);
        }
        else {
            if (senceSeekBar != null)
                setBackgroundLegacy(senceSeekBar, bmSence);
            if (senceText != null)
                setBackgroundLegacy(senceText, bmSence);
        }
    }

    /**
     * Shows a dialog fragment under one fixed tag, removing any earlier fragment with that tag in
     * the same transaction so only one is on screen. addToBackStack lets the back key dismiss it,
     * and a null argument does nothing.
     */
    void showDialogFragment(android.support.v4.app.DialogFragment dialogFragment) {
        if (dialogFragment != null) {
            android.support.v4.app.FragmentManager fmgr = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction fTrans = fmgr.beginTransaction();
            android.support.v4.app.Fragment prevDialog = fmgr
                    .findFragmentByTag("changelogdemo_dialog");
            if (prevDialog != null) {
                fTrans.remove(prevDialog);
            }
            fTrans.addToBackStack(null);
            dialogFragment.show(fTrans, "changelogdemo_dialog");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundCompat(View view, Bitmap bmp) {
        view.setBackground(new BitmapDrawable(getResources(), bmp));
    }

    private void setBackgroundLegacy(View view, Bitmap bmp) {
        // This BitmapDrawable constructor takes no Resources, so the bitmap is not scaled for
        // screen density; the drawable is stretched over the view either way.
        view.setBackgroundDrawable(new BitmapDrawable(bmp));
    }
    /**
     * Non-pro users buy "antitow_donate_1", while pro users are sent to "antitow_donate_infinity"
     * instead. Both use request code 100001, and its result comes back through onActivityResult,
     * which hands every result to billingHelper. Nothing happens while billingHelper is null.
     */
    final void purchaseDonate() {
        if (settings.isPro() == false) {
            if (billingHelper != null)
                billingHelper.a(this, "antitow_donate_1", 100001,
                        purchaseListener, "");
        }
        else {
            this.purchaseInfinity();
        }
    }
    private void purchaseInfinity() {
        if (billingHelper != null)
            billingHelper.a(this, "antitow_donate_infinity", 100001,
                    purchaseListener, "");
    }
    /**
     * Reacts to the "NotifyOpened" extra on the intent that started the activity: it broadcasts
     * "StopAlarm" to the "AlarmService" action and sends an analytics event. It is called from
     * onResume, so it runs on each return to the foreground until the extra is removed.
     */
    private void handleNotifyIntent() {
        if (getIntent().getBooleanExtra("NotifyOpened", false)) {
            Intent iAlarm = new Intent("AlarmService");
            iAlarm.putExtra("ActionTag", "StopAlarm");
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(iAlarm);
            // Handled once: a later resume of this activity must not stop a new alarm.
            getIntent().removeExtra("NotifyOpened");
            if (tracker != null) {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("UX")
                        .setAction("click").setLabel("AlarmButton-StopAlarm-Notify").build());
            }
        }
    }
    /**
     * Maps the display rotation to a label for the analytics screen name, e.g.
     * "MainActivity.ROTATION_90"; an unexpected value keeps "ROTATION-1".
     */
    private String getRotationName() {
        String res = "ROTATION-1";
        int rot = getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rot) {
            case Surface.ROTATION_0 :
                res = "ROTATION_0";
                break;
            case Surface.ROTATION_90 :
                res = "ROTATION_90";
                break;
            case Surface.ROTATION_180 :
                res = "ROTATION_180";
                break;
            case Surface.ROTATION_270 :
                res = "ROTATION_270";
                break;
            default :
                break;
        }
        return res;
    }

    /**
     * Rebinds the whole screen to the current settings: seek bar visibility, icons by theme,
     * checked states, labels and click listeners. It runs from onCreate, from onResume and after
     * the owner or theme settings change, and each call replaces every listener with a new
     * instance.
     */
    final void refreshControls() {
        View llTitle = findViewById(R.id.llTitle);
        TextView tvNumber;
        senceLevel = settings.getAccuracy();
        senceSeekBar = (SeekBar) findViewById(R.id.skb);
        int curValue = (int) (senceLevel * 100);
        if (senceSeekBar != null) {
            // Automatic calibration hides the manual seek bar; its progress is still set, so it
            // shows the current value if calibration is turned off.
            if (settings.isAutoCalibre()) {
                senceSeekBar.setVisibility(View.GONE);
            }
            else {
                senceSeekBar.setVisibility(View.VISIBLE);
            }
            senceSeekBar.setProgress(curValue);
            senceSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener(
                    this));
        }
        ImageView psFab = (ImageView) findViewById(R.id.btStore);
        if (psFab != null) {
            // Pro users see the gift icon and others see the pro icon; the same listener class
            // handles both.
            if (settings.isPro()) {
                psFab.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_action_gift_dark));
            }
            else {
                psFab.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_action_pro_dark));
            }
            psFab.setOnClickListener(new ButtonClickListener(this));
        }
        if (llTitle != null) {
            llTitle.setOnClickListener(new ActivityActionClickListener(this));
        }
        View btMenu = findViewById(R.id.btMenu);
        if (btMenu != null) {
            btMenu.setOnClickListener(new RefreshClickListener(this));
        }
        Button btnStartStop = (Button) findViewById(R.id.btStartStop);
        if (btnStartStop != null) {
            // In each branch the later setText replaces the earlier one, so the label shown is
            // btStart_Stop when isAlarm() is true and btStart_Start otherwise.
            if (settings.isAlarm()) {
                btnStartStop.setText(getResources().getString(R.string.str_tgl_day));
                btnStartStop.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_startstop_lock_dark, 0, 0, 0);
                btnStartStop.setText(getResources().getString(
                        R.string.btStart_Stop));
            }
            if (settings.isAlarm() == false) {
                btnStartStop.setText(getResources().getString(R.string.str_tgl_night));
                btnStartStop.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_startstop_unlock_dark, 0, 0, 0);
                btnStartStop.setText(getResources().getString(
                        R.string.btStart_Start));
            }
            btnStartStop.setOnClickListener(new AlarmToggleClickListener(this));
        }
        ToggleButton tglSkin = (ToggleButton) findViewById(R.id.tglSkin);
        if (tglSkin != null) {

            // Only themes 0 and 1 change text or icons here and in the toggles below; any other
            // value leaves them as they were.
            if (settings.getTheme() == 0) {
                tglSkin.setText(getResources().getString(R.string.str_tgl_day));
                tglSkin.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_day_dark, 0, 0);
            }
            if (settings.getTheme() == 1) {
                tglSkin.setText(getResources().getString(R.string.str_tgl_night));
                tglSkin.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_day_light, 0, 0);
            }
            tglSkin.setOnClickListener(new ThemeToggleClickListener(this, this));
        }
        ToggleButton tglSMS = (ToggleButton) findViewById(R.id.tglSMS);
        if (tglSMS != null) {
            if (settings.getTheme() == 0) {
                tglSMS.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_sms_dark, 0, 0);
            }
            if (settings.getTheme() == 1) {
                tglSMS.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_sms_light, 0, 0);
            }
            tglSMS.setText(getResources().getString(R.string.str_tgl_sms));
            if (settings.isSendSms()) {
                tglSMS.setChecked(true);
            }
            if (settings.isSendSms() == false) {
                tglSMS.setChecked(false);
            }
            tglSMS.setOnClickListener(new SmsToggleClickListener(this, tglSMS));
        }
        ToggleButton tglPoints = (ToggleButton) findViewById(R.id.tglPoints);
        if (tglPoints != null) {
            TextView tvPoints = (TextView) findViewById(R.id.tvPoints);
            if (settings.getTheme() == 0) {
                tglPoints.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_points_dark, 0, 0);
            }
            if (settings.getTheme() == 1) {
                tglPoints.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_points_light, 0, 0);
            }
            // The ball count is appended to all three texts, so the label reads the same whether
            // the toggle is checked or not; e.g. a count of 12 appears right after the
            // str_tgl_poins text.
            tglPoints.setText(getResources().getString(R.string.str_tgl_poins)
                    + settings.getBalls());
            tglPoints.setTextOn(getResources()
                    .getString(R.string.str_tgl_poins) + settings.getBalls());
            tglPoints.setTextOff(getResources().getString(
                    R.string.str_tgl_poins)
                    + settings.getBalls());
            tvPoints.setText("" + settings.getBalls());
            if (settings.isPoints()) {
                tglPoints.setChecked(true);
            }
            if (settings.isPoints() == false) {
                tglPoints.setChecked(false);
            }
            tglPoints.setOnClickListener(new PointsClickListener(this,
                    tglPoints, tvPoints));
        }
        ToggleButton tglTimer = (ToggleButton) findViewById(R.id.tglTimer);
        if (tglTimer != null) {
            if (settings.getTheme() == 0) {
                tglTimer.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_timer_dark, 0, 0);
            }

            if (settings.getTheme() == 1) {
                tglTimer.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_timer_light, 0, 0);
            }
            tglTimer.setTextOff(getResources().getText(R.string.str_tgl_tmr_off));
            if (settings.isTimer()) {
                tglTimer.setChecked(true);
            }
            if (settings.isTimer() == false) {
                tglTimer.setChecked(false);
            }
            tglTimer.setOnClickListener(new TimerClickListener(this, tglTimer));
        }
        ToggleButton tglCall = (ToggleButton) findViewById(R.id.tglCall);
        if (tglCall != null) {
            if (settings.getTheme() == 0) {
                tglCall.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_call_dark, 0, 0);
            }
            if (settings.getTheme() == 1) {
                tglCall.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_call_light, 0, 0);
            }
            tglCall.setText(getResources().getString(R.string.str_tgl_call));
            if (settings.isCall()) {
                tglCall.setChecked(true);
            }
            if (settings.isCall() == false) {
                tglCall.setChecked(false);
            }
            tglCall.setOnClickListener(new CallClickListener(this, tglCall));
        }
        ToggleButton tglSence = (ToggleButton) findViewById(R.id.tglAutoscence);
        SeekBar skBar = (SeekBar) findViewById(R.id.skb);
        TextView tvSence = (TextView) findViewById(R.id.tvSence);
        if (tglSence != null) {
            if (settings.getTheme() == 0) {
                tglSence.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_autoscence_dark, 0, 0);
            }
            if (settings.getTheme() == 1) {
                tglSence.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_tgl_autoscence_light, 0, 0);
            }
            tglSence.setTextOff(getResources().getString(R.string.str_tgl_autosence));
            tglSence.setTextOn(getResources().getString(R.string.str_tgl_autosence));
            // The two branches keep the toggle state, the label text and the seek bar visibility
            // consistent. The listener receives the same three views so it can update them on
            // click.
            if (settings.isAutoCalibre()) {
                tglSence.setChecked(true);
                if (tvSence != null) {
                    tvSence.setText(getResources().getString(
                            R.string.tvSenceTextA));
                }
                skBar.setVisibility(View.GONE);
            }
            if (settings.isAutoCalibre() == false) {
                tglSence.setChecked(false);
                if (tvSence != null) {
                    tvSence.setText(getResources()
                            .getString(R.string.tvSenceText));
                }
                skBar.setVisibility(View.VISIBLE);
            }
            tglSence
                    .setOnClickListener(new SenceClickListener(this, tglSence,
                            skBar, tvSence));
        }
        // Shows the owner number as "<tvNumber text>: <number>", with the tvNumberNeed text in
        // place of an empty owner.
        tvNumber = (TextView) llTitle.findViewById(R.id.tvNumber);
        if (tvNumber != null) {
            String strNumber = settings.getOwner();
            if (strNumber.equals("")) {
                strNumber = (String) getResources().getText(
                        R.string.tvNumberNeed);
            }
            tvNumber.setText(getResources().getText(R.string.tvNumber)
                    + ": " + strNumber);
        }

    }

    /**
     * Both buttons hand off to listener classes built with this activity; the positive one is the
     * same ConfirmClickListener class used by the rate dialog's neutral button.
     */
    final void showProAccountDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pref_18_str_pro_account_dialog)
                .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this));
        builder.create().show();
    }

    /**
     * Shows a phone-number editor prefilled with the stored owner. The inflated editbox layout's
     * root is itself the EditText, wrapped in a LinearLayout to give it 20-pixel margins.
     * PhoneSaveListener receives the field so it can read the number on OK.
     */
    final void showOwnerDialog() {
        LayoutInflater factory = getLayoutInflater();
        final View dialogView = factory.inflate(R.layout.editbox, null);
        EditText etNumber = (EditText) dialogView;
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        etNumber.setText(settings.getOwner());
        if (tracker != null) {
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("UX")
                    .setAction("click").setLabel("SetOwner").build());
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout llDialog = new LinearLayout(appContext);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 20);
        llDialog.addView(etNumber, lp);
        alert.setTitle(getResources().getString(R.string.tvNumber))
                .setView(llDialog)
                .setPositiveButton(
                        getResources().getString(R.string.ok),
                        new PhoneSaveListener(this, etNumber))
                .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DismissDialogListener(this));
        alert.create().show();
    }

    /**
     * The button slots differ from their labels: the positive slot holds the cancel text, the
     * neutral slot the support action and the negative slot the rate action.
     */
    final void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.uriOpenRatingInfo))
                .setPositiveButton(getResources().getString(R.string.cancel), new CancelDialogListener(this))
                .setNeutralButton(getResources().getString(R.string.rateAppSupport), new ConfirmClickListener(this))
                .setNegativeButton(getResources().getString(R.string.rateApp), new RateClickListener(this));
        builder.create().show();
    }

    void logError(String msg) {
        Log.e("IabHelper", "**** TrivialDrive Error: " + msg);
    }

    /**
     * Calls c() on the result and always returns true, whatever the result holds.
     */
    boolean handleResult(BillingResult result) {
        result.c();
        return true;
    }

    /**
     * Shows a modal message with a single OK button that only closes it; the message is also
     * written to the debug log.
     */
    void showAlert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("IabHelper", "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void closeMenu() {
        if (menuController != null && menuController.e()) {
            menuController.d();
        }
    }

    public void openMenu() {
        if (menuController != null && !menuController.e()) {
            menuController.a();
        }
    }

    /**
     * Builds the side menu from a list of tags. The same list goes to the adapter and to the click
     * listener, so a row position maps to the same tag in both. Reordering the list here changes
     * both the displayed rows and what a click does.
     */
    public void setupLeftMenu() {
        if (menuController != null) {
            List<String> tags = new ArrayList<String>();
            tags.add("owner");
            tags.add("-1");
            tags.add("reports");
            tags.add("share");
            tags.add("rate_us");
            tags.add("changelog");
            tags.add("-2");
            tags.add("settings");

            MenuAdapter menuAdapter = new MenuAdapter(this, tags);
            ListView listView = (ListView) menuController.findViewById(R.id.lstLeftMenu);
            if (listView != null) {
                listView.setAdapter(menuAdapter);
                listView.setOnItemClickListener(new MenuItemClickListener(this, tags, this));
            }
        }
    }

    /**
     * Acts on results only with RESULT_OK: request 1001 is the contact picker and 2001 the
     * settings screen. Every result, whatever its codes, is then passed to billingHelper, and it
     * reaches super only when that call returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001 :
                    pickingContact = false;
                    openMenu();
                    String phoneNumber = "";
                    List<String> phones = new ArrayList<String>();
                    Uri contactData = data.getData();
                    // Uses the last path segment of the picked contact's URI as the contact id
                    // when selecting all of that contact's phone rows.
                    String contactId = contactData.getLastPathSegment();
                    Cursor cursor = null;
                    // If the query fails partway, the numbers read so far are kept, and the
                    // finally block still offers them.
                    try {
                        cursor = getContentResolver().query(
                                Phone.CONTENT_URI,
                                null,
                                Phone.CONTACT_ID + "=?",
                                new String[] { contactId }, null);
                        int phoneIdx = cursor.getColumnIndex(Phone.DATA);
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                phoneNumber = cursor.getString(phoneIdx);
                                phones.add(phoneNumber);
                                cursor.moveToNext();
                            }
                        }
                    }
                    catch (Exception e) {
                        // lets use the last phone number we got
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }

                        CharSequence[] charSequenceItems = phones
                                .toArray(new CharSequence[phones.size()]);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(this.getString(R.string.dlg_select_number));
                        builder.setItems(charSequenceItems,
                                new ContactItemClickListener(this, charSequenceItems));
                        AlertDialog alert = builder.create();
                        // Several numbers open a chooser whose ContactItemClickListener gets the
                        // same items. Exactly one number is normalized and saved directly, since
                        // phoneNumber then holds it. No numbers leave the owner unchanged.
                        if (phones.size() > 1) {
                            alert.show();
                        }
                        else if (!phones.isEmpty()) {
                            String normalizedNumber = PhoneNumbers.normalize(phoneNumber
                                    .toString());
                            settings.setOwner(normalizedNumber);
                            refreshControls();
                        }
                    }
                    break;
                case 2001 :
                    // Applies a changed theme by starting SkinUpdate and finishing this instance;
                    // skinChanged makes onDestroy skip its stop broadcast. refreshControls still
                    // runs before the activity closes.
                    if (themeAtCreate != settings.getTheme()) {
                        AppUtils.applyTheme(this, settings.getTheme());
                        startActivity(new Intent(this, SkinUpdate.class));
                        skinChanged = true;
                        this.setResult(RESULT_CANCELED);
                        finish();
                    }
                    refreshControls();
                    break;
                default :
                    break;
            }
        }

        Log.d("IabHelper", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper == null) {
            return;
        }

        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("IabHelper", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onBackPressed() {
        // Exiting needs two presses within 2000 ms. A press at time t shows the toast, a press
        // before t+2000 exits, and a press at t+2500 shows the toast again, because the timestamp
        // is updated on every press.
        if (lastBackPressMillis + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
        }
        else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.exit_clickagain), Toast.LENGTH_SHORT).show();
        }
        lastBackPressMillis = System.currentTimeMillis();
        openMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tracker = ((AntiTowApp) getApplication()).getTracker(TrackerType.GLOBAL_TRACKER);
        appContext = getApplicationContext();
        settings = new AppSettings(appContext);
        settings.setAo(true);

        // Reads and applies the theme before setContentView so the layout inflates with it;
        // themeAtCreate keeps the value for the comparison in onActivityResult.
        themeAtCreate = settings.getTheme();
        AppUtils.applyTheme(this, settings.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        elapsedSeconds = 0;

        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        menuController = new a(this);
        menuController.a(R.layout.activity_behind_left_simple);
        setupLeftMenu();
        billingHelper.a(false);
        billingHelper.a(new ServiceStatusListener(this));

        int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext);

        // playServicesOk stays false unless Play services report SUCCESS.
        if (status == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            playServicesOk = true;
        }

        // Registers the receiver here and unregisters it in onDestroy, so it stays active for the
        // whole activity, including while paused.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("UpdateAct"));

        refreshControls();

        tracker.setScreenName("MainActivity." + getRotationName());
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // onResume sends the same "ActStarted" broadcast, so a fresh launch sends it twice.
        Intent intent = new Intent("AlarmService");
        intent.putExtra("ActionTag", "ActStarted");
        android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        // onPause has already sent "ActStoped" and cleared the flag; when skinChanged is set, this
        // second round is skipped.
        if (skinChanged == false) {
            settings.setAo(false);
            Intent intent = new Intent("AlarmService");
            intent.putExtra("ActionTag", "ActStoped");
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() keeps the launching intent and
        // handleNotifyIntent in onResume does not see this one; the extra is handled directly here
        // instead.
        if (intent.getBooleanExtra("NotifyOpened", false)) {
            Intent iAlarm = new Intent("AlarmService");
            iAlarm.putExtra("ActionTag", "StopAlarm");
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(iAlarm);
            if (tracker != null) {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("UX")
                        .setAction("click").setLabel("AlarmButton-StopAlarm-Notify").build());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the flag and the "ActStoped"/"ActStarted" broadcasts track whether the
        // activity is in the foreground.
        settings.setAo(false);
        Intent intent = new Intent("AlarmService");
        intent.putExtra("ActionTag", "ActStoped");
        android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.setAo(true);
        Intent intent = new Intent("AlarmService");
        intent.putExtra("ActionTag", "ActStarted");
        android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        // handleNotifyIntent runs before refreshControls, so the "StopAlarm" broadcast goes out
        // before the screen reloads settings.
        handleNotifyIntent();
        refreshControls();
    }
}
