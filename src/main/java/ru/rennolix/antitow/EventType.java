/*
 * Enumerates fourteen event kinds; nullEvent comes first and so has ordinal zero.
 */
package ru.rennolix.antitow;

public enum EventType
{
	nullEvent, SystemEvent, StartAlarm, StopAlarm, AlarmSmsEvent, AlarmCall, SatFixed, SatLost, StartMove, StopMarker, newLocation, MaxSpeed, StopOnLow, NewPoints
}
