/*
 * Turns an elapsed millisecond span into text such as "2 days, 3 hours ago". It walks a fixed
 * table of units from largest to smallest, takes whole counts off the remainder, and stops after a
 * chosen number of non-zero units. The Date overloads just subtract the two timestamps and
 * delegate.
 */
package com.selvatra.cdb.utils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeAgo {

    /**
     * Insertion order from LinkedHashMap keeps units largest-first, which the greedy loop depends
     * on. The map is public and mutable, so any change alters every result.
     */
    public static final Map<String, Long> times = new LinkedHashMap<>();

    static{
        times.put("year", TimeUnit.DAYS.toMillis(365));
        times.put("month", TimeUnit.DAYS.toMillis(30));
        times.put("week", TimeUnit.DAYS.toMillis(7));
        times.put("day", TimeUnit.DAYS.toMillis(1));
        times.put("hour", TimeUnit.HOURS.toMillis(1));
        times.put("minute", TimeUnit.MINUTES.toMillis(1));
        times.put("second", TimeUnit.SECONDS.toMillis(1));
    }

    public static String toRelative(long duration) {
        // Passing the table size allows every unit to appear.
        return toRelative(duration, times.size());
    }

    public static String toRelative(Date past, Date now) {
        return toRelative(now.getTime() - past.getTime());
    }

    public static String toRelative(Date past, Date now, int level) {
        return toRelative(now.getTime() - past.getTime(), level);
    }

    public static String toRelative(long duration, int maxLevel) {
        StringBuilder res = new StringBuilder();
        int level = 0;
        for(Map.Entry<String, Long> time : times.entrySet()) {
            long timeDelta = duration/time.getValue();
            // Only non-zero units are appended and counted toward maxLevel. So 1 day plus 1 minute
            // with maxLevel 2 gives "1 day, 1 minute ago", because the zero hour is skipped.
            if(timeDelta > 0) {
                res.append(timeDelta).append(" ")
                        .append(time.getKey()).append(timeDelta > 1 ? "s" : "").append(", ");
                duration -= time.getValue() * timeDelta;
                level++;
            }
            if(level == maxLevel) {
                break;
            }
        }
        // Spans under one second, and negative spans, append nothing and end up here.
        if("".equals(res.toString())) {
            return "0 seconds ago";
        }
        else {
            // Removes the trailing ", " left after the last unit; for example, 90061000 ms becomes
            // "1 day, 1 hour, 1 minute, 1 second ago".
            res.setLength(res.length() - 2);
            res.append(" ago");
            return res.toString();
        }
    }
}
