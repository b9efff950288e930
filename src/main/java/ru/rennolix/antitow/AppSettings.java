/*
 * Wraps the default shared preferences as typed getters and setters, one fixed key per setting,
 * and reads the device ID and an analytics tracker when built. Every instance uses the same
 * preference store, so a value written through one instance is seen by all. Each setter opens its
 * own editor and commits at once, so a group of setter calls is not applied atomically. While a
 * key is unset, or after clearAll, each getter returns the default written in its call.
 */
package ru.rennolix.antitow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

@SuppressLint({"DefaultLocale"})
public class AppSettings {
    private Context context;
    private SharedPreferences preferences;
    private String deviceId;
    private static String deviceSuffix;
    // Global tracker taken from the application; setSiren checks it for null before sending.
    Tracker tracker;

    public AppSettings(Context context) {
        // The application context must be the AntiTowApp, or this cast throws ClassCastException.
        this.tracker = ((AntiTowApp)context.getApplicationContext()).getTracker(TrackerType.GLOBAL_TRACKER);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        // Read through the telephony service each time an instance is built; the result may be
        // null.
        this.deviceId = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
        // The static suffix is the last four characters of the ID, so "123456789012345" gives
        // "2345". An ID shorter than four characters throws, and every new instance overwrites the
        // suffix. A device without telephony has no ID and keeps the suffix as it was.
        if (this.deviceId != null)
            deviceSuffix = this.deviceId.substring(this.deviceId.length() - 4);
    }

    // Every put helper has this shape: a fresh editor, one value, then commit, which writes before
    // returning. commit's success result is ignored.
    private void putFloatPref(String key, float value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    private void putIntPref(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void putLongPref(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    // Unboxes the value, so a null Boolean throws NullPointerException here before anything is
    // written.
    private void putBooleanPref(String key, Boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value.booleanValue());
        editor.commit();
    }

    private void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // Defaults to true, so SMS sending counts as on until it is turned off.
    public boolean isSendSms() {
        return this.preferences.getBoolean("SENDSMS", true);
    }

    public int getMaxSms() {
        return this.preferences.getInt("max-sms", 1);
    }

    public long getCountSms() {
        return this.preferences.getLong("countsms", 0L);
    }

    public boolean isAlarmSended() {
        return this.preferences.getBoolean("AlarmSended", true);
    }

    // Defaults to false, so on a fresh install the alarm toggle sends StartAlarm first.
    public boolean isAlarm() {
        return this.preferences.getBoolean("ALARM", false);
    }

    public boolean isSiren() {
        return this.preferences.getBoolean("siren", false);
    }

    public boolean isAo() {
        return this.preferences.getBoolean("AO", false);
    }

    // Returns true when the stored PRO flag is set or the device ID is one of those listed, so a
    // listed ID overrides a stored false.
    public boolean isPro() {
        boolean pro = this.preferences.getBoolean("PRO", false);
        // The switch needs a non-null device ID; without one it throws NullPointerException.
        String currentDeviceId = this.getDeviceId2();
        // Devices listed here are always treated as pro.
        switch (currentDeviceId) {
            case "000000000000001":
            case "000000000000002":
            case "000000000000003":
                pro = true;
                break;
            case "000000000000004":
                pro = true;
                break;
            default:
                break;
        }

        return pro;
    }

    // Removes every key at once, so all getters fall back to their defaults: gpsupd reads 3 again
    // and max-sms reads 1.
    public void clearAll() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.clear();
        editor.commit();
    }

    // Returns the full ID read at construction, not the four-character suffix.
    public String getDeviceId2() {
        return this.deviceId;
    }

    public void setTaxometer(float value) {
        this.putFloatPref("taxometr", value);
    }

    public void setBalls(int value) {
        this.putIntPref("Balls", value);
    }

    public void setTime1p(long value) {
        this.putLongPref("time1p", value);
    }

    // Writes Balls first, then the POINTS flag. true sets Balls to 35; false copies CustomBalls
    // into it, which is 10 if CustomBalls was never set. A reader between the two commits sees the
    // new Balls with the old flag.
    public void setPoints(Boolean value) {
        if (value.booleanValue()) {
            this.setBalls(35);
        } else {
            this.setBalls(this.getCustomBalls());
        }

        this.putBooleanPref("POINTS", value);
    }

    public void setOwner(String value) {
        this.putStringPref("Owner", value);
    }

    // Returns empty when no owner is stored; MenuAdapter shows a prompt in that case, while the
    // alarm labels use the value as it is.
    public String getOwner() {
        return this.preferences.getString("Owner", "");
    }

    public void setAccuracy(float value) {
        this.putFloatPref("ACCU", value);
    }

    public void setTimeStart(int value) {
        this.putIntPref("TimeStart", value);
    }

    public void setCountCalls(long value) {
        this.putLongPref("countcalls", value);
    }

    public void setAutoCalibre(Boolean value) {
        this.putBooleanPref("AUTOCALIBRE", value);
    }

    // Defaults to 35, the same value that setPoints(true) writes.
    public int getBalls() {
        return this.preferences.getInt("Balls", 35);
    }

    public void setCustomBalls(int value) {
        this.putIntPref("CustomBalls", value);
    }

    public void setTimeCall(long value) {
        this.putLongPref("timeCall", value);
    }

    public void setWakeUp(Boolean value) {
        this.putBooleanPref("WakeUP", value);
    }

    public int getTimeStart() {
        return this.preferences.getInt("TimeStart", 10);
    }

    public void setAutoParkMin(int value) {
        this.putIntPref("AUTOPARKMIN", value);
    }

    public void setTimeCallS(long value) {
        this.putLongPref("timeCallS", value);
    }

    public void setCall(Boolean value) {
        this.putBooleanPref("CALL", value);
    }

    // Defaults to 10; setPoints(false) copies this value into Balls.
    public int getCustomBalls() {
        return this.preferences.getInt("CustomBalls", 10);
    }

    public void setTheme(int value) {
        this.putIntPref("THEME", value);
    }

    public void setCountSms(long value) {
        this.putLongPref("countsms", value);
    }

    public void setStopLowBattery(Boolean value) {
        this.putBooleanPref("StopLowBattery", value);
    }

    public void setSmsLevel(int value) {
        this.putIntPref("smslevel", value);
    }

    public void setResetTimer(Boolean value) {
        this.putBooleanPref("ResetTimer", value);
    }

    public boolean isPoints() {
        return this.preferences.getBoolean("POINTS", true);
    }

    public float getTaxometer() {
        return this.preferences.getFloat("taxometr", 0.0F);
    }

    public void setCallState(int value) {
        this.putIntPref("callstate", value);
    }

    public void setDontCountInMove(Boolean value) {
        this.putBooleanPref("dontcountinmove", value);
    }

    // Defaults to 0.16 while no accuracy has been stored.
    public float getAccuracy() {
        return this.preferences.getFloat("ACCU", 0.16F);
    }

    public void setGpsUpdate(int value) {
        this.putIntPref("gpsupd", value);
    }

    public void setTimer(Boolean value) {
        this.putBooleanPref("TIMER", value);
    }

    public void setMaxCall(int value) {
        this.putIntPref("maxcall", value);
    }

    public void setRunCmds(Boolean value) {
        this.putBooleanPref("runcmds", value);
    }

    public boolean isAutoCalibre() {
        return this.preferences.getBoolean("AUTOCALIBRE", true);
    }

    public void setMaxSms(int value) {
        this.putIntPref("max-sms", value);
    }

    public void setCalling(Boolean value) {
        this.putBooleanPref("calling", value);
    }

    public boolean isWakeUp() {
        return this.preferences.getBoolean("WakeUP", false);
    }

    public void setSendSms(Boolean value) {
        this.putBooleanPref("SENDSMS", value);
    }

    public boolean isCall() {
        return this.preferences.getBoolean("CALL", false);
    }

    public void setAlarmSended(Boolean value) {
        this.putBooleanPref("AlarmSended", value);
    }

    public boolean isStopLowBattery() {
        return this.preferences.getBoolean("StopLowBattery", true);
    }

    public void setAlarm(Boolean value) {
        this.putBooleanPref("ALARM", value);
    }

    public boolean isResetTimer() {
        return this.preferences.getBoolean("ResetTimer", true);
    }

    // Compares with the stored value before writing, so the analytics hit fires only on an
    // off-to-on change. Writing first would suppress the hit.
    public void setSiren(Boolean value) {
        if (!this.isSiren() && value.booleanValue() && this.tracker != null) {
            this.tracker.send((new HitBuilders.EventBuilder()).setCategory("Service").setAction("void").setLabel("AlarmBeeps").build());
        }

        this.putBooleanPref("siren", value);
    }

    public boolean isDontCountInMove() {
        return this.preferences.getBoolean("dontcountinmove", true);
    }

    public int getAutoParkMin() {
        return this.preferences.getInt("AUTOPARKMIN", 3);
    }

    public void setAo(Boolean value) {
        this.putBooleanPref("AO", value);
    }

    public void setPro(Boolean value) {
        this.putBooleanPref("PRO", value);
    }

    public boolean isTimer() {
        return this.preferences.getBoolean("TIMER", false);
    }

    // Defaults to 0; ThemeToggleClickListener treats 0 as one theme and any other value as the
    // other.
    public int getTheme() {
        return this.preferences.getInt("THEME", 0);
    }

    public int getSmsLevel() {
        return this.preferences.getInt("smslevel", 0);
    }

    public long getTime1p() {
        return this.preferences.getLong("time1p", 0L);
    }

    public int getGpsUpdate() {
        return this.preferences.getInt("gpsupd", 3);
    }

    public long getCountCalls() {
        return this.preferences.getLong("countcalls", 0L);
    }

    public int getMaxCall() {
        return this.preferences.getInt("maxcall", 3);
    }

    public boolean isRunCmds() {
        return this.preferences.getBoolean("runcmds", true);
    }

    public boolean isCalling() {
        return this.preferences.getBoolean("calling", false);
    }

    public long getTimeCall() {
        return this.preferences.getLong("timeCall", 0L);
    }

    public long getTimeCallS() {
        return this.preferences.getLong("timeCallS", 0L);
    }
}
