/*
 * Robolectric tests of the Me page and the screens it opens: the Wi-Fi-only switch, clearing
 * history, the favorites list with its edit mode, feedback and about. Each test starts
 * MainActivity, moves to page 1 and taps a row. The intent that tap started is caught and used to
 * build the target activity. After each test the database singleton is reset through
 * MainActivityTest's teardown.
 */
package com.garvanex.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.garvanex.translate.bean.TransFavorate;
import com.garvanex.translate.bean.TransHistory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me page and the screens it opens, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @After
    public void dropDb() throws Exception {
        // A new instance is made only to call the shared teardown; it holds no state.
        new MainActivityTest().dropDb();
    }

    private static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MainActivity startOnMe() {
        MainActivity main = MainActivityTest.start();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        // Idled so the page switch has settled before any row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row of the Me page and returns the intent it started, checked to open screen. */
    private static Intent open(int row, Class<? extends Activity> screen) {
        MainActivity main = startOnMe();
        MainActivityTest.click(main, row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Compared by class name because the started intent is only recorded, not launched.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static PopupWindow alert() {
        // Unlike MainActivityTest.alert, this checks neither visibility nor text, so it also
        // returns a popup that was already dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    private static ListView favList(MyFavoriteActivity activity, int tab) {
        // Relies on the fragment manager listing the two list fragments in tab order.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.list);
    }

    private static TransFavorate row(ListView list, int position) {
        return (TransFavorate) list.getAdapter().getItem(position);
    }

    @Test
    public void wifiOnlySwitchIsKeptAndReadBeforeTranslating() {
        // The setting is asserted right after the click, so toggling the switch stores it at once.
        startOnMe().findViewById(R.id.switchonlyusewifi).performClick();
        assertTrue(Settings.isOnlyWifi(RuntimeEnvironment.getApplication()));

        // A fresh MainActivity reads the stored value back: the switch shows it and the Translate
        // page checks it before sending.
        MainActivity again = MainActivityTest.start();
        assertTrue(((Switch) again.findViewById(R.id.switchonlyusewifi)).isChecked());
        ((EditText) again.findViewById(R.id.src)).setText("ཨ་མ");
        MainActivityTest.click(again, R.id.trans_btn);
        // The test's default network is not Wi-Fi, so the Wi-Fi-only prompt appears in place of a
        // request.
        MainActivityTest.alert(R.string.notwifialert);
    }

    @Test
    public void clearHistoryEmptiesBothModesOnlyOnOk() {
        db().insertHistory(new TransHistory("ཨ་མ", "妈妈", 0, 1));
        db().insertHistory(new TransHistory("爸爸", "ཨ་ཕ", 1, 2));
        MainActivity main = startOnMe();
        MainActivityTest.click(main, R.id.li2);
        // Cancel first, then a tap on R.id.bg around the box; neither deletes, which leaves one
        // row per type.
        tap(MainActivityTest.alert(R.string.alertCleanHistory), R.id.cancel);
        MainActivityTest.click(main, R.id.li2);
        tap(alert(), R.id.bg);
        assertFalse(alert().isShowing());
        assertEquals(1, db().queryHistoryList(0).size());
        assertEquals(1, db().queryHistoryList(1).size());

        MainActivityTest.click(main, R.id.li2);
        tap(alert(), R.id.ok);
        // OK removes rows of both types, and the Translate page's history list is empty when shown
        // again.
        assertEquals(0, db().queryHistoryList(0).size() + db().queryHistoryList(1).size());
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        assertEquals(0, ((ListView) main.findViewById(R.id.history)).getAdapter().getCount());
    }

    @Test
    public void favoritesListEachTypeNewestFirstAndEditModeSelectsAndDeletes() {
        db().insertFavorate(new TransFavorate("ཨ་མ", "妈妈", 0, 1));
        // Times 1, 3 and 2 are inserted out of order, so the newest-first list must read time 3,
        // then 2, then 1.
        db().insertFavorate(new TransFavorate("ཨ་ཕ", "爸爸", 0, 3));
        db().insertFavorate(new TransFavorate("ལྷ་ས", "拉萨", 0, 2));
        db().insertFavorate(new TransFavorate("谢谢", "ཐུགས་རྗེ་ཆེ", 1, 4));
        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class, open(R.id.li1, MyFavoriteActivity.class)).setup().get();
        ListView list = favList(favorites, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("ཨ་ཕ", row(list, 0).getContent());
        assertEquals("ཨ་མ", row(list, 2).getContent());
        assertEquals(1, favList(favorites, 1).getAdapter().getCount());

        View edit = favorites.findViewById(R.id.rightitem);
        edit.performClick();
        // The bottom panel sits beside the list in the fragment's layout and is reached through
        // the list's parent.
        View panel = ((View) list.getParent()).findViewById(R.id.bottompanel);
        View delete = panel.findViewById(R.id.delete), selectAll = panel.findViewById(R.id.selectall);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(favorites.getString(R.string.cancel), MainActivityTest.zhText(edit));
        // Delete stays disabled until at least one row is checked.
        assertFalse(delete.isEnabled());
        // A row built with no convert view, used to see the checkbox in edit mode and passed as
        // the clicked view.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkbox).getVisibility());

        list.performItemClick(first, 0, 0);
        assertTrue(row(list, 0).isChecked());
        assertTrue(delete.isEnabled());
        // The first tap of select-all checks every row, the second unchecks them all and disables
        // delete again.
        selectAll.performClick();
        assertTrue(row(list, 1).isChecked() && row(list, 2).isChecked());
        selectAll.performClick();
        assertFalse(row(list, 0).isChecked() || row(list, 1).isChecked() || row(list, 2).isChecked());
        assertFalse(delete.isEnabled());

        // Position 1 is the time 2 favorite, the one deleted next.
        list.performItemClick(first, 1, 0);
        delete.performClick();
        assertFalse(db().isFavorate("ལྷ་ས"));
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(delete.isEnabled());

        list.performItemClick(first, 0, 0);
        // Leaving edit mode clears checks, hides the panel and restores the Edit label.
        edit.performClick();
        assertFalse(row(list, 0).isChecked());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(favorites.getString(R.string.edit), MainActivityTest.zhText(edit));
    }

    @Test
    public void favoritesBackArrowClosesWithoutResultAndTabAndEditSurviveRecreation() {
        ActivityController<MyFavoriteActivity> controller =
                Robolectric.buildActivity(MyFavoriteActivity.class, open(R.id.li1, MyFavoriteActivity.class)).setup();
        ((ViewPager) controller.get().findViewById(R.id.container)).setCurrentItem(1);
        // recreate runs the save and restore path; the selected tab comes back and the edit button
        // still works on the rebuilt tab 1 fragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.container)).getCurrentItem());
        controller.get().findViewById(R.id.rightitem).performClick();
        assertEquals(View.VISIBLE, ((View) favList(controller.get(), 1).getParent()).findViewById(R.id.bottompanel).getVisibility());

        // The action bar's back arrow arrives as a menu item with android.R.id.home.
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
        // No result is set, so MainActivity's result handler leaves the Translate page unchanged.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void feedbackHandsTheTextToAShareApp() {
        Intent opened = open(R.id.li4, FeedbackActivity.class);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("很好");
        feedback.findViewById(R.id.send).performClick();
        // The started intent is the chooser; the ACTION_SEND with the typed text sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("很好", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.li5, AboutActivity.class)).setup().get();
        // The expected text is the manifest's versionName, read by AboutActivity through
        // PackageManager.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
