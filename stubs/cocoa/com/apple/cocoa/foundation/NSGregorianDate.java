// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSGregorianDate: a date with calendar
// fields in a time zone (the JVM's default zone unless one is given).
package com.apple.cocoa.foundation;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

public class NSGregorianDate extends NSDate {
    private final ZonedDateTime fields;

    public NSGregorianDate() {
        this(ZonedDateTime.now());
    }

    /** Out-of-range fields roll over as the calendar does: day 31 of a 30-day month is the 1st of the next. */
    public NSGregorianDate(int year, int month, int day, int hour, int minute, int second, NSTimeZone zone) {
        this(LocalDateTime.of(year, 1, 1, 0, 0).plusMonths(month - 1).plusDays(day - 1)
             .plusHours(hour).plusMinutes(minute).plusSeconds(second).atZone(zone.zone));
    }

    private NSGregorianDate(ZonedDateTime fields) {
        super(fields.toInstant());
        this.fields = fields;
    }

    public NSGregorianDate dateByAddingGregorianUnits(int years, int months, int days, int hours, int minutes, int seconds) {
        return new NSGregorianDate(fields.plusYears(years).plusMonths(months).plusDays(days)
                                   .plusHours(hours).plusMinutes(minutes).plusSeconds(seconds));
    }

    public int yearOfCommonEra() {
        return fields.getYear();
    }

    public int monthOfYear() {
        return fields.getMonthValue();
    }

    public int dayOfMonth() {
        return fields.getDayOfMonth();
    }

    public int hourOfDay() {
        return fields.getHour();
    }

    public int minuteOfHour() {
        return fields.getMinute();
    }

    public int secondOfMinute() {
        return fields.getSecond();
    }
}
