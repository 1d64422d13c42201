/*
 * Robolectric checks of the shop-registration form. open logs in and waits for the shop categories
 * to load. fill then builds a complete form step by step: it picks a real image file through the
 * media store, chooses a category from the dialog and an address from a result intent, and types
 * the text fields. After each step the submit button is tapped to read which check fails next. The
 * tests cover the stored application, the order of field checks, a failed category load, and the
 * photo grid's permissions, removal and limit.
 */
package com.hh85.mamaquan.activity.service;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

public class RuzhuActivityTest extends Harness {

    private RuzhuActivity ruzhu;

    private void open() throws Exception {
        logIn("1002", "t1002b5e1");
        ruzhu = Robolectric.buildActivity(RuzhuActivity.class).setup().get();
        // cateData is the activity's loaded category list; until it is set, the category button
        // has nothing to show.
        until(() -> ReflectionHelpers.getField(ruzhu, "cateData") != null);
    }

    private GridView grid() {
        return ruzhu.findViewById(R.id.photo_list);
    }

    private void tap(int id) {
        ruzhu.findViewById(id).performClick();
        // Idling runs posted work so dialogs and toasts raised by the click exist before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // The photo picker and address screen are started for a result, so their intents come from
        // this queue and not from plain starts.
        return shadowOf(ruzhu).getNextStartedActivityForResult().intent;
    }

    /** Taps the add cell, then a button: 0 album, 1 camera. */
    private void sheet(int button) {
        // Position 0 of the grid is the add cell.
        grid().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    private void pick() throws Exception {
        // With storage permission already granted, the album button starts the picker directly
        // instead of asking first.
        shadowOf(ruzhu.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        sheet(0);
        // The inserted media row gets a DATA path; a real 1600×1200 PNG is written there so the
        // activity can load an actual image from the returned uri.
        Uri uri = ruzhu.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Cursor cursor = ruzhu.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(ruzhu).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void fill() throws Exception {
        pick();
        // Each expect taps submit and names the next missing piece: photo, then category, then
        // address.
        expect("请选择店铺分类");
        tap(R.id.select_cate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        expect("请选择店铺地址");
        tap(R.id.select_address);
        shadowOf(ruzhu).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("address", "广东省-深圳市-南山区"));
        type(R.id.id_title, "甜甜");
        type(R.id.id_name, "李");
        // Eight digits pass the phone check, while the seven-digit "1380013" in a later test
        // fails.
        type(R.id.id_phone, "13800138");
        // Five characters pass the description check, while the four-character "月子护理" fails.
        type(R.id.id_info, "月子护理店");
    }

    private void type(int id, String text) {
        ruzhu.<EditText>findViewById(id).setText(text);
    }

    private void expect(String toast) {
        tap(R.id.right);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settlingInFilesAPendingShopAtTheChosenAddress() throws Exception {
        open();
        // A one-slot array lets the listener lambda record the request.
        Request<?>[] add = new Request<?>[1];
        ReflectionHelpers.<RequestQueue>getField(ruzhu, "mQueue")
                .addRequestFinishedListener(request -> add[0] = request.getUrl().endsWith("/add") ? request : add[0]);
        fill();
        tap(R.id.right);
        // Both the request and the success dialog are needed before the body and message can be
        // read.
        until(() -> add[0] != null && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("入驻申请已收到，请耐心等待审核！",
                ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.message).getText().toString());
        // The body is a URL-encoded form, so it is decoded before searching for the address field.
        String sent = URLDecoder.decode(new String(add[0].getBody(), "UTF-8"), "UTF-8");
        assertTrue(sent, sent.contains("address=广东省-深圳市-南山区"));

        // A second submit from the same user is refused while the first application is still
        // pending.
        tap(R.id.right);
        untilToast("您的入驻申请正在审核中，请耐心等待");
    }

    @Test
    public void submitChecksEachFieldInOrder() throws Exception {
        open();
        expect("请上传店铺图片");
        fill();
        type(R.id.id_info, "月子护理");
        expect("请输入店铺介绍");
        type(R.id.id_phone, "1380013");
        expect("请输入联系电话");
        type(R.id.id_name, "");
        expect("请输入联系人");
        type(R.id.id_title, "甜");
        expect("请输入店铺名称");
    }

    @Test
    public void categoriesThatFailToLoadAreToldAndAskedForAgain() throws Exception {
        logIn("1002", "t1002b5e1");
        serverDown();
        ruzhu = Robolectric.buildActivity(RuzhuActivity.class).setup().get();
        // The startup category request fails while the server is down and only toasts.
        untilToast("网络请求错误");
        serverUp();
        // The first tap after recovery reloads the categories; the second, once they exist, opens
        // the dialog.
        tap(R.id.select_cate);
        until(() -> ReflectionHelpers.getField(ruzhu, "cateData") != null);
        tap(R.id.select_cate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void photoCellAsksPermissionAndRemovesATappedPhoto() throws Exception {
        open();
        sheet(1);
        // Request code 1 belongs to the camera; a denial explains itself in an alert.
        ruzhu.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("摄像头权限被禁止"));
        sheet(0);
        shadowOf(ruzhu.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Request code 0 is the album permission; granting it starts the pick intent.
        ruzhu.onRequestPermissionsResult(0, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, started().getAction());

        pick();
        grid().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid().getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            pick();
        }
        // After six pictures the add cell refuses with a toast.
        grid().performItemClick(null, 0, 0);
        assertEquals("图片数6张已满", ShadowToast.getTextOfLatestToast());
    }
}
