/*
 * Robolectric checks of the post screen. Each test opens the activity with a post id and waits
 * until the list holds the post plus its first page of replies. It then reads rows built straight
 * from the adapter, taps controls and follows the intents they start. Reply sending is checked
 * against validation, login and the reloaded list, including a reply written from the separate
 * reply screen.
 */
package com.hh85.mamaquan.activity.forum;

import static com.hh85.mamaquan.activity.forum.ViewQuanActivityTest.loadNextPage;
import static com.hh85.mamaquan.activity.forum.ViewQuanActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewForumActivityTest extends Harness {

    /**
     * Set by open and read by row and publish, so open must run first in each test.
     */
    private ViewForumActivity activity;
    private ListView list;

    /**
     * Waits for replies + 1 rows, because the post itself occupies row 0 of the same list.
     */
    private void open(String id, int replies) throws Exception {
        activity = Robolectric.buildActivity(ViewForumActivity.class, new Intent().putExtra("id", id)).setup().get();
        list = (ListView) activity.findViewById(R.id.forumlist);
        until(() -> list.getCount() == replies + 1);
    }

    /** Row 0 is the post, the replies follow. */
    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh view, so rows off screen can still
        // be checked against the current data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Only fills the input and taps send; the length and login checks happen inside the activity.
     */
    private void publish(String text) {
        ((EditText) activity.findViewById(R.id.publish_info)).setText(text);
        activity.findViewById(R.id.publish_reply).performClick();
    }

    @Test
    public void aPostShowsItsFieldsProductPhotosAndPagedReplies() throws Exception {
        open("1", 10);
        View post = row(0);
        assertEquals("LV4", text(post, R.id.id_dengji));
        assertEquals("0-1岁宝宝", text(post, R.id.id_quan));
        // The hit count is shown with a leading space, so the exact string includes it.
        assertEquals(" 101", text(post, R.id.id_hits));
        assertEquals(View.VISIBLE, post.findViewById(R.id.show_product).getVisibility());
        post.findViewById(R.id.show_product).performClick();
        assertEquals("1", nextStarted().getStringExtra("productId"));
        ((GridView) post.findViewById(R.id.photolist)).performItemClick(null, 1, 1);
        Intent browse = nextStarted();
        assertEquals("1", browse.getStringExtra("index"));
        assertEquals(2, browse.getStringArrayListExtra("photos").size());

        // A reply that answers nobody keeps its quote box hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.reply_box).getVisibility());
        assertEquals("乐乐妈", text(row(8), R.id.reply_user)); // reply 5 answers reply 2
        assertEquals("可以试试睡前洗个温水澡", text(row(8), R.id.reply_info));
        // Post 1 starts with 11 rows (post + 10 replies); the next page adds 2 more, giving 13.
        loadNextPage(list);
        assertEquals(13, list.getCount());
    }

    @Test
    public void noProductHidesTheBoxAndAnUnknownPostShowsTheRefusal() throws Exception {
        // Post 2 has two replies and no product, so the product box is gone.
        open("2", 2);
        assertEquals(View.GONE, row(0).findViewById(R.id.show_product).getVisibility());
        // Id 99 names no post, so the activity only shows the refusal toast.
        Robolectric.buildActivity(ViewForumActivity.class, new Intent().putExtra("id", "99")).setup();
        untilToast("帖子不存在或已删除");
    }

    @Test
    public void replyIsCheckedStoredAndListedFirst() throws Exception {
        open("1", 10);
        // A one-character reply is refused before any network call, so the toast can be read at
        // once without waiting.
        publish("好");
        assertEquals("评论不少于2个字符", ShadowToast.getTextOfLatestToast());
        publish("谢谢大家");
        // A reply of valid length is still refused while nobody is logged in.
        untilToast("请先登录");
        logIn("1002", "t1002b5e1");
        publish("谢谢大家");
        // After sending, the first page is loaded again: the new reply takes row 1 and the count
        // stays 11, because a page still holds 10 replies.
        until(() -> "谢谢大家".equals(text(row(1), R.id.id_content)) && list.getCount() == 11);
    }

    @Test
    public void answeringAReplyShowsItQuoted() throws Exception {
        open("1", 10);
        // The reply button of row 1 starts the reply screen for that reply, which is then built
        // from the started intent.
        row(1).findViewById(R.id.id_reply_go).performClick();
        ViewReplyActivity reply = Robolectric.buildActivity(ViewReplyActivity.class, nextStarted()).setup().get();
        until(() -> "加油，妈妈们都辛苦了".equals(text(reply.getWindow().getDecorView(), R.id.id_content)));
        // The login happens after the reply screen opened, since send checks it only when tapped.
        logIn("1001", "t1001a7c3");
        ((EditText) reply.findViewById(R.id.publish_info)).setText("我也想知道");
        reply.findViewById(R.id.publish_reply).performClick();
        // The reply screen finishes itself once the send succeeds.
        until(reply::isFinishing);

        // Reopening post 1 shows the new reply first, with the answered reply quoted in its box.
        open("1", 10);
        assertEquals("我也想知道", text(row(1), R.id.id_content));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.reply_box).getVisibility());
        assertEquals("加油，妈妈们都辛苦了", text(row(1), R.id.reply_info));
    }

    @Test
    public void moreShowsShareAndCollect() throws Exception {
        open("2", 2);
        activity.findViewById(R.id.right).performClick();
        // Idling the main looper lets the sheet dialog show; its buttons are the children of the
        // first view in the dialog's content.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("分享", ((Button) sheet.getChildAt(0)).getText().toString());
        assertEquals("收藏", ((Button) sheet.getChildAt(1)).getText().toString());
    }
}
