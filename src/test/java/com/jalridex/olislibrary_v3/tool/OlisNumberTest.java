package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlisNumberTest
{
    @Test
    public void scalesDesignPixelsToTheScreen()
    {
        Context context = RuntimeEnvironment.getApplication();
        // a 720x1280 px screen against the app's 640x1136 design
        OlisNumber.init(context, 640, 1136);
        assertEquals(720, OlisNumber.getScreenWidth());
        assertEquals(112, OlisNumber.getPX(100));
        assertEquals(112, OlisNumber.getRPX(100));
        assertEquals(20, OlisNumber.dp2px(10));
        assertEquals(10, OlisNumber.px2dp(20));

        // an instance keeps its own design size; landscape takes the longer side as the width
        OlisNumberObject number = new OlisNumberObject();
        number.init(context, 1280, 360, false);
        assertEquals(1280, number.getScreenWidth());
        assertEquals(50, number.getPX(50));
        assertEquals(1.0f, number.getRatio(), 0.001f);
        assertEquals(112, OlisNumber.getPX(100));
    }
}
