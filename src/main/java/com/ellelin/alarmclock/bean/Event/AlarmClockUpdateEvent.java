/*
 * Has no fields, so a receiver learns only from its type.
 */
package com.ellelin.alarmclock.bean.Event;

public class AlarmClockUpdateEvent {
}
