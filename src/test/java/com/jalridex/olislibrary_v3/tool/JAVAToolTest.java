/*
 * Checks that a view tree's design sizes are scaled by OlisNumber's ratio, and that user data can
 * be read and written in the app's record. The scaler runs twice over a tree that gains a view in
 * between, and views it has already seen are expected to keep their first scaling. The record part
 * starts with nothing stored and checks the defaults, the setters and a few JSON and string
 * helpers.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JAVAToolTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scalesTheDesignSizesOfAViewTreeOnceThoughCalledAgain()
    {
        // the default 320 px wide screen halves the 640 px design
        OlisNumber.init(context, 640, 1136);
        LinearLayout layout = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        text.setPadding(20, 0, 0, 0);
        // The design sizes are width 200, height 1, padding 20 and text 30. At ratio 0.5 the test
        // expects 100, 1, 10 and 15, so the 1 px height stays as it is.
        layout.addView(text, new LinearLayout.LayoutParams(200, 1));

        JAVATool.initViewGroupFromXML(layout);
        TextView added = new TextView(context);
        added.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        layout.addView(added);
        JAVATool.initViewGroupFromXML(layout);

        assertEquals(100, text.getLayoutParams().width);
        assertEquals(1, text.getLayoutParams().height);
        assertEquals(10, text.getPaddingLeft());
        assertEquals(15, text.getTextSize(), 0.01);
        assertEquals(15, added.getTextSize(), 0.01);
    }

    @Test
    public void keepsTheVisitorAndTheUsersDataInTheRecord() throws Exception
    {
        assertEquals("-1", JAVATool.getUidx(context));
        assertFalse(JAVATool.isHaveUidx(context));
        assertFalse(JAVATool.isHaveDid(context));

        JAVATool.setUidx(context, "42");
        JAVATool.setEmail(context, "amy@mail.example");
        // Writing the plain key "email" through the record editor must not change what getEmail
        // returns.
        JAVATool.getRecordEditor(context).putString("email", "feedback@site.example").apply();
        assertTrue(JAVATool.isHaveUidx(context));
        assertEquals("amy@mail.example", JAVATool.getEmail(context));

        assertTrue(JAVATool.isJsonCode500(new JSONObject("{\"code\":500}")));
        assertFalse(JAVATool.isJsonCode500(new JSONObject("{\"code\":404}")));
        assertTrue(JAVATool.isStringEmpty(null));
        assertTrue(JAVATool.isStringAllEmpty(" \n"));
        assertFalse(JAVATool.isStringAllEmpty(" a "));
    }
}
