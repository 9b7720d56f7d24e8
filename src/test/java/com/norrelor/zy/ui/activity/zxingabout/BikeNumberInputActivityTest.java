/*
 * Checks the submit button of BikeNumberInputActivity under Robolectric. With a typed code, the
 * activity finishes with RESULT_OK and hands the code back unchanged in the "result" extra. With
 * the field left empty, it stays open and shows a toast asking for a correct bike code.
 */
package com.norrelor.zy.ui.activity.zxingabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.norrelor.zy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BikeNumberInputActivityTest {

    @Test
    public void typedNumberComesBackAsTheResult() {
        BikeNumberInputActivity activity = Robolectric.buildActivity(BikeNumberInputActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_inputnum_new)).setText("100234");
        activity.findViewById(R.id.btn_binput_js).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("100234", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void emptyNumberShowsTheMessage() {
        BikeNumberInputActivity activity = Robolectric.buildActivity(BikeNumberInputActivity.class).setup().get();
        // Nothing is typed here, so the field is empty as setup() left it.
        activity.findViewById(R.id.btn_binput_js).performClick();

        assertFalse(activity.isFinishing());
        assertEquals("请输入正确的单车编码！", ShadowToast.getTextOfLatestToast());
    }
}
