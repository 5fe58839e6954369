/*
 * Robolectric tests of the Translate page: sending text, switching mode, the network and
 * Wi-Fi-only checks, server errors, the history list and the favorite, clear and keyboard buttons.
 * Each test gets a new local HTTP server on a free port, whose address is put in the translate.url
 * system property. The /mt handler counts requests, so a test can prove nothing was sent. Replies
 * come back off the main thread, so await sleeps and idles the main looper until a condition
 * holds. Teardown stops the server, clears the property and resets the database singleton.
 */
package com.garvanex.translate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvanex.translate.bean.TransHistory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Translate page, run from MainActivity, against a local server that answers /mt with
 * "lang:src" in #txt2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransFragmentTest.PickerShadow.class)
public class TransFragmentTest {
    /** Records that the input-method picker was asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can read it without reaching the shadow instance; it keeps its value
         * across tests.
         */
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            // Stands in for the platform call and only records that it happened.
            pickerShown = true;
        }
    }

    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mt", exchange -> {
            requests.incrementAndGet();
            // The body is decoded as one URL-encoded form, then the src and lang values are pulled
            // out by regex.
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
            String src = form.replaceAll(".*src=([^&]*).*", "$1"), lang = form.replaceAll(".*lang=([^&]*).*", "$1");
            // For src ཨ་མ and lang tc, the txt2 element holds tc:ཨ་མ, the text the tests then
            // expect in R.id.dest.
            byte[] body = ("<html><div id=\"txt2\">" + lang + ":" + src + "</div></html>").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before each test starts its activity, so requests go to this test's server.
        System.setProperty("translate.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        System.clearProperty("translate.url");
        new MainActivityTest().dropDb();
    }

    private DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private void translate(String text) {
        ((EditText) activity.findViewById(R.id.src)).setText(text);
        MainActivityTest.click(activity, R.id.trans_btn);
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the five-second cap; on timeout it returns quietly, and the
        // caller's next assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling after each sleep delivers whatever the request's thread posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String awaitDest() throws InterruptedException {
        TextView dest = activity.findViewById(R.id.dest);
        // dest is empty until the reply arrives, so non-empty text marks completion.
        await(() -> dest.getText().length() > 0);
        return dest.getText().toString();
    }

    private ListView history() {
        return activity.findViewById(R.id.history);
    }

    @Test
    public void translatesToChineseAndKeepsHistory() throws Exception {
        activity = MainActivityTest.start();
        translate("ཐུགས་རྗེ་ཆེ");
        // The default mode is Tibetan to Chinese, so the request carries lang=tc and the history
        // row gets type 0.
        assertEquals("tc:ཐུགས་རྗེ་ཆེ", awaitDest());
        List<TransHistory> stored = db().queryHistoryList(0);
        assertEquals(1, stored.size());
        assertEquals("tc:ཐུགས་རྗེ་ཆེ", stored.get(0).getTrans());
    }

    @Test
    public void switchModeSwapsTitlesSendsCtAndShowsChineseHistory() throws Exception {
        db().insertHistory(new TransHistory("ཨ་མ", "妈妈", 0, 1));
        db().insertHistory(new TransHistory("爸爸", "ཨ་ཕ", 1, 2));
        activity = MainActivityTest.start();
        assertEquals("ཨ་མ", ((TransHistory) history().getAdapter().getItem(0)).getContent());

        MainActivityTest.click(activity, R.id.switchmode);
        assertEquals("中文", MainActivityTest.zhText(activity.findViewById(R.id.lt)));
        assertEquals("藏文", MainActivityTest.zhText(activity.findViewById(R.id.rt)));
        assertEquals(1, history().getAdapter().getCount());
        assertEquals("爸爸", ((TransHistory) history().getAdapter().getItem(0)).getContent());

        translate("谢谢");
        assertEquals("ct:谢谢", awaitDest());
        assertEquals(2, db().queryHistoryList(1).size());
    }

    @Test
    public void noNetworkShowsErrorAndSendsNothing() {
        activity = MainActivityTest.start();
        // With no active network the check fails before any request, which the zero count proves.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        translate("ཨ་མ");
        MainActivityTest.alert(R.string.netError);
        assertEquals(0, requests.get());
    }

    @Test
    public void wifiOnlyOffWifiAsksFirstAndSendsOnlyAfterOk() throws Exception {
        Settings.setOnlyWifi(RuntimeEnvironment.getApplication(), true);
        activity = MainActivityTest.start();
        translate("ཨ་མ");
        PopupWindow popup = MainActivityTest.alert(R.string.notwifialert);
        // The sleep gives any stray request time to reach the server before the zero count is
        // checked.
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        Thread.sleep(100);
        assertEquals(0, requests.get());

        // The text is still in the box, so tapping translate prompts again; OK then sends exactly
        // one request.
        MainActivityTest.click(activity, R.id.trans_btn);
        MainActivityTest.alert(R.string.notwifialert).getContentView().findViewById(R.id.ok).performClick();
        assertEquals("tc:ཨ་མ", awaitDest());
        assertEquals(1, requests.get());
    }

    @Test
    public void failedRequestOrErrorStatusShowsNetError() throws Exception {
        // The handler is swapped for one that answers 500 with no body, length -1.
        server.removeContext("/mt");
        server.createContext("/mt", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        activity = MainActivityTest.start();
        translate("ཨ་མ");
        // The error shows only after the background request fails, so the looper is polled until a
        // popup exists.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        MainActivityTest.alert(R.string.netError).dismiss();
        assertEquals(0, db().queryHistoryList(0).size());

        // With the server stopped the connection itself fails; the dismissed popup is still the
        // latest, so the wait is for one that is showing.
        server.stop(0);
        MainActivityTest.click(activity, R.id.trans_btn);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        MainActivityTest.alert(R.string.netError);
    }

    @Test
    public void historyShowsTwentyNewestOfTheModeAndRowsFillAndStar() {
        for (int i = 0; i < 25; i++) {
            // Times 0 to 24, all type 0; the twenty newest run from bo24 at time 24 down to bo5 at
            // time 5.
            db().insertHistory(new TransHistory("bo" + i, "zh" + i, 0, i));
        }
        // A type 1 row with a later time must stay out of the type 0 list.
        db().insertHistory(new TransHistory("other", "mode", 1, 100));
        activity = MainActivityTest.start();
        ListView list = history();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("bo24", ((TransHistory) list.getAdapter().getItem(0)).getContent());
        assertEquals("bo5", ((TransHistory) list.getAdapter().getItem(19)).getContent());

        View row = list.getAdapter().getView(0, null, list);
        ImageButton star = row.findViewById(R.id.fav);
        star.performClick();
        assertTrue(db().isFavorate("bo24"));
        // Binding the same row again shows the star at drawable level 1, the favorited state.
        assertEquals(1, list.getAdapter().getView(0, row, list).<ImageButton>findViewById(R.id.fav).getDrawable().getLevel());
        star.performClick();
        assertFalse(db().isFavorate("bo24"));

        // Tapping a history row fills source and result and hides the list.
        list.performItemClick(row, 0, 0);
        assertEquals("bo24", ((EditText) activity.findViewById(R.id.src)).getText().toString());
        assertEquals("zh24", ((TextView) activity.findViewById(R.id.dest)).getText().toString());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void favoriteClearInputAndKeyboardButtons() {
        activity = MainActivityTest.start();
        ((EditText) activity.findViewById(R.id.src)).setText("ཨ་མ");
        ImageButton favorite = activity.findViewById(R.id.favorite);
        MainActivityTest.click(activity, R.id.favorite);
        assertTrue(db().isFavorate("ཨ་མ"));
        // The button's drawable level follows the stored state: 1 when favorited, 0 when not.
        assertEquals(1, favorite.getDrawable().getLevel());
        MainActivityTest.click(activity, R.id.favorite);
        assertFalse(db().isFavorate("ཨ་མ"));
        assertEquals(0, favorite.getDrawable().getLevel());

        MainActivityTest.click(activity, R.id.clearInput);
        assertEquals(0, ((EditText) activity.findViewById(R.id.src)).length());
        // Clearing the input brings the history list back into view.
        assertEquals(View.VISIBLE, history().getVisibility());

        // Reset because the static flag survives from earlier tests.
        PickerShadow.pickerShown = false;
        MainActivityTest.click(activity, R.id.keyboard);
        assertTrue(PickerShadow.pickerShown);
    }
}
