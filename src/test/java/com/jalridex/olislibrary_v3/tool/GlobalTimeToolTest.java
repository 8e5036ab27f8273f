/*
 * Checks that each GlobalTimeTool formatter and parser works in the zone given to setTimeZone,
 * starting from GMT+8, and that changing the zone changes which day an instant falls on. The
 * @After resets the zone to GMT+8:00 because the zone is set through a static call and would
 * otherwise carry into later tests.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GlobalTimeToolTest
{
    /** 2024-05-01 13:45:09.789 at GMT+8, the default zone. */
    private static final long T = Instant.parse("2024-05-01T05:45:09.789Z").toEpochMilli();

    @After
    public void defaultZone()
    {
        GlobalTimeTool.setTimeZone("GMT+8:00");
    }

    @Test
    public void formatsAndParsesEveryFormInTheConfiguredZone()
    {
        assertEquals("2024-05-01 13:45:09.789", GlobalTimeTool.getGlobalTimesss(T));
        assertEquals(T, GlobalTimeTool.getGlobalTimeDatesss("2024-05-01 13:45:09.789").getTime());
        assertEquals("2024-05-01 13:45:09", GlobalTimeTool.getGlobalTime(T));
        // Parsing the form without milliseconds drops them, so the result is 789 ms less than T.
        assertEquals(T - 789, GlobalTimeTool.getGlobalTimeDate("2024-05-01 13:45:09").getTime());
        assertEquals("2024-05-01 13:45:09", GlobalTimeTool.getGlobalTime("2024-05-01 13:45:09"));
        assertEquals("13:45", GlobalTimeTool.getGlobalTime_time("2024-05-01 13:45:09"));
        assertEquals("2024-05-01", GlobalTimeTool.getGlobalTime_date("2024-05-01 13:45:09"));
        // 13:45 at GMT+8 on the epoch's day
        assertEquals(Instant.parse("1970-01-01T05:45:00Z").toEpochMilli(), GlobalTimeTool.getGlobalTimeDate_time(T).getTime());

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(T);
        // At GMT+8, T falls on a Wednesday, which getDayOfWeek returns as "三".
        assertEquals("三", GlobalTimeTool.getDayOfWeek(calendar));

        // Still 2024-05-01 at GMT+0, though already 2024-05-02 at GMT+8, the zone of the calls above.
        GlobalTimeTool.setTimeZone("GMT+0:00");
        // 17:00 at GMT+0 is 01:00 on the next day at GMT+8. Only the zone change keeps the
        // expected midnight on the earlier day.
        long evening = Instant.parse("2024-05-01T17:00:00Z").toEpochMilli();
        assertEquals(Instant.parse("2024-05-01T00:00:00Z").toEpochMilli(), GlobalTimeTool.getGlobalTimeDate_date(evening).getTime());
    }
}
