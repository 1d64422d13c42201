/*
 * Checks posting a follow-up on question 10. Login is checked first, then a four-character
 * minimum. An accepted follow-up clears the box and shows up as a new last row awaiting the
 * expert's reply.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.hh85.mamaquan.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViewExpertAskActivityTest extends Harness {

    /**
     * Opens the question screen, waits for the given number of rows and checks the reply text of
     * the last one. A fresh row view is built, so rows off screen can be read as well.
     */
    private static ViewExpertAskActivity open(int rows, String lastReply) throws Exception {
        ViewExpertAskActivity activity = Robolectric.buildActivity(ViewExpertAskActivity.class,
                new Intent().putExtra("id", "10")).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        until(() -> list.getCount() == rows);
        TextView reply = list.getAdapter().getView(rows - 1, null, list).findViewById(R.id.id_reply);
        assertEquals(lastReply, reply.getText().toString());
        return activity;
    }

    @Test
    public void aFollowUpNeedsALoginAndFourCharacters() throws Exception {
        ViewExpertAskActivity activity = open(1, "建议多观察，必要时及时就医。");
        EditText ask = activity.findViewById(R.id.id_ask);
        View publish = activity.findViewById(R.id.publish);
        ask.setText("谢谢医生");
        publish.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("1002", "t1002b5e1");
        // Two characters fail. The four-character text below is exactly the minimum and passes.
        ask.setText("好的");
        publish.performClick();
        assertEquals("咨询内容不少于4个字符", ShadowToast.getTextOfLatestToast());
        ask.setText("谢谢医生");
        publish.performClick();
        untilToast("发布成功！");
        assertEquals("", ask.getText().toString());
        // A fresh screen reads the server state again and must show the follow-up as a second row.
        open(2, "等待专家回复");
    }
}
