// A small replacement of the calendar view library's LunarCalendar, written for this project, with the members its callers use.
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;

/** Sexagenary (GanZhi) names of lunar dates. */
public final class LunarCalendar {
    static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

    private LunarCalendar() {}

    static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return "初十廿三".charAt(day / 10) + "一二三四五六七八九".substring(day % 10 - 1, day % 10);
    }

    private static String cycle(int i) {
        i = Math.floorMod(i, 60);
        return "" + GAN.charAt(i % 10) + ZHI.charAt(i % 12);
    }

    /**
     * GanZhi of a lunar date (not in a leap month), e.g. "甲辰年 丙寅月 甲子日". The year cycles from 甲子 = 1984,
     * the month from the year's stem (month 1 is a 寅 month), the day as Lunar has it (a day past the month's end runs on).
     */
    public static String getGanZhi(int year, int month, int day) {
        int y = year - 4;
        int m = (Math.floorMod(y, 10) % 5) * 12 + month + 1;
        Lunar d = Lunar.fromYmd(year, month, 1).getSolar().next(day - 1).getLunar();
        return cycle(y) + "年 " + cycle(m) + "月 " + d.getDayInGanZhi() + "日";
    }
}
