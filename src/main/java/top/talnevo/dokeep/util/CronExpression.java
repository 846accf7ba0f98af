package top.talnevo.dokeep.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

/**
 * Six-field cron expression: second minute hour day-of-month month weekday. A field is "*" (or
 * "?"), a list "1,3,5", a range "1-5", or a step "start/step", "a-b/step" or "*" with "/step". Weekday 1 is
 * Sunday and 7 Saturday. Day "L-n" is the n-th last day of the month ("L-1" the last one). "N"
 * after the day or month field reads that field in the lunar (Chinese) calendar.
 */
public class CronExpression {
    /** How far ahead getNextValidTimeAfter searches before it gives up. */
    private static final int YEARS_AHEAD = 10;
    private static final int[] MIN = {0, 0, 0, 1, 1, 1};
    private static final int[] MAX = {59, 59, 23, 31, 12, 7};

    private final BitSet[] fields = new BitSet[6];
    /** Days before the month's last day for "L-n", or -1 when the day field is not "L". */
    private int lastDayOffset = -1;
    private final boolean lunarDay;
    private final boolean lunarMonth;

    /** Throws IllegalArgumentException when the expression is not valid. */
    public CronExpression(String expr) {
        String[] parts = expr.trim().split("\\s+");
        if (parts.length != 6)
            throw new IllegalArgumentException("Cron expression needs 6 fields: " + expr);
        lunarDay = parts[3].endsWith("N");
        lunarMonth = parts[4].endsWith("N");
        if (lunarDay) parts[3] = parts[3].substring(0, parts[3].length() - 1);
        if (lunarMonth) parts[4] = parts[4].substring(0, parts[4].length() - 1);
        try {
            for (int i = 0; i < 6; i++) {
                if (i == 3 && parts[3].matches("L(-\\d+)?")) {
                    lastDayOffset = parts[3].length() > 1 ? Integer.parseInt(parts[3].substring(2)) - 1 : 0;
                    if (lastDayOffset < 0)
                        throw new IllegalArgumentException(parts[3]);
                    continue;
                }
                fields[i] = parseField(parts[i], MIN[i], MAX[i]);
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid cron expression: " + expr, e);
        }
    }

    private static BitSet parseField(String field, int min, int max) {
        BitSet bits = new BitSet(max + 1);
        for (String part : field.split(",")) {
            int step = 1;
            int slash = part.indexOf('/');
            if (slash >= 0) {
                step = Integer.parseInt(part.substring(slash + 1));
                part = part.substring(0, slash);
            }
            int from, to;
            if ("*".equals(part) || "?".equals(part)) {
                from = min;
                to = max;
            } else if (part.indexOf('-') > 0) {
                from = Integer.parseInt(part.substring(0, part.indexOf('-')));
                to = Integer.parseInt(part.substring(part.indexOf('-') + 1));
            } else {
                from = Integer.parseInt(part);
                // "start/step" runs to the end of the field's range.
                to = slash >= 0 ? max : from;
            }
            if (from < min || to > max || from > to || step < 1)
                throw new IllegalArgumentException(part);
            for (int v = from; v <= to; v += step)
                bits.set(v);
        }
        return bits;
    }

    /**
     * Returns the first matching time strictly after the given one (whole seconds), or null when
     * none falls within the next YEARS_AHEAD years.
     */
    public Date getNextValidTimeAfter(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.SECOND, 1);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) c.clone();
        end.add(Calendar.YEAR, YEARS_AHEAD);

        boolean firstDay = true;
        while (c.before(end)) {
            // A Gregorian month that does not match is skipped as a whole.
            if (!lunarMonth && !fields[4].get(c.get(Calendar.MONTH) + 1)) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, 1);
                firstDay = false;
                continue;
            }
            if (dayMatches(c)) {
                int[] t = firstDay ? timeFrom(hour, minute, second) : timeFrom(0, 0, 0);
                if (t != null) {
                    c.set(Calendar.HOUR_OF_DAY, t[0]);
                    c.set(Calendar.MINUTE, t[1]);
                    c.set(Calendar.SECOND, t[2]);
                    return c.getTime();
                }
            }
            firstDay = false;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    private boolean dayMatches(Calendar c) {
        if (!fields[5].get(c.get(Calendar.DAY_OF_WEEK)))
            return false;
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        Lunar lunar = lunarDay || lunarMonth ? Solar.fromYmd(c.get(Calendar.YEAR), month, day).getLunar() : null;
        // A leap month (negative in Lunar) counts as the month it follows.
        if (lunarMonth) month = Math.abs(lunar.getMonth());
        if (lunarDay) day = lunar.getDay();
        if (!fields[4].get(month))
            return false;
        if (lastDayOffset < 0)
            return fields[3].get(day);
        int lastDay = lunarDay ? LunarMonth.fromYm(lunar.getYear(), lunar.getMonth()).getDayCount()
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day == lastDay - lastDayOffset;
    }

    /** The first matching hour, minute and second of a day at or after h:m:s, or null. */
    private int[] timeFrom(int h, int m, int s) {
        for (int hh = fields[2].nextSetBit(h); hh >= 0; hh = fields[2].nextSetBit(hh + 1)) {
            for (int mm = fields[1].nextSetBit(hh == h ? m : 0); mm >= 0; mm = fields[1].nextSetBit(mm + 1)) {
                int ss = fields[0].nextSetBit(hh == h && mm == m ? s : 0);
                if (ss >= 0)
                    return new int[]{hh, mm, ss};
            }
        }
        return null;
    }
}
