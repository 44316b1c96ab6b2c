/*
 * Checks that PayWayDialog starts with Alipay chosen, passes "wx_pay" to its callback once WeChat
 * Pay is chosen and confirmed, and that a new dialog on the same activity opens with WeChat Pay
 * still chosen, so the choice outlives the dialog instance.
 */
package com.pritatia.iafc.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pritatia.iafc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayWayDialogTest {

    @Test
    public void choosingWeChatPayIsKeptAndHandedToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<>();
        PayWayDialog dialog = new PayWayDialog(activity).buildDialog();
        // The callback is assigned after buildDialog and before show; each value handed to it is
        // appended to chosen.
        dialog.callback = chosen::add;
        dialog.show();
        assertTrue("Alipay is the default", dialog.mAlipay.isChecked());

        dialog.mDialog.findViewById(R.id.iv_wxpay_layout).performClick();
        dialog.mWxpay.setChecked(true);
        assertFalse(dialog.mAlipay.isChecked());
        dialog.mDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("wx_pay", chosen.get(0));

        // The second dialog gets no callback; only its initial checked state is read.
        PayWayDialog again = new PayWayDialog(activity).buildDialog();
        again.show();
        assertTrue("the choice is kept", again.mWxpay.isChecked());
    }
}
