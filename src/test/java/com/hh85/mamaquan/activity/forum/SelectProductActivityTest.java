/*
 * Robolectric checks of the product picker: a user with products waits for the list to fill, taps
 * a row and gets that product back as the activity result, while a user without products sees a
 * toast instead.
 */
package com.hh85.mamaquan.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectProductActivityTest extends Harness {

    @Test
    public void aTappedProductIsReturned() throws Exception {
        logIn("1001", "t1001a7c3");
        SelectProductActivity activity = Robolectric.buildActivity(SelectProductActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.product_list);
        until(() -> list.getCount() == 3);
        // Position 1 is the second of the three rows, which the assertions expect to carry id "2"
        // and its title in the result intent.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("product_id"));
        assertEquals("婴儿米粉", shadowOf(activity).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void noProductsSaysSo() throws Exception {
        logIn("1002", "t1002b5e1");
        Robolectric.buildActivity(SelectProductActivity.class).setup();
        untilToast("您还没有发布过商品");
    }
}
