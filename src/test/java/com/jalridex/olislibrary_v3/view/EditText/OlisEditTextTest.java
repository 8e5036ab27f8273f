/*
 * Checks that OlisEditText reports a back key that arrives before the input method handles it
 * exactly once per press, and passes itself to the listener.
 */
package com.jalridex.olislibrary_v3.view.EditText;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlisEditTextTest
{
    @Test
    public void reportsTheBackKeyOnceAPressBeforeTheKeyboard()
    {
        OlisEditText editText = new OlisEditText(RuntimeEnvironment.getApplication());
        List<View> backs = new ArrayList<>();
        editText.setOnBackListener(backs::add);
        // The down and the up of one back press arrive as separate calls. The list ends with one
        // entry, so only one of the two fires the listener, and the release of key A that follows
        // fires nothing.
        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        editText.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // List.of(editText) also proves the listener receives the edit text itself as its
        // argument.
        assertEquals(List.of(editText), backs);
    }
}
