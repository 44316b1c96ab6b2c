/*
 * Opens the about screen under Robolectric and checks that the version label starts with its
 * version prefix and that tapping the privacy-policy entry shows the policy dialog.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndOpensThePrivacyPolicy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(activity.verion_name.getText().toString().startsWith("版本号：V"));
        activity.privacyPolicy.performClick();
        assertTrue("the policy dialog is shown", activity.policyDialog.isShowing());
    }
}
