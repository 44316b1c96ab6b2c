package com.pritatia.iafc.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.greendao.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login session: what saveUser stores is what the rest of the app reads, and logging out ends it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    static User loginAnswer() {
        User user = new User();
        user.setUser_id("U10001");
        user.setToken("tok-1");
        user.setTele_no("13800001111");
        return user;
    }

    @Test
    public void theSavedLoginIsWhatTheDefaultPreferencesReaderSees() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceUtils.saveUser(context, loginAnswer());

        assertTrue(DeviceUtils.isLoggedIn(context));
        assertEquals("U10001", PrefsUtil.getDefaultUserId(context));
        assertEquals("tok-1", PrefsUtil.getDefaultToken(context));
        assertEquals("13800001111", PrefsUtil.getTeleNo(context));
    }

    @Test
    public void loggingOutEndsTheSessionButKeepsTheLastAccountForTheLoginForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtils.saveUser(activity, loginAnswer());
        DeviceUtils.clearUser(activity);

        assertFalse(DeviceUtils.isLoggedIn(activity));
        assertEquals("", PrefsUtil.getDefaultToken(activity));
        assertEquals("13800001111", DeviceUtils.getLastAccount(activity));
        assertFalse(DeviceUtils.checkLogin(activity));
        assertEquals("com.pritatia.iafc.ui.activity.LoginPwdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
