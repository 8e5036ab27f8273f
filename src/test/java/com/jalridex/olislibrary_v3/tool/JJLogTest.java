/*
 * Checks that a long message is logged in pieces of at most 1000 characters, and that turning
 * logging off silences output. The @After turns logging back on.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JJLogTest
{
    @After
    public void logOn()
    {
        JJLog.setIsLog(true);
    }

    @Test
    public void splitsLongMessagesIntoLinesOf1000AndKeepsQuietWhenOff()
    {
        JJLog.e("x".repeat(2500));
        // 2500 characters are logged as pieces of 1000, 1000 and 500. A message given without a
        // tag is logged under "JsonTool".
        assertEquals(3, ShadowLog.getLogsForTag("JsonTool").size());
        assertEquals(500, ShadowLog.getLogsForTag("JsonTool").get(2).msg.length());

        JJLog.setIsLog(false);
        JJLog.e("News", "hidden");
        assertEquals(0, ShadowLog.getLogsForTag("News").size());
    }
}
