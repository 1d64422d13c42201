/*
 * Drives the feed screen, the post editor, the post detail and the comment screen against the stub
 * server. Static helpers open activities, read text views, build fresh row views, call the server
 * directly for setup and checks, and work the tag and photo pop-ups. Each test follows one user
 * path and asserts what the screens show and which activities they start.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.util.Scanner;

public class WeishangActivityTest extends Harness {

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A null convertView makes the adapter build a new view, so any position can be read, on
     * screen or not.
     */
    public static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Reads the whole reply as one token, since \A matches only at the start of input, and parses
     * it as JSON. This sets up or checks server state without going through the app.
     */
    public static JSONObject api(String pathAndQuery) throws Exception {
        URL url = new URL("http://api.momcircle.example" + pathAndQuery);
        return new JSONObject(new Scanner(url.openStream()).useDelimiter("\\A").next());
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Opens the tag picker, waits for its nine tags and taps the given positions in order. The
     * picker stays open and is returned, so the caller decides whether to confirm.
     */
    static View tags(AddDongtaiActivity a, int... picks) throws Exception {
        a.findViewById(R.id.select_tags).performClick();
        View popup = popup();
        GridView g = popup.findViewById(R.id.tags_list);
        until(() -> g.getCount() == 9);
        for (int i : picks) {
            g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
        }
        return popup;
    }

    /**
     * Opens the photo browser from the last started intent and returns the page it shows.
     */
    static int shownPhoto() {
        return open(BrowsPhotoActivity.class, nextStarted()).<ViewPager>findViewById(R.id.viewpager).getCurrentItem();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static ListView view(String id) {
        return open(ViewDongtaiActivity.class, new Intent().putExtra("id", id)).findViewById(R.id.dongtai_list);
    }

    @Test
    public void feedFromHome() throws Exception {
        View home = open(StartActivity.class, null).getWindow().getDecorView();
        // The home screen fills asynchronously, so the view with id_info exists only after its
        // data arrives.
        until(() -> home.findViewById(R.id.id_info) != null);
        home.findViewById(R.id.id_info).performClick();
        ListView l = open(WeishangActivity.class, nextStarted()).findViewById(R.id.listview);
        until(() -> l.getCount() == 10);
        View top = row(l, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.top).getVisibility());
        GridView g = top.findViewById(R.id.photo_list);
        // Tapping the second photo must open the browser on page 1.
        g.getAdapter().getView(1, null, g).performClick();
        assertEquals(1, shownPhoto());
        top.findViewById(R.id.info).performClick();
        assertEquals("8", nextStarted().getStringExtra("id"));
        top.findViewById(R.id.nickname).performClick();
        View h = open(HomeActivity.class, nextStarted()).getWindow().getDecorView();
        until(() -> h.<ListView>findViewById(R.id.listview).getCount() == 3);
        assertEquals("乐乐妈", t(h, R.id.nickname));
        assertEquals(View.GONE, row(h.findViewById(R.id.listview), 2).findViewById(R.id.top).getVisibility());

        // The second page adds three posts, the next load-more finds nothing and says so, and a
        // refresh returns to the first ten.
        loadMore(l);
        until(() -> l.getCount() == 13);
        loadMore(l);
        untilToast("内容加载完了");
        refresh(l);
        until(() -> l.getCount() == 10);
        l.getRootView().findViewById(R.id.menu).performClick();
        // Tag position 3 filters the feed to two posts. Position 9 yields none, so the list
        // empties and a toast says so.
        popup().<GridView>findViewById(R.id.tags_list).performItemClick(null, 3, 3);
        until(() -> l.getCount() == 2);
        assertEquals("进口辅食米粉团购，欢迎咨询", t(row(l, 1), R.id.info));
        l.getRootView().findViewById(R.id.menu).performClick();
        popup().<GridView>findViewById(R.id.tags_list).performItemClick(null, 9, 9);
        untilToast("还没有相关内容");
        assertEquals(0, l.getCount());
    }

    @Test
    public void addGateAndDailyLimit() throws Exception {
        WeishangActivity w = open(WeishangActivity.class, null);
        ListView l = w.findViewById(R.id.listview);
        View add = w.findViewById(R.id.add);
        add.performClick();
        assertEquals(RegActivity.class.getName(), shadowOf(w).getNextStartedActivityForResult().intent.getComponent().getClassName());
        logIn("1004", "t1004d2f8");
        add.performClick();
        // The add button starts the editor only after an asynchronous step, so the test waits for
        // the started activity.
        until(() -> shadowOf(w).peekNextStartedActivityForResult() != null);
        Intent adding = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(AddDongtaiActivity.class.getName(), adding.getComponent().getClassName());
        // Three posts for this user are made directly on the server, which reaches the daily limit
        // the final toast names.
        for (int i = 0; i < 3; i++) {
            api("/dongtai/add?uid=1004&auth=t1004d2f8&tags=x&info=sale" + i);
        }
        // RESULT_OK from the editor reloads the feed, which must then show a direct post at row 2.
        shadowOf(w).receiveResult(adding, Activity.RESULT_OK, null);
        until(() -> l.getCount() > 2 && t(row(l, 2), R.id.info).equals("sale2"));
        add.performClick();
        untilToast("每天最多发布3条微商动态，明天再来吧");
    }

    @Test
    public void addPublishesWithAddressAndPhoto() throws Exception {
        // A 40×30 PNG is placed in the public pictures folder before the editor opens.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(pictures, "a.png")));
        logIn("1001", "t1001a7c3");
        AddDongtaiActivity a = open(AddDongtaiActivity.class, null);
        a.<EditText>findViewById(R.id.info).setText("新款童装到货");
        tags(a, 1, 2).findViewById(R.id.select_ok).performClick();
        a.findViewById(R.id.select_address).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectAddressActivity select = open(SelectAddressActivity.class, pick);
        ListView rows = select.findViewById(R.id.listview);
        until(() -> rows.getCount() == 2);
        rows.performItemClick(null, 0, 0);
        // The address screen's result intent is handed back to the editor by hand. The editor then
        // shows province, city and district joined by hyphens.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("广东省-深圳市-南山区", t(a.getWindow().getDecorView(), R.id.address));

        GridView photos = a.findViewById(R.id.photo_list);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        assertEquals(1, photos.getCount());
        photos.performItemClick(null, 0, 0);
        a.findViewById(R.id.save).performClick();
        // Pressing the dialog's negative button lets the editor finish with RESULT_OK and start
        // the new post's page; the post id is read from that start.
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String id = shadowOf(a).getNextStartedActivity().getStringExtra("id");
        // The post's first photo path must end in numbered folders and a numeric .png name, and
        // the last wait checks that the server serves bytes for it.
        String photo = api("/dongtai/view?id=" + id).getJSONObject("zhuti").getJSONArray("photo").getString(0);
        assertTrue(photo.matches(".*/Data/dongtai/\\d{4}/\\d\\d/\\d\\d/\\d+\\.png"));
        until(() -> new URL(photo).openConnection().getContentLength() > 0);
    }

    @Test
    public void addRefusesShortTextNoTagFourthTag() throws Exception {
        // No login is needed to reach these checks.
        AddDongtaiActivity a = open(AddDongtaiActivity.class, null);
        a.<EditText>findViewById(R.id.info).setText("四个字符");
        // The fourth tag is refused with a toast, and three stay picked, as the confirmed text
        // later shows.
        View popup = tags(a, 1, 2, 3, 4);
        assertEquals("最多选择三个标签", toast());
        a.findViewById(R.id.save).performClick();
        // Text length is checked before tags: four characters fail the five-character minimum.
        assertEquals("动态内容不少于5个字符", toast());
        a.<EditText>findViewById(R.id.info).setText("五个字符了");
        a.findViewById(R.id.save).performClick();
        // Picked tags count only once the picker is confirmed, so the editor still has none.
        assertEquals("请选择标签", toast());
        popup.findViewById(R.id.select_ok).performClick();
        assertEquals("童装,辅食,玩具", t(a.getWindow().getDecorView(), R.id.tags));
    }

    @Test
    public void viewPostPhotosAndLikeOnce() throws Exception {
        ListView l = view("4");
        View head = row(l, 0);
        // Post 4 starts with three likes.
        until(() -> t(head, R.id.zan_info).equals("3人点赞"));
        head.<GridView>findViewById(R.id.photolist).performItemClick(null, 2, 2);
        assertEquals(2, shownPhoto());
        // The post has one footer view while it has no comment rows. After a comment the footer
        // count is 0.
        assertEquals(1, l.getFooterViewsCount());
        logIn("1005", "t1005e6a2");
        head.findViewById(R.id.id_zan).performClick();
        untilToast("点赞成功");
        // A second like by the same user does not add to the count: after the refresh it reads
        // four, one more than at the start.
        head.findViewById(R.id.id_zan).performClick();
        Thread.sleep(1000);
        refresh(l);
        until(() -> t(head, R.id.zan_info).equals("4人点赞"));
        assertEquals(1, l.getFooterViewsCount());
        l.getRootView().<EditText>findViewById(R.id.id_info).setText("请问还有货吗");
        l.getRootView().findViewById(R.id.id_reply).performClick();
        until(() -> l.getCount() == 2 && l.getFooterViewsCount() == 0);
    }

    @Test
    public void viewPagesCommentsAndPostsOne() throws Exception {
        ListView l = view("1");
        // Post 1 shows a header and ten comments, and load-more adds two more.
        until(() -> l.getCount() == 11);
        loadMore(l);
        until(() -> l.getCount() == 13);
        EditText box = l.getRootView().findViewById(R.id.id_info);
        View send = l.getRootView().findViewById(R.id.id_reply);
        box.setText("好的");
        send.performClick();
        // Commenting while logged out starts the login screen with a plain start, not for a
        // result.
        assertEquals(RegActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn("1003", "t1003c9d4");
        send.performClick();
        // Two characters fail the three-character minimum.
        assertEquals("评论不少于3个字符", toast());
        box.setText("请问还有货吗");
        send.performClick();
        // After posting, the list goes back to a header plus ten rows with the new comment first,
        // and the box is cleared.
        until(() -> l.getCount() == 11 && t(row(l, 1), R.id.info).equals("请问还有货吗"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void addCommentScreen() throws Exception {
        AddDongtaiCommentActivity a = open(AddDongtaiCommentActivity.class, new Intent().putExtra("id", "4").putExtra("pid", "0"));
        a.findViewById(R.id.save).performClick();
        assertEquals("请输入评论内容", toast());
        a.<EditText>findViewById(R.id.info).setText("同问");
        a.findViewById(R.id.save).performClick();
        // Empty text is refused at once. The login refusal is awaited with untilToast.
        untilToast("请先登录");
        logIn("1002", "t1002b5e1");
        a.findViewById(R.id.save).performClick();
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
