/*
 * Tests the login and register screen. A good login stores the uid and auth and returns RESULT_OK,
 * and a wrong password leaves nothing stored. Empty fields are refused, and a new registration
 * shows its nickname on the profile tab.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegActivityTest extends Harness {

    /**
     * Opens a fresh RegActivity and fills both fields without submitting, so each test chooses
     * which button to press.
     */
    private RegActivity fill(String username, String password) {
        RegActivity activity = Robolectric.buildActivity(RegActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    @Test
    public void loginStoresUidAndAuthAndReturnsOk() throws Exception {
        final RegActivity activity = fill("xiaomei", "123456");
        activity.findViewById(R.id.login).performClick();
        // The server answers asynchronously, so the main looper runs until the activity finishes.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1001", stored("uid"));
        assertEquals("t1001a7c3", stored("auth"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        RegActivity activity = fill("xiaomei", "654321");
        activity.findViewById(R.id.login).performClick();
        untilToast("用户名或密码错误");
        // A missing shared value reads back as an empty string, which is how "nothing stored" is
        // checked.
        assertEquals("", stored("uid"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        RegActivity activity = fill("xiaomei", "");
        activity.findViewById(R.id.reg).performClick();
        // shown at once, without running the looper that a server answer would need
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("uid"));
    }

    @Test
    public void registeringLogsInAndTheProfileShowsTheNickname() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, this item on the user tab starts RegActivity for a result.
        start.findViewById(R.id.my_order).performClick();
        Intent login = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(RegActivity.class.getName(), login.getComponent().getClassName());

        // Robolectric only records the started intent. So a separate RegActivity is built here,
        // and its result is handed to StartActivity by hand.
        RegActivity activity = fill("newmom", "secret");
        activity.findViewById(R.id.reg).performClick();
        until(activity::isFinishing);
        // RESULT_OK makes the user tab reload the profile, whose nickname is the registered
        // username.
        shadowOf(start).receiveResult(login, Activity.RESULT_OK, null);
        final TextView nickname = (TextView) start.findViewById(R.id.nickname);
        until(() -> "newmom".equals(nickname.getText().toString()));
    }
}
