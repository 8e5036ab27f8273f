/*
 * Checks that the developer payload is 40 characters, each in the character range from '/' to 'y',
 * and that two calls give different payloads.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabToolTest
{
    @Test
    public void makesARandom40CharacterPayload()
    {
        String payload = IabTool.getRandomDeveloperPayload();
        assertTrue(payload, payload.matches("[/-y]{40}"));
        assertNotEquals(payload, IabTool.getRandomDeveloperPayload());
    }
}
