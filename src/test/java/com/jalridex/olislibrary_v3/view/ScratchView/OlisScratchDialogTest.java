/*
 * Drives OlisScratchDialog through its card. The tests scratch the grey layer with touch events
 * and redraw the card until the hint text changes. They then follow the flip to the form, the date
 * picker and the send button, or open the detail panel directly. The helpers show the dialog with
 * a red image under a grey layer and run the main looper in simulated time. The dialog's posted
 * work and animations move only while the looper is idled.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.view.DialogFragment.DatePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OlisScratchDialogTest
{
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly built
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs the main looper's due tasks and moves Robolectric's clock forward by the given
     * milliseconds.
     */
    private static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Shows the dialog. Robolectric's canvas doesn't erase the scratched stroke, so the silver layer covers only the
     * card's centre quarter: three quarters are clear.
     */
    private OlisScratchDialog show(OlisScratchDialog dialog)
    {
        // Each setter returns the dialog, so show(activity) can come last, after every image and
        // text is set.
        dialog.setImage(new ColorDrawable(Color.RED), new InsetDrawable(new ColorDrawable(Color.GRAY), 0.25f))
                .setHint("scratch", "next")
                .setFinalText("Title", "Content", "Hint", Color.WHITE)
                .show(activity);
        // Two simulated seconds let the dialog's fragment transaction complete before the caller
        // reads its view.
        idle(2000);
        return dialog;
    }

    /** Scratches across the card and draws it until done holds (the clear share is counted in the background). */
    private static void scratch(View card, BooleanSupplier done) throws InterruptedException
    {
        // Both events share one time stamp. The single move from the left edge to the right edge
        // at half height makes one horizontal stroke across the whole card.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, card.getHeight() / 2f, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), card.getHeight() / 2f, 0));
        // There are at most 200 rounds of 10 ms real sleep plus 20 ms simulated idle. The loop
        // stops early once done holds and never fails by itself, so callers assert afterwards.
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            card.draw(new Canvas(bitmap));
            // The real sleep gives the background count time to finish. The idle then delivers its
            // posted result on the main looper.
            Thread.sleep(10);
            idle(20);
        }
    }

    @Test
    public void scratchingEnoughFlipsOnceToTheFormWhichSendsItsFields() throws Exception
    {
        // next counts taps on the hint after the flip. sent keeps the fields of the last send
        // callback and stays null while a send is refused.
        AtomicInteger next = new AtomicInteger();
        AtomicReference<String> sent = new AtomicReference<>();
        // The form of this variant also asks for address and birth date, so the four-field OnSend
        // is the one expected to run.
        OlisScratchDialog dialog = OlisScratchDialog.showAddressAndBirth("");
        // With three quarters of the card clear, the 0.5 threshold is crossed on the first counted
        // frame and setScratchFinal(true, true) runs. The scratch loop waits for the hint to read
        // the second text given to setHint.
        dialog.setOnScratchListener(0.5f, () -> dialog.setScratchFinal(true, true))
                .setOnNextListener(next::incrementAndGet)
                .setOnSendListener("Send", new OlisScratchDialog.OnSendListener()
                {
                    public void OnSend(String name, String phone)
                    {
                        sent.set(name + "," + phone);
                    }

                    public void OnSend(String name, String phone, String address, String birth)
                    {
                        sent.set(name + "," + phone + "," + address + "," + birth);
                    }
                });
        View view = show(dialog).getView();
        TextView hint = view.findViewById(R.id.Hint);
        scratch(view.findViewById(R.id.mScratchView), () -> "next".contentEquals(hint.getText()));

        // Five simulated seconds cover the flip to the form. The count of 1 shows the next
        // listener ran once for the single tap.
        hint.performClick();
        idle(5000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.EditView).getVisibility());
        assertEquals(1, next.get());

        ((EditText) view.findViewById(R.id.Detail_Edit_Name)).setText("Amy");
        ((EditText) view.findViewById(R.id.Detail_Edit_Phone)).setText("0912");
        // Address and birth are still empty, so the send is refused and no callback runs.
        view.findViewById(R.id.Send).performClick();
        assertNull(sent.get());

        ((EditText) view.findViewById(R.id.Detail_Edit_Address)).setText("Taipei");
        // Tapping the birth field opens a DatePickerFragment on the platform fragment manager
        // under its class-name tag.
        view.findViewById(R.id.Detail_Edit_Birth).performClick();
        idle(100);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(DatePickerFragment.class.getName());
        DatePickerDialog pickerDialog = (DatePickerDialog) picker.getDialog();
        // DatePicker months count from zero, so (2001, 1, 3) is 3 February 2001 and fills the
        // field as 2001-02-03.
        pickerDialog.updateDate(2001, 1, 3);
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        view.findViewById(R.id.Send).performClick();
        // The four-field callback ran, and name, phone, address and birth arrive in that order.
        assertEquals("Amy,0912,Taipei,2001-02-03", sent.get());
    }

    @Test
    public void theDetailsShowTheDataInWhite()
    {
        // showDetailInfo needs no scratching. After the idle, DetailView is visible, the address
        // is shown, and the hint and edit labels take the given colour.
        OlisScratchDialog dialog = show(OlisScratchDialog.showAddressAndBirth(""));
        dialog.showDetailInfo("Amy", "0912", "Taipei", "2001-02-03", Color.WHITE);
        idle(5000);
        View view = dialog.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.DetailView).getVisibility());
        assertEquals("Taipei", ((TextView) view.findViewById(R.id.Detail_Info_Address)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.Detail_Info_Hint)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.Detail_Info_Edit)).getCurrentTextColor());
    }

    @Test
    public void aScratchMoreThresholdAloneShowsItsHint() throws Exception
    {
        // setScratchMore is given without any scratch listener. Crossing its 0.5 threshold still
        // replaces the hint with its own text.
        View view = show(OlisScratchDialog.showAddressAndBirth("").setScratchMore(0.5f, "more")).getView();
        TextView hint = view.findViewById(R.id.Hint);
        scratch(view.findViewById(R.id.mScratchView), () -> "more".contentEquals(hint.getText()));
        assertEquals("more", hint.getText().toString());
    }
}
