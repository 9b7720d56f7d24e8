/*
 * Walks the three-level region picker (province, city, district) under Robolectric, with no server
 * involved. Each level is a screen with one list; tapping a row either starts the next level for a
 * result or ends the screen with a result. Because each activity is built separately, the test
 * hands every level's result intent back to its parent by hand. The chosen name travels in the
 * "cityname" extra. A "selecttype" of 1 makes the city level refuse a city that has no districts.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrelor.zy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Province → city → district, as YanzhengActivity opens CityoActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {

    /** Taps the row with this text; returns the screen it started for a result, if any. */
    private static ShadowActivity.IntentForResult tap(Activity activity, String text) {
        // Rows are matched with String.equals against the adapter item, so a row only matches when
        // its item is a String equal to the text.
        ListView list = activity.findViewById(R.id.citylv);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                // The click is performed with no view, and with the position used as the id.
                list.performItemClick(null, i, i);
                // Null when the tap ended the screen with a result instead of starting another
                // level.
                return shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        // Reached only when no row matches, so a misspelt name fails the test here rather than
        // later.
        throw new AssertionError("no row " + text);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void pickingADistrictReturnsCityAndDistrict() {
        Activity provinces = Robolectric.buildActivity(CityoActivity.class).setup().get();
        ShadowActivity.IntentForResult toCities = tap(provinces, "广东省");
        Activity cities = open(CitytActivity.class, toCities.intent);
        // Guangzhou has districts, so the city level starts Cityt3Activity instead of returning.
        ShadowActivity.IntentForResult toDistricts = tap(cities, "广州市");
        assertEquals(Cityt3Activity.class.getName(), toDistricts.intent.getComponent().getClassName());
        Activity districts = open(Cityt3Activity.class, toDistricts.intent);
        // The district level starts nothing; it sets its result, so the return value is ignored.
        tap(districts, "天河区");
        assertEquals("天河区", shadowOf(districts).getResultIntent().getStringExtra("cityname"));

        // Trace: the district returns "天河区", and the city level prefixes its own "广州市" to give
        // "广州市天河区". The province level then passes that string up unchanged and finishes with code
        // 1.
        shadowOf(cities).receiveResult(toDistricts.intent, 1, shadowOf(districts).getResultIntent());
        assertEquals("广州市天河区", shadowOf(cities).getResultIntent().getStringExtra("cityname"));
        shadowOf(provinces).receiveResult(toCities.intent, 1, shadowOf(cities).getResultIntent());
        assertTrue(provinces.isFinishing());
        assertEquals(1, shadowOf(provinces).getResultCode());
        assertEquals("广州市天河区", shadowOf(provinces).getResultIntent().getStringExtra("cityname"));
    }

    @Test
    public void aCityWithoutDistrictsIsReturnedAtOnceUnlessCitiesMustHaveThem() {
        Activity provinces = Robolectric.buildActivity(CityoActivity.class).setup().get();
        Intent toCities = tap(provinces, "广东省").intent;
        Activity cities = open(CitytActivity.class, toCities);
        // Dongguan has no district level, so the city screen sets "东莞市" as its result straight
        // away.
        tap(cities, "东莞市");
        assertEquals("东莞市", shadowOf(cities).getResultIntent().getStringExtra("cityname"));

        // The Intent copy keeps the province's extras and adds selecttype 1 on top, leaving
        // toCities untouched.
        Activity cityOnly = open(CitytActivity.class, new Intent(toCities).putExtra("selecttype", 1));
        tap(cityOnly, "东莞市");
        // With selecttype 1 the district-less city is refused: the screen stays open and shows a
        // toast. The next tap on Shenzhen is then accepted on the same screen.
        assertFalse(cityOnly.isFinishing());
        assertEquals("该城市不开放市级代理商，请选择其他城市", ShadowToast.getTextOfLatestToast());
        tap(cityOnly, "深圳市");
        assertEquals("深圳市", shadowOf(cityOnly).getResultIntent().getStringExtra("cityname"));
    }
}
