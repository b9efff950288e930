/*
 * Holds one location record: position, speed, travelled distance and an event type, stamped at
 * construction with AppUtils.currentTimeSeconds(). Timestamp and coordinates are final, so they
 * are fixed once built; the remaining fields are public and mutable so later code can fill in
 * accuracy, sequence, label and the rest.
 */
package ru.rennolix.antitow;

public class GpsFix {

	public float accuracy;
	public float speed;
	public int fixQuality;
	public final long timestamp;
	public final double longitude;
	public final double latitude;
	public float distance;
	public int sequence;
	public EventType eventType;
    public String label;
    public int sourceId;

    private GpsFix() {
        label = "";
        eventType = EventType.nullEvent;
        sourceId = -1;
        timestamp = AppUtils.currentTimeSeconds();
        latitude = 0d;
        longitude = 0d;
        sequence = 0;
        distance = 0f;
        accuracy = 0f;
        speed = 0f;
        fixQuality = 0;
    }

    /**
     * accuracy, fixQuality and sourceId are not assigned here, so they keep Java's default of 0.
     */
    public GpsFix(EventType ev, double lat, double lon, float spd, float dist) {
        timestamp = AppUtils.currentTimeSeconds();
        eventType = ev;
        latitude = lat;
        longitude = lon;
        speed = spd;
        distance = dist;
        sequence = 0;
        label = "";
    }
}
