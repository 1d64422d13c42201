/*
 * Tests the user tab as different accounts. openAs logs in, builds a new StartActivity, switches
 * to the user tab and waits for the expected nickname. tapForResult and tap click an entry and
 * read the activity it started, with or without a result request. open builds that activity from
 * its intent, and result feeds the activity's result code back to StartActivity. Together they
 * check profile text, login gates, editing, verification, business entry and order lists.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserFragmentTest extends Harness {

    /**
     * Replaced on every openAs, so after a second call the helpers work on the new screen.
     */
    private ActivityController<StartActivity> screen;
    private StartActivity start;
    private TextView nickname;

    private void openAs(String uid, String auth, String name) throws Exception {
        logIn(uid, auth);
        screen = Robolectric.buildActivity(StartActivity.class).setup();
        start = screen.get();
        start.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user tab's nickname view, found through the fragment in main_content. untilNickname
        // and result both use it.
        nickname = start.getSupportFragmentManager().findFragmentById(R.id.main_content).getView()
                .findViewById(R.id.nickname);
        untilNickname(name);
    }

    private void untilNickname(String name) throws Exception {
        until(() -> name.equals(nickname.getText().toString()));
    }

    private static String text(View v, int id) {
        return v.<TextView>findViewById(id).getText().toString();
    }

    private Intent tapForResult(int id) {
        start.findViewById(id).performClick();
        // Read at once, with no waiting, so the entry must start its screen during the click.
        return shadowOf(start).getNextStartedActivityForResult().intent;
    }

    private Intent tap(int id) throws Exception {
        start.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        // Polled, since a screen may start after the click returns. The one-slot array lets the
        // lambda pass the intent out.
        until(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertScreen(String name, Intent intent) {
        // The name is relative to the activity package, for example "forum.MyForumActivity".
        assertEquals("com.hh85.mamaquan.activity." + name, intent.getComponent().getClassName());
    }

    private static Activity open(Intent intent) throws Exception {
        // The class named in the intent is loaded by name and built with that same intent, so the
        // screen gets the extras the tab sent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The nickname is blanked first, so that a reload shows. */
    private void result(Intent request, Activity screen) {
        nickname.setText("-");
        // Passes null data, so only the result code the screen set reaches the tab.
        shadowOf(start).receiveResult(request, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void profileShowsTheUserOrTheRefusal() throws Exception {
        openAs("1001", "t1001a7c3", "小美妈妈");
        View tab = nickname.getRootView();
        // The experience, points and balance texts are joined by single spaces and checked in one
        // comparison.
        assertEquals("经验:320(LV4) 积分:150 余额：¥88.50",
                text(tab, R.id.userid) + " " + text(tab, R.id.jifen) + " " + text(tab, R.id.price));
        assertEquals("v 1.0", text(tab, R.id.ver));

        // With an account the server does not know, the nickname shows 未登录 and a toast reports the
        // missing user. The edit and verification entries then start nothing.
        openAs("1999", "t1999", "未登录");
        untilToast("用户不存在");
        start.findViewById(R.id.edit_user).performClick();
        start.findViewById(R.id.renzheng).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void gatesAskForLoginThenOpenEachScreen() throws Exception {
        openAs("", "", "未登录");
        // Every gated entry tapped while logged out must open RegActivity for a result. The last
        // such intent is kept so it can be answered below.
        int[] gated = {R.id.my_order, R.id.id_pay, R.id.my_ask, R.id.my_renwu, R.id.my_qun, R.id.my_business,
                R.id.my_dongtai, R.id.id_vip, R.id.renzheng, R.id.add_gg, R.id.edit_user};
        Intent login = null;
        for (int id : gated) {
            login = tapForResult(id);
            assertScreen("RegActivity", login);
        }
        // wei_dongtai is not gated and opens its screen even when logged out.
        assertScreen("weishang.MyWeiActivity", tap(R.id.wei_dongtai));

        logIn("1001", "t1001a7c3");
        // Answering the login request with RESULT_OK after logIn must reload the profile to the
        // new nickname, without the unknown-user toast.
        shadowOf(start).receiveResult(login, Activity.RESULT_OK, null);
        untilNickname("小美妈妈");
        assertFalse(ShadowToast.showedToast("用户不存在"));
        // entries and screens pair by index.
        int[] entries = {R.id.my_dongtai, R.id.add_gg, R.id.id_pay, R.id.my_order, R.id.my_ask, R.id.my_renwu,
                R.id.my_qun, R.id.id_vip};
        String[] screens = {"forum.MyForumActivity", "GgActivity", "PayActivity", "MyOrderActivity",
                "expert.MyAskActivity", "RenwuActivity", "qun.MyGroupActivity", "user.VipActivity"};
        for (int i = 0; i < entries.length; i++) {
            assertScreen(screens[i], tap(entries[i]));
        }
    }

    @Test
    public void editSavesTheNicknameAndOnlyASaveReloads() throws Exception {
        openAs("1002", "t1002b5e1", "甜甜妈");
        Intent edit = tapForResult(R.id.edit_user);
        Activity editor = open(edit);
        // The editor is left with back, and its result is fed to the tab.
        editor.findViewById(R.id.back).performClick();
        result(edit, editor);

        edit = tapForResult(R.id.edit_user);
        Activity saver = open(edit);
        EditText name = saver.findViewById(R.id.nickname);
        // The editor starts filled with the current nickname, and an empty one is refused with a
        // toast.
        assertEquals("甜甜妈", name.getText().toString());
        name.setText("");
        saver.findViewById(R.id.save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        name.setText("甜甜宝妈");
        saver.findViewById(R.id.save).performClick();
        until(saver::isFinishing);
        // Still the blank from the earlier result call: neither leaving with back nor saving
        // reloaded the nickname. Only feeding the save's result back does, below.
        assertEquals("-", nickname.getText().toString());
        result(edit, saver);
        untilNickname("甜甜宝妈");
    }

    @Test
    public void verificationIsRecordedThenShown() throws Exception {
        openAs("1004", "t1004d2f8", "豆豆爸");
        Intent apply = tapForResult(R.id.renzheng);
        // A real name alone is refused. With an ID number added the form closes, and its result
        // must leave the nickname shown.
        Activity form = open(apply);
        form.<EditText>findViewById(R.id.realname).setText("窦豆");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        form.<EditText>findViewById(R.id.idcard).setText("440305199501011111");
        form.findViewById(R.id.submit).performClick();
        until(form::isFinishing);
        result(apply, form);
        untilNickname("豆豆爸");

        // Once verified, the entry starts its screen without a result request. That screen's info
        // text holds the recorded name and ID number on two lines.
        View record = open(tap(R.id.renzheng)).getWindow().getDecorView();
        until(() -> text(record, R.id.info).contains("真实姓名:窦豆\n身份证号:440305199501011111"));
    }

    @Test
    public void businessNeedsVerificationThenServerPicks() throws Exception {
        // Account 1004 is not verified and only gets a toast. Accounts 1001, 1002 and 1003 in turn
        // get the business screen, the entry form and a pending-review toast.
        openAs("1004", "t1004d2f8", "豆豆爸");
        start.findViewById(R.id.my_business).performClick();
        assertEquals("请先认证账户", ShadowToast.getTextOfLatestToast());

        openAs("1001", "t1001a7c3", "小美妈妈");
        assertScreen("MyBusinessActivity", tap(R.id.my_business));
        openAs("1002", "t1002b5e1", "甜甜妈");
        assertScreen("service.RuzhuActivity", tap(R.id.my_business));
        openAs("1003", "t1003c9d4", "乐乐妈");
        start.findViewById(R.id.my_business).performClick();
        untilToast("您的入驻申请正在审核中，请耐心等待");
        // Counts the toasts so far, because a business check answered after the screen closes must
        // add none.
        int shown = ShadowToast.shownToastCount();
        HomeFragmentTest.leaveBeforeTheAnswer(screen, start.getSupportFragmentManager().findFragmentById(R.id.main_content),
                () -> start.findViewById(R.id.my_business).performClick());
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void ordersAndCartListTheUsersRows() throws Exception {
        openAs("1001", "t1001a7c3", "小美妈妈");
        // Order and cart rows are built through the adapter's getView with no recycled view, and
        // their texts are compared joined by spaces.
        ListView orders = open(tap(R.id.my_order)).findViewById(R.id.listview);
        until(() -> orders.getAdapter().getCount() == 3);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("20240601123001 2024-06-01 12:30 收货地址:广东省深圳市南山区科技园一路8号 订单状态: 已发货",
                text(row, R.id.id_orderID) + " " + text(row, R.id.id_shijian) + " " + text(row, R.id.id_address)
                        + " " + text(row, R.id.id_zhuangtai));

        ListView cart = open(tap(R.id.id_pay)).findViewById(R.id.listview);
        until(() -> cart.getAdapter().getCount() == 2);
        row = cart.getAdapter().getView(0, null, cart);
        assertEquals("婴儿米粉 ¥45.00/件 2件",
                text(row, R.id.id_title) + " " + text(row, R.id.id_price) + " " + text(row, R.id.id_number));
    }
}
