/*
 * Robolectric tests that start MainActivity and check its two pages and the round trip through the
 * favorites screen. Its static helpers start, zhText, alert and click, and its dropDb teardown,
 * are reused by the other test classes in this package. The helpers idle the main looper after
 * acting, so posted work has run before anything is asserted.
 */
package com.garvanex.translate;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvanex.translate.bean.TransFavorate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * DBManager is a static singleton: Robolectric gives each test a fresh Application but keeps
     * statics, so each test closes and drops it.
     */
    @After
    public void dropDb() throws Exception {
        // Reflection reaches the private static mInstance and that instance's openHelper; renaming
        // either field in DBManager breaks every teardown that calls this.
        Field instance = DBManager.class.getDeclaredField("mInstance");
        Field helper = DBManager.class.getDeclaredField("openHelper");
        instance.setAccessible(true);
        helper.setAccessible(true);
        if (instance.get(null) != null) {
            ((SQLiteOpenHelper) helper.get(instance.get(null))).close();
        }
        // With the static cleared, the next getInstance builds a new manager on that test's
        // Application.
        instance.set(null, null);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling runs whatever the launch posted, so later lookups see the pages' views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The Chinese half of a BilingualTextView. */
    static CharSequence zhText(View bilingual) {
        // Child 1 holds the Chinese text; this relies on BilingualTextView being a ViewGroup with
        // that child order.
        return ((TextView) ((ViewGroup) bilingual).getChildAt(1)).getText();
    }

    /** The alert on screen, checked to be showing the string msg. */
    static PopupWindow alert(int msg) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The alert's R.id.content is itself a BilingualTextView, so its Chinese half is compared
        // with the expected string.
        assertEquals(RuntimeEnvironment.getApplication().getString(msg), zhText(popup.getContentView().findViewById(R.id.content)));
        return popup;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTranslateAndMePages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.src).isShown());
        // The left title starts as Tibetan, so the page opens in Tibetan-to-Chinese mode.
        assertEquals("藏文", zhText(activity.findViewById(R.id.lt)));
        // A label read in Tibetan leaves the app's own strings in its locale.
        ResourcesHelper.getString(activity, R.string.tibetan, "bo");
        assertEquals("藏文", activity.getString(R.string.tibetan));
        assertTrue(activity.findViewById(R.id.li1) != null);
    }

    @Test
    public void favoritePickedOnFavoritesScreenShowsOnTranslatePage() {
        MainActivity main = start();
        DBManager.getInstance(main).insertFavorate(new TransFavorate("你好", "བཀྲ་ཤིས་བདེ་ལེགས།", 1, 1L));
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        click(main, R.id.li1);

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // MeFragment opens favorites with MainActivity.REQUEST_FAVORITE, whose value is 1.
        assertEquals(1, opened.requestCode);
        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class, opened.intent).setup().get();
        ((ViewPager) favorites.findViewById(R.id.container)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MyFavoriteActivity.FavListFragment chinese = (MyFavoriteActivity.FavListFragment)
                favorites.getSupportFragmentManager().getFragments().get(1);
        ListView list = chinese.getView().findViewById(R.id.list);
        // A row click outside edit mode sets a result and finishes the screen.
        list.performItemClick(null, 0, 0);
        assertTrue(favorites.isFinishing());

        // The result is delivered by hand because the two activities were built separately.
        shadowOf(main).receiveResult(opened.intent, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals("你好", ((EditText) main.findViewById(R.id.src)).getText().toString());
        assertEquals("བཀྲ་ཤིས་བདེ་ལེགས།", ((TextView) main.findViewById(R.id.dest)).getText().toString());
        // The picked favorite has type 1, so the Translate page switched to Chinese-to-Tibetan and
        // its left title reads Chinese.
        assertEquals("中文", zhText(main.findViewById(R.id.lt)));
    }
}
