// A small replacement of the calendar view library's Calendar, written for this project, with the members its callers use.
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/** One day: a solar date (month 1-12), or, for getLunarCalendar(), the lunar date of it. */
public class Calendar {
    private final int year, month, day;
    boolean leap;
    private Calendar lunar;

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    /** The lunar date of this solar day: lunar year (as the solar year it mostly falls in), month 1-12, day 1-30. */
    public Calendar getLunarCalendar() {
        if (lunar == null) {
            Lunar l = Solar.fromYmd(year, month, day).getLunar(); // a leap month is negative there
            lunar = new Calendar(l.getYear(), Math.abs(l.getMonth()), l.getDay());
            lunar.leap = l.getMonth() < 0;
        }
        return lunar;
    }

    /** The text under the day number: the lunar month's name on its first day, else the lunar day. */
    String lunarText() {
        Calendar l = getLunarCalendar();
        return l.day == 1 ? (l.leap ? "闰" : "") + LunarCalendar.MONTHS[l.month - 1] + "月" : LunarCalendar.dayName(l.day);
    }

    java.util.Calendar toJava() {
        return new java.util.GregorianCalendar(year, month - 1, day);
    }

    static Calendar of(java.util.Calendar g) {
        return new Calendar(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1,
                g.get(java.util.Calendar.DAY_OF_MONTH));
    }

    boolean sameDay(Calendar o) {
        return o != null && o.year == year && o.month == month && o.day == day;
    }
}
