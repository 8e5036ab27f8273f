/*
 * An EditText that tells an optional listener about the back key before the input method sees it,
 * then lets normal key handling go on.
 */
package com.jalridex.olislibrary_v3.view.EditText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class OlisEditText extends EditText {
    private OnClickListener listener;

    public OlisEditText(Context context) {
        super(context);
    }

    public OlisEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OlisEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener runs only on key release, so one back press calls it once. The event is
        // still passed to super, and super's result is returned, so this method never consumes the
        // key itself.
        if (listener != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onClick(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
