/*
 * Turns alarm-service broadcast events into GpsFix records in the application's shared track.
 * onReceive reads the action tag and the position extras, builds one record per event, labels it
 * from string resources and appends it to app.points. StartAlarm clears the track and saves the
 * start time. StopMarker and StartMove are paired through app.lastUpdate to time each stop.
 * StopAlarm closes the track and asks the application for a report. Events must arrive in that
 * order, because the timing fields a later case reads are set only by an earlier one.
 */
package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class AlarmEventReceiver extends BroadcastReceiver {
    /**
     * Application object whose track lists and timing fields every case reads and writes.
     */
    final AntiTowApp app;

    AlarmEventReceiver(AntiTowApp app) {
        this.app = app;
    }

    /**
     * Each missing extra falls back to zero, so an event sent without a position is recorded at
     * 0,0 with zero speed and distance.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("ActionTag");
        // Settings are read only for the owner number in the call and SMS labels and for the
        // NewPoints filter.
        AppSettings settings = new AppSettings(context);
        int fix = intent.getIntExtra("fix", 0);
        double lat = intent.getDoubleExtra("lat", 0.0D);
        double lng = intent.getDoubleExtra("lng", 0.0D);
        float speed = intent.getFloatExtra("spd", 0.0F);
        float sum = intent.getFloatExtra("sum", 0.0F);
        float distance = intent.getFloatExtra("dist", 0.0F);
        // dist goes into the GpsFix constructor and the newLocation label; total_dist then
        // overwrites the record's distance field in every case.
        float totalDistance = intent.getFloatExtra("total_dist", 0.0F);

        GpsFix event;
        String text;
        // The action tag must be present, because switching on a null string throws
        // NullPointerException; an unknown tag falls to default and records nothing.
        switch (action) {
            case "StopAlarm":
                event = new GpsFix(EventType.StopAlarm, lat, lng, speed, distance);
                this.app.startTime = event.timestamp;
                // The duration is this event's timestamp minus the one that StartAlarm saved in
                // lastTime, so an earlier StartAlarm must have set it.
                long alarmDuration = this.app.startTime - this.app.lastTime;
                String durationText = alarmDuration + this.app.getResources().getString(R.string.secs);
                // Over 60 the text splits into minutes and a remainder: 150 becomes 2 plus the
                // minutes string, then 30 plus the seconds string. Exactly 60 stays as 60 seconds.
                if (alarmDuration > 60L) {
                    text = alarmDuration / 60L + this.app.getResources().getString(R.string.mins);
                    durationText = text + " " + alarmDuration % 60L + this.app.getResources().getString(R.string.secs);
                }

                event.label = String.format(this.app.getResources().getString(R.string.evtStopAlarm), durationText);
                event.sequence = fix;
                event.distance = totalDistance;
                // endPoint and the list are updated before generateReport is called, so both
                // already hold the closing point when the report runs.
                this.app.endPoint = event;
                this.app.points.add(event);
                // The distance is cast to int, which truncates it: 1234.9 becomes 1234.
                this.app.generateReport(this.app.startTime - this.app.lastTime, (int)totalDistance);
                break;
            case "StartAlarm":
                // A new alarm starts a fresh track, so earlier points, waypoints and both
                // endpoints are dropped before the start point is added.
                this.app.points.clear();
                this.app.startPoint = null;
                this.app.endPoint = null;
                this.app.waypoints.clear();
                event = new GpsFix(EventType.StartAlarm, lat, lng, speed, distance);
                // Saved start timestamp, which StopAlarm later subtracts from its own.
                this.app.lastTime = event.timestamp;
                event.label = this.app.getResources().getString(R.string.evtStartAlarm);
                event.sequence = fix;
                event.distance = totalDistance;
                this.app.startPoint = event;
                this.app.points.add(event);
                break;
            case "SatFixed":
                event = new GpsFix(EventType.SatFixed, lat, lng, speed, distance);
                event.label = this.app.getResources().getString(R.string.evtSatFix);
                event.sequence = fix;
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "SatLost":
                event = new GpsFix(EventType.SatLost, lat, lng, speed, distance);
                event.label = this.app.getResources().getString(R.string.evtSatLost);
                event.sequence = fix;
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "AlarmCall":
                event = new GpsFix(EventType.AlarmCall, lat, lng, speed, distance);
                event.sequence = fix;
                event.label = String.format(this.app.getResources().getString(R.string.evtSendingCall), settings.getOwner());
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "AlarmSmsEvent":
                event = new GpsFix(EventType.AlarmSmsEvent, lat, lng, speed, distance);
                event.sequence = fix;
                event.label = String.format(this.app.getResources().getString(R.string.evtSendingSMS), settings.getOwner());
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "StopOnLow":
                event = new GpsFix(EventType.AlarmSmsEvent, lat, lng, speed, distance);
                event.sequence = fix;
                event.label = String.format(this.app.getResources().getString(R.string.evtStopLow), settings.getOwner());
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "StopMarker":
                event = new GpsFix(EventType.StopMarker, lat, lng, speed, distance);
                // The stop label is formatted with an empty duration for now; StartMove fills in
                // the real duration once the stop ends.
                event.label = String.format(this.app.getResources().getString(R.string.evtStopped), "");
                event.sequence = fix;
                event.distance = totalDistance;
                // lastUpdate marks this stop so that StartMove can find it by timestamp.
                this.app.lastUpdate = event.timestamp;
                this.app.points.add(event);
                break;
            case "StartMove":
                event = new GpsFix(EventType.StopMarker, lat, lng, speed, distance);
                event.label = String.format(this.app.getResources().getString(R.string.evtStopped), "");
                event.sequence = fix;
                event.distance = totalDistance;
                // Measured from the timestamp stored at the last StopMarker. Unlike StopAlarm,
                // there is no split into minutes, so 90 becomes 90 plus the seconds string.
                long stopDuration = event.timestamp - this.app.lastUpdate;
                text = stopDuration + this.app.getResources().getString(R.string.secs);

                // Relabel the stop marker this move ends; stops longer than a minute become waypoints.
                for (GpsFix point : (List<GpsFix>) this.app.points) {
                    // Matching is by exact timestamp, so every stored point that shares the stop's
                    // timestamp is relabelled. For a stop over 60, each such point becomes a
                    // waypoint; a stop of exactly 60 does not.
                    if (point.timestamp == this.app.lastUpdate) {
                        point.label = String.format(this.app.getResources().getString(R.string.evtStopped), text);
                        if (stopDuration > 60L) {
                            this.app.waypoints.add(point);
                        }
                    }
                }

                // Appended only after the loop, so the list is not changed while it is iterated,
                // which would throw ConcurrentModificationException.
                this.app.points.add(event);
                break;
            case "newLocation":
                event = new GpsFix(EventType.newLocation, lat, lng, speed, distance);
                // The step distance is shown with one decimal, so 12.34 becomes 12.3.
                // String.format uses the default locale here, so the separator may be a comma.
                event.label = this.app.getResources().getString(R.string.evtNewLocation) + " " + String.format("%1$.1f", distance) + this.app.getResources().getString(R.string.m);
                event.sequence = fix;
                event.distance = totalDistance;
                this.app.points.add(event);
                break;
            case "NewPoints":
                event = new GpsFix(EventType.AlarmSmsEvent, lat, lng, speed, distance);
                event.sequence = fix;
                // sum is rounded to a whole number, so 34.6 becomes 35.
                event.label = String.format(this.app.getResources().getString(R.string.evtPoins), String.format("%1$.0f", sum));
                event.distance = totalDistance;
                // The points event is kept only when calls or SMS sending is enabled; otherwise it
                // is built and then discarded.
                if (!settings.isCall() && !settings.isSendSms()) {
                    break;
                }
                this.app.points.add(event);
                break;
            default:
                break;
        }

    }
}
