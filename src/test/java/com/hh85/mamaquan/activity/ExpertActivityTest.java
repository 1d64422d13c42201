/*
 * Follows the expert flow end to end. It picks an expert, opens one of their questions, asks a new
 * one once logged in, and checks that the new question appears at the top of the expert's list.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.hh85.mamaquan.*;
import com.hh85.mamaquan.activity.expert.AskExpertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExpertActivityTest extends Harness {

    @Test
    public void anAskedQuestionTopsTheList() throws Exception {
        ListView experts = Robolectric.buildActivity(ExpertActivity.class).setup().get().findViewById(R.id.listview);
        // The expert list holds three seed experts. The expert screen's list holds a header row
        // plus ten questions, 11 in all.
        until(() -> experts.getCount() == 3);
        shadowOf(experts).performItemClick(0);
        ViewExpertActivity expert = Robolectric.buildActivity(ViewExpertActivity.class, nextStarted()).setup().get();
        assertEquals("张医生", ((TextView) expert.findViewById(R.id.name)).getText().toString());
        ListView asks = expert.findViewById(R.id.listview);
        until(() -> asks.getCount() == 11);
        // Position 3 is the third question after the header row.
        shadowOf(asks).performItemClick(3);
        assertEquals("10", nextStarted().getStringExtra("id"));

        expert.findViewById(R.id.ask).performClick();
        // Asking while logged out is refused with a toast and no request.
        assertEquals("请先登录或注册", ShadowToast.getTextOfLatestToast());
        logIn("1002", "t1002b5e1");
        expert.findViewById(R.id.ask).performClick();
        Intent ask = shadowOf(expert).getNextStartedActivityForResult().intent;
        AskExpertActivity form = Robolectric.buildActivity(AskExpertActivity.class, ask).setup().get();
        form.findViewById(R.id.publish).performClick();
        // An empty question is refused at once, so the toast is read without running the looper.
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.id_info)).setText("宝宝总哭闹");
        form.findViewById(R.id.publish).performClick();
        until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Passing RESULT_OK back makes the expert screen reload. The new question then sits at
        // position 1, right after the header, and the count stays at 11.
        shadowOf(expert).receiveResult(ask, Activity.RESULT_OK, null);
        until(() -> "宝宝总哭闹".equals(((TextView) asks.getAdapter().getView(1, null, asks)
                .findViewById(R.id.id_info)).getText().toString()));
        assertEquals(11, asks.getCount());
    }
}
