/*
 * Runs as a background service that tracks movement and arms an alarm: a worker thread ticks about
 * once a second, counting seconds, publishing sensor, timer and battery state through local
 * broadcasts, and starting the alarm when the auto-park countdown reaches zero. GPS and
 * accelerometer listeners are registered only while the timer, ao or alarm setting is on. Location
 * callbacks update the speed, the step distance and a running taxometer stored in AppSettings, and
 * they reset the countdown whenever the device moves. Commands arrive through a local receiver,
 * and call-state and outgoing-call listeners are set up in onCreate and removed in onDestroy.
 * Alerts reach the owner number by SMS, by phone call and through an ongoing notification.
 */
package ru.rennolix.antitow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * The service itself is the GPS status listener, the location listener and the worker body, so
 * removeUpdates(this), addGpsStatusListener(this) and new Thread(this) all refer to this instance.
 */
public class AlarmService extends Service implements GpsStatus.Listener,
        LocationListener, Runnable
{
    /**
     * run loops only while this field equals its own thread, so setting it to null in stopThread
     * ends the loop after the current tick.
     */
    private volatile Thread workerThread;
    boolean stopped;
    LocationManager locationManager = null;
    Location lastLocation = null;
    int elapsedSeconds = 0;
    /**
     * Sent whole in each DrawBars broadcast together with maxBar; nothing in this class writes to
     * it.
     */
    int[] bars = new int[100];
    boolean powerSaving = false;
    private boolean started = false;
    private boolean locked = false;
    /**
     * Receives the local "AlarmService" broadcasts registered in onCreate; it gets this service so
     * that it can call back into it.
     */
    private BroadcastReceiver serviceReceiver = new AlarmCommandReceiver(this);
    boolean batteryAlert = false;
    boolean alarmTriggered = false;
    boolean alarmOn = false;
    float sensitivity = 5;
    int maxBar = 0;
    float[] gravity = new float[3];
    float[] linearAcc = new float[3];
    float[] lastAccel = new float[3];
    float[] accelHistory = new float[3];
    float shakeSum = 0;
    float totalSpeed = 0;
    int barIndex = 0;
    int unusedCount = 0;
    int calibration = 0;
    int sampleCount = 0;
    String lastMessage = "";
    String lastText = "";
    SensorEventListener sensorListener = new ShakeSensorListener(this);
    float previousSum = 0;
    private int updateIntervalMs = 3000;
    private String tag = "";
    float speed = 0f;
    private String unusedText = "";
    private String latitudeText = "";
    private String longitudeText = "";
    private boolean inAlarm = false;
    /**
     * Seconds left before timer mode arms the alarm. It starts at 180, is reset to the auto-park
     * minutes times 60 by stopAlarm, reloadSettings and any moving fix, and is decremented by the
     * worker while main-thread callbacks reset it, hence volatile.
     */
    volatile int countdownSeconds = 180;
    float distance = 0;
    int fixSatellites = 0;
    int fixCount = 0;
    boolean wakeEnabled = false;
    float shakeLevel;
    AppSettings settings;
    SensorManager sensorManager;
    Sensor sensor;
    CallStateListener phoneListener;
    private TelephonyManager telephonyManager;
    OutCallReceiver outgoingCallReceiver;
    Context context;
    private boolean alarmActive;
    String phoneNumber;

    public void onCreate()
    {
        super.onCreate();
        stopped = false;
        // onCreate runs on the main thread, so the name and priority apply to that thread, not to
        // the worker.
        Thread.currentThread().setName("[AntiTowService]");
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // ---обработчик приемов сообщений и команд----
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, new IntentFilter("AlarmService"));
        // ---------------
        context = getApplicationContext();
        settings = new AppSettings(context);
        sensitivity = settings.getAccuracy(); // устанавливаем сенсор
        if (settings.getAutoParkMin() < 3 || // обычн.или мигающая галка
                settings.isAo()) // только для охр.режима
            powerSaving = true;
        // создаем обработчик звонков
        phoneNumber = settings.getOwner();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneListener = new CallStateListener(this, context);
        // phoneListener receives call-state changes from here on until onDestroy switches it to
        // LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // создаем детектор исходящих звонков
        outgoingCallReceiver = new OutCallReceiver(this);
        IntentFilter intentFilter = new IntentFilter(
                "android.intent.action.NEW_OUTGOING_CALL");
        context.registerReceiver(outgoingCallReceiver, intentFilter);
        // -----------
        startSensors();
        // The sensors just before this start only if the timer, ao or alarm setting is on; the
        // worker started here runs until onDestroy.
        startThread(); // рабочий поток
    }
    //=========================================================================

    private void waitMillis(int waitMs)
    {
        try
        {
            // An interrupt only ends the wait early; the exception is swallowed and the caller
            // carries on.
            Thread.sleep(waitMs);
        } catch (InterruptedException ex)
        {
        }
    }

    // ---закрываем программу---
    public void onDestroy()
    {
        // The worker is stopped first. Then every receiver and listener is removed, whatever the
        // timer, ao and alarm settings are (stopSensors would keep them while any is on).
        stopThread();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        context.unregisterReceiver(outgoingCallReceiver);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        locationManager.removeGpsStatusListener(this);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
        super.onDestroy();
    }

    // ----------------
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind, so the service is driven only by starts and
        // local broadcasts.
        return null;
    }

    // ---показать уведомление---
    private void showAlarmNotification(Context context)
    {
        Intent onTapIntent = new Intent(context, MainActivity.class);
        onTapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onTapIntent.putExtra("NotifyOpened", true);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
        // delivers the current intent with its NotifyOpened extra.
        PendingIntent onTapPendingIntent = PendingIntent.getActivity(context,
                0, onTapIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // внешний вид
        Resources res = context.getResources();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(onTapPendingIntent).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(res.getString(R.string.AlarmIsOn))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(res.getString(R.string.app_name))
                .setContentText(res.getString(R.string.AlarmTurnOff));

        Notification notification = builder.build();
        // NO_CLEAR and ONGOING_EVENT keep the user from dismissing it; stopAlarm removes it by
        // cancelling the same id, 101.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(101, notification);
    }

    // -----------------------------------------------------------------
    private void sendAlertSms(String message)
    {
        //send alert and self info over sms
        String phoneModel = Build.MODEL.toUpperCase();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The Bluetooth name, when there is one, identifies the phone in the text, otherwise the
        // upper-cased model does, e.g. name "Car" and message "hi" give "Car:hi".
        String deviceName = adapter != null ? adapter.getName() : null;
        // full alarm info
        String simpleMsg = (deviceName != null ? deviceName : phoneModel) + ":" + message;
        SmsManager sm = SmsManager.getDefault();
        // divideMessage splits text that exceeds one SMS, and the parts are sent as one multipart
        // message. With no owner number nothing is sent, yet AlarmSmsEvent is still broadcast.
        ArrayList<String> parts = sm.divideMessage(simpleMsg);
        // may be send to owner?
        if (!this.settings.getOwner().equals(""))
            sm.sendMultipartTextMessage(this.settings.getOwner(), null, parts, null, null);
        //-report about sms sending
        broadcastEvent(EventType.AlarmSmsEvent);
    }

    // -----------------------------------------------------------------
    private void broadcastEvent(EventType text)
    {
        Intent intent;
        // Events go out only while the alarm is armed. StopAlarm is the exception, so it always
        // reaches the app, since stopAlarm sends it before clearing the flag.
        if (this.settings.isAlarm() || text.equals(EventType.StopAlarm))
        {
            intent = new Intent("AntiTowApp");
            intent.putExtra("ActionTag", text.name());
            intent.putExtra("fix", fixSatellites);
            intent.putExtra("sum", shakeSum);
            // Without any fix yet, both coordinates are sent as 0.
            double longitude = 0, latitude = 0;
            if (lastLocation != null)
            {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
            }
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            intent.putExtra("spd", this.speed);
            intent.putExtra("dist", this.distance);
            intent.putExtra("total_dist", this.settings.getTaxometer());
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    private boolean logLocationCheck(Location location)
    {
        if (lastLocation != null)
        {
            // Compares the distance the reported speed should cover in one GPS interval with the
            // measured distance from the previous fix, e.g. 10 m/s over 3 s gives 30 m expected;
            // 27 m measured logs F=0.9 and about 1.11. It only logs, and since it always returns
            // true, onLocationChanged accepts every fix.
            float expectedDistance = location.getSpeed()
                    * settings.getGpsUpdate();
            float stepDistance = lastLocation.distanceTo(location);
            float factor = 0, inverseFactor = 0;
            if (stepDistance > 0 || expectedDistance > 0)
            {
                factor = stepDistance / expectedDistance;
                inverseFactor = expectedDistance / stepDistance;
            }
            AppUtils.appendLog(AppUtils.getTimestamp() + "fix:" + fixSatellites +
                    "; Gsm:" + expectedDistance + "; 2pt:" + stepDistance + "; F=" + factor + ";" + inverseFactor, "checklocation");
        }
        return true;
    }

    private void checkBattery()
    {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery intent returns the last battery
        // broadcast without subscribing to later ones.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);
        // is a battery present?
        boolean isBatteryPresent = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Are we charging / charged?
        int statusCharge = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = statusCharge == BatteryManager.BATTERY_STATUS_CHARGING || statusCharge == BatteryManager.BATTERY_STATUS_FULL;
        // get battery level
        int batteryCharge = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);// current charge level
        // temperature
        float batteryTemperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10f;
        //general
        if (isBatteryPresent)
        {
            int batteryLevel = 0;
            // Percent level, e.g. level 45 on scale 200 gives 22; if the level or the scale is
            // missing it stays 0.
            if (batteryCharge >= 0 && batteryScale > 0)
                batteryLevel = (batteryCharge * 100) / batteryScale;
            String timeLeft = "";
            if (settings.getTime1p() > 0)
            {
                // time is the seconds since the level last changed, roughly how long one percent
                // lasted; multiplied by the current level it estimates the seconds left, e.g. 600
                // s at 40% gives 24000 s, shown as 400 min.
                long time = (AppUtils.currentTimeSeconds() - settings.getTime1p());
                // evaluate time for 1% calc
                long secsForAll = time * batteryLevel;
                timeLeft = " ≈" + (secsForAll / 60) + this.getResources().getString(R.string.Min);
                Log.v("Battery", "Lvl " + Integer.toString(batteryLevel) + "% " + timeLeft);
            }
            // check battery level, stop alarm if low
            if (settings.isStopLowBattery())
                if (settings.isAlarm())
                {
                    // =1% - не меньше
                    if (batteryLevel == 1)
                        stopAlarm();
                }
            // review last sms level: the level fell since the last check
            if (batteryLevel < 11 && settings.getSmsLevel() > batteryLevel)
            {
                // The temperature extra is in tenths of a degree, so the division by 10f above
                // gives degrees, e.g. 275 becomes 27.5.
                String msg = this.getResources().getString(R.string.LowBattery) + " (" + Integer.toString(batteryLevel) + "%) " + timeLeft + " " + Float.toString(batteryTemperature) + "˚C";
                // Only while discharging and at a multiple of 5 below 11, so at 10, 5 or 0
                // percent. The check above passes only when the level dropped below the stored
                // one, so each such level is reported once per drop.
                if (!isCharging && batteryLevel % 5 == 0)
                    sendAlertSms(msg);
            }
            //save current values to settings
            if (settings.getSmsLevel() != batteryLevel)
                settings.setTime1p(AppUtils.currentTimeSeconds()); //запомниили время для статистики
            // The stored level is overwritten on every check, while time1p is renewed only when
            // the level changed. time1p therefore marks when the current level was reached, which
            // the estimate above relies on.
            settings.setSmsLevel(batteryLevel);
        }
    }

    //-----------------------------------
    final void startAlarm()
    {
        // The alarm flag is stored before startSensors, because startSensors registers listeners
        // only while timer, ao or alarm is on.
        alarmOn = true;
        this.stopped = false;
        settings.setAlarm(alarmOn);
        startSensors(); // старт слушатели событий, датчиков и таймеров
        this.settings.setAlarmSended(false);
        this.settings.setCountCalls(0);
        // The taxometer restarts at zero, so the reported total distance counts from arming.
        this.settings.setTaxometer(0);// сбросили таксометр
        this.settings.setCalling(false);
        // обновляем значение переменных
        Intent intent = new Intent("UpdateAct");
        intent.putExtra("ActionTag", "UpdateOnOff");
        intent.putExtra("Secs", elapsedSeconds); // общее время
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        // Besides clearing the shake values, this also broadcasts a Balls status update to the
        // activity.
        resetSensorData(); // обнул данные
        settings.setCalling(false);
        broadcastEvent(EventType.StartAlarm);
    }

    final void stopAlarm()
    {
        // StopAlarm is broadcast first, so its extras still carry the shake sum, location and
        // taxometer before they are reset below.
        broadcastEvent(EventType.StopAlarm);
        //
        alarmOn = false;
        alarmActive = false;
        settings.setCalling(false);
        // время сброса галки в минутах
        countdownSeconds = settings.getAutoParkMin() * 60;
        //сбрасываем активацию и сирену
        settings.setAlarm(alarmOn);
        // countdownSeconds is under 3 only when the auto-park setting is 0 minutes or less, e.g. 0
        // gives 0 and the sensors are released, while 1 gives 60 and they stay on. stopSensors
        // keeps them anyway if the timer or ao is on.
        if (countdownSeconds < 3) // если нет галки ..
        {
            // останавливаем все лишнее
            stopSensors();
        }
        settings.setSiren(false);
        alarmTriggered = false;
        alarmActive = false;
        stopped = false;
        settings.setCountCalls(0);
        settings.setCountSms(0);
        settings.setTaxometer(0);
        this.resetSensorData();
        // убираем уведомление в строке
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        // Removes the ongoing notification posted by showAlarmNotification under the same id.
        notificationManager.cancel(101);
    }

    //---сброс периферии и обнуление---
    final void stopSensors()
    {
        if (!settings.isTimer() && !settings.isAo() && !settings.isAlarm()) //если нет включения сенсоров
        {
            // stop sensors
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorListener);
        }
    }

    final void startSensors()
    {
        // The GPS interval setting is in seconds, e.g. 3 gives 3000 ms.
        updateIntervalMs = settings.getGpsUpdate() * 1000;
        // включаем GPS любому устройству
        if (settings.isTimer() || settings.isAo() || settings.isAlarm())
        {
            if (settings.isWakeUp()) // если включено пробуждение
            {
                // если нужно / то пробуждение
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                //проснулись с экранм
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Anti-Tow");
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; the lock is released at
                // once, so it is not kept held.
                wakeLock.acquire();
                wakeLock.release();
            }
            // GPS запрос с заданным интервалом
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Updates are delivered on the main looper, so onLocationChanged runs on the main
            // thread even when the worker calls this. A minimum distance of 0 means only the
            // interval limits them. While armed, run calls this method every 10 seconds.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, updateIntervalMs, 0, this, Looper.getMainLooper());
            // The status listener is tied to the calling thread's looper. run and startAlarm call
            // this from the worker, which has none, so it is added on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> locationManager.addGpsStatusListener(this));
            // включаем датчик тряски
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    // ---изменить бары
    private void sendBarsUpdate()
    {
        // NewPoints is sent only when shakeSum changed since the last tick. previousSum is
        // updated every tick regardless.
        if (shakeSum != previousSum)
        {
            // NewPoints is sent only when the shake sum changed since the last tick and the alarm
            // is armed, while DrawBars below is sent on every tick.
            if (settings.isAlarm()) // если включена охран.сигналка и бар
                //---отправим в приложение обобщенное событие- new bars...---
                broadcastEvent(EventType.NewPoints);
        }
        previousSum = shakeSum; //на следующий раз/совпадет текущее
        Intent intent = new Intent("UpdateAct");
        intent.putExtra("ActionTag", "DrawBars");
        intent.putExtra("max", maxBar);
        intent.putExtra("bars", bars);
        intent.putExtra("spd", speed);
        intent.putExtra("fix", fixSatellites);
        intent.putExtra("dist", this.settings.getTaxometer());
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    //===============================================================================
    final void makeCall()
    {
        // Nothing happens without an owner number. The one-second wait blocks whichever thread
        // calls this.
        if (!settings.getOwner().equals(""))
        {
            this.waitMillis(1000);
            // Encoding keeps characters such as '#' from breaking the tel: URI.
            String sendTo = Uri.encode(settings.getOwner());
            Intent inCall = new Intent("android.intent.action.CALL", Uri.parse("tel:" + sendTo));
            broadcastEvent(EventType.AlarmCall);
            // NEW_TASK is required to start an activity from a service context.
            inCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //верхнее окно
            context.startActivity(inCall); // делаем новое окно
        }
    }

    // ---определяем местоположение УЗЛА---
    final void sendLocationSms()
    {
        String gpsSms = getResources().getString(R.string.sms_no_gps);
        if (lastLocation != null)
        {
            gpsSms = getResources().getString(R.string.sms_last_gps);
            // After onLocationChanged, speed holds m/s, so 3.6 converts to km/h and 2.234 to mph,
            // picked by whether the localized unit string is "mph", e.g. 10 m/s gives 36.0 or
            // 22.3.
            float displaySpeed = this.speed * 3.6f; // км
            if (this.getResources().getString(R.string.sms_gps_met).equals("mph"))
                displaySpeed = this.speed * 2.234f;// милей
            // Elapsed seconds, taxometer metres and speed, each with one decimal, followed by the
            // dot-decimal coordinates saved in onLocationChanged.
            gpsSms += " t:" + Integer.toString(this.elapsedSeconds) + "s l:" + String.format("%1$.1f", this.settings.getTaxometer()) + "m " + getResources().getString(R.string.sms_gps_spd) + String.format("%1$.1f", displaySpeed);
            gpsSms += getResources().getString(R.string.sms_gps_met) +
                    " google.com/maps/place/" + latitudeText + "," + longitudeText;
        }
        // now transfer over sms
        this.sendAlertSms(gpsSms);
    }

    final void resetSensorData()
    {
        // Clears the accumulated shake values; bars and maxBar are left unchanged.
        accelHistory[0] = 0;
        accelHistory[1] = 0;
        accelHistory[2] = 0;
        shakeSum = 0;
        barIndex = 0;
        sendStatusUpdate();
    }

    public synchronized void startThread()
    {
        // Synchronized together with stopThread, so repeated calls start at most one worker.
        if (workerThread == null)
        {
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    public synchronized void stopThread()
    {
        if (workerThread != null)
        {
            // Clearing the field first makes run's loop condition fail, and the interrupt then
            // cuts the worker's one-second sleep short.
            Thread moribund = workerThread;
            workerThread = null;
            moribund.interrupt();
        }
    }

    /**
     * Converts the auto-park minutes to seconds, e.g. 5 gives 300, restarting the countdown from
     * the full value.
     */
    void reloadSettings()
    {
        // get sensitivity
        sensitivity = this.settings.getAccuracy();
        // min to seconds in autopark
        countdownSeconds = this.settings.getAutoParkMin() * 60;
    }

    /*Только по запросу от активности*/
    void sendStatusUpdate()
    {
        Intent intent = new Intent("UpdateAct");
        intent.putExtra("ActionTag", "Balls");
        // The shake sum is sent truncated to whole points, and the speed times 3.6 is sent with
        // one decimal followed by the unit string.
        intent.putExtra("bal", Integer.toString((int) shakeSum));
        float displaySpeed = this.speed * 3.6f; // км
        intent.putExtra("gps", String.format("%1$.1f;", displaySpeed) + this.getResources().getString(R.string.sms_gps_met));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }
    //=====================================================================

    // ---start the service---
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Keeps the default start behaviour of Service; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }

    public void onGpsStatusChanged(int i)
    {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (i == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
        {
            // The count is rebuilt from zero on each satellite-status event, counting only
            // satellites used in the fix; other event types leave it unchanged.
            GpsStatus status = lm.getGpsStatus(null);
            Iterable<GpsSatellite> sats = status.getSatellites();
            fixSatellites = 0;
            for (GpsSatellite gpsSatellite : sats)
                if (gpsSatellite.usedInFix())
                    fixSatellites++;
        }
    }

    //-----------------------
    public void onLocationChanged(Location location)
    {// если нет своей галки ...или все включено(пожаная)-
        // Distance, taxometer and movement events are computed only while armed and after a first
        // fix; the first fix merely seeds lastLocation.
        if (this.settings.isAlarm() && lastLocation != null)
        {
            this.speed = location.getSpeed() * 3.6f; // км
            // now evaluate monitor
            this.distance = this.lastLocation.distanceTo(location);
            // Below 1 km/h the step is treated as drift and zeroed, e.g. 0.2 m/s gives 0.72, which
            // truncates to 0, so jitter while standing adds nothing to the taxometer.
            if ((int) this.speed == 0) // если стоим то и нулевое растояние
                this.distance = 0; // раиус скольжения некоординированый
            // update taxometr
            if ((int) this.speed > 0)
            {
                settings.setTaxometer(settings.getTaxometer() + this.distance);
                broadcastEvent(EventType.newLocation);
            }
            // StopMarker fires when the previous fix was at least 1 km/h and this one reports
            // exactly 0; StartMove fires for the reverse change.
            if ((int) (lastLocation.getSpeed() * 3.6f) > 0 && location.getSpeed() == 0) // Полная остановка
                broadcastEvent(EventType.StopMarker);
            if ((int) (lastLocation.getSpeed() * 3.6f) == 0 && location.getSpeed() > 0) // старт после остановки
                broadcastEvent(EventType.StartMove);
        }
        if (this.logLocationCheck(location))
        {
            lastLocation = location;
            // speed is overwritten here in m/s, replacing the km/h value set above; run,
            // sendLocationSms and sendStatusUpdate multiply it by 3.6. Any positive speed then
            // restores the full auto-park countdown.
            speed = location.getSpeed();
            // save gps coordinates
            latitudeText = String.format("%1$.6f", location.getLatitude()).replace(",", ".");
            longitudeText = String.format("%1$.6f", location.getLongitude()).replace(",", ".");
        }
        // modify the limit down
        if (speed > 0)
            countdownSeconds = this.settings.getAutoParkMin() * 60;
    }

    // ---------------
    public void onProviderDisabled(String provider)
    {
    }

    // ---------------
    public void onProviderEnabled(String provider)
    {
    }

    // ---------------
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    public void run()
    { //запускаем в отдельном потоке
        Thread thisThread = Thread.currentThread();
        while (thisThread == workerThread)
        {
            elapsedSeconds++;
            // Sensitivity is re-read on every tick, so changes to the setting, including the
            // auto-calibration below, apply within a second.
            sensitivity = this.settings.getAccuracy(); // чутливость сенсора
            //---изменить бары
            sendBarsUpdate();
            // ------------------------------при вкл.сигнализации -------------
            if (!settings.isAlarm()) // если нет вкл.сигнализации
            {
                // самокорректировка чутливости
                if (this.settings.isAutoCalibre())
                    if (shakeLevel < 1.00)
                        this.settings.setAccuracy(shakeLevel + 0.1f);
                    else
                        this.settings.setAccuracy(1.00f);
                //securty mode
                if (settings.isTimer()) // (( нет сигнализации -только авторег,))
                {
                    // The countdown runs only while the speed, rounded in km/h, is 0, e.g. 0.1 m/s
                    // gives 0.36, which rounds to 0. Each tick is one second of sleep plus the
                    // time the work takes.
                    if (Math.round(this.speed * 3.6f) == 0 && countdownSeconds > 0)
                        countdownSeconds--;
                    // startAlarm sets the alarm flag, so this branch is skipped on later ticks and
                    // the alarm is started only once.
                    if (countdownSeconds == 0) // ситуация отловлена
                    {
                        // показать уведомление
                        this.showAlarmNotification(this.context);
                        //--запустить сигнализацию
                        this.startAlarm();
                    }
                }
            } //конец  !settings.isAlarm()
            //==========если включена охрана ==========
            if (settings.isAlarm()) // загорелась охраняемая галка автор-ция
            {
                // уведомление после заданного интервала
                if (elapsedSeconds == this.settings.getTimeStart())
                    this.showAlarmNotification(this.context);
                // перенастройка сенсоров
                if (elapsedSeconds % 10 == 0)
                    this.startSensors();
                // сброс данных сенсоров каждые 2 минуты
                if (elapsedSeconds % 120 == 0)
                    this.resetSensorData();
            }// конец alarmMode
            // проверка батареи раз в минуту
            if (elapsedSeconds % 60 == 0) this.checkBattery();
            // The status update and the UpdateOnOff message with Secs and ASecs go out on every
            // tick in every mode.
            sendStatusUpdate(); // обновляем показания датчика в активности
            // обновляем показание  время вкл. часы
            Intent intent = new Intent("UpdateAct");
            intent.putExtra("ActionTag", "UpdateOnOff");
            intent.putExtra("Secs", elapsedSeconds); // общее время
            intent.putExtra("ASecs", countdownSeconds);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            //
            try
            {
                // The sleep paces the loop at about one tick per second; stopThread's interrupt
                // ends it early, and the loop condition then fails.
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
