/*
 * Checks that the first goods row of ShopActivity shows the seed item's title, price, stock and
 * sales texts.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;

import android.widget.*;

import com.hh85.mamaquan.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopActivityTest extends Harness {

    @Test
    public void goodsShowTitlePriceStockAndSells() throws Exception {
        ListView list = Robolectric.buildActivity(ShopActivity.class).setup().get().findViewById(R.id.listview);
        // getChildAt reads rows on screen, so the test waits for the first row to be laid out. ids
        // and texts are paired by index.
        until(() -> list.getChildCount() > 0);
        int[] ids = {R.id.id_title, R.id.id_price, R.id.id_sotck, R.id.id_sells};
        String[] texts = {"纯棉婴儿连体衣", "¥59.00", "库存:120", "销量:36"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) list.getChildAt(0).findViewById(ids[i])).getText().toString());
        }
    }
}
