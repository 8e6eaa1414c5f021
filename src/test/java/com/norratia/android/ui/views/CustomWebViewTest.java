/*
 * Tests the CustomWebView that the norratia_main layout puts in the game's host activity, using
 * Robolectric and the shadows of the inner WebView and of the default display. show runs before
 * each test, so every test starts with a newly launched activity and a newly inflated view. Each
 * test works through the view's public methods and checks the result on the inner WebView or on
 * the view itself. The three tests cover calls passed on to the WebView until destroy,
 * pull-to-refresh gestures sent to the inner WebView, and the shift made when the display height
 * changes after a global layout.
 */
package com.norratia.android.ui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtenix.UnityHost;
import com.norratia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** CustomWebView as its layout shows it in the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
    private Activity activity;
    private ViewGroup main;
    private CustomWebView view;

    @Before
    public void show() throws Exception {
        activity = UnityHost.launch();
        activity.setContentView(R.layout.norratia_main);
        // Idles the main looper so that work queued while the layout was set has run before the
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main = (ViewGroup) activity.findViewById(R.id.norratia_main);
        // The tests rely on the CustomWebView being the first child of norratia_main; if the
        // layout puts something else first, this cast fails.
        view = (CustomWebView) main.getChildAt(0);
    }

    @Test
    public void delegatesReachTheWebViewUntilDestroyed() {
        WebView webView = view.getWebView();
        view.loadUrl("http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        view.loadData("<p>page</p>", "text/html", "utf-8");
        assertEquals("<p>page</p>", shadowOf(webView).getLastLoadData().data);
        WebViewClient client = new WebViewClient();
        view.setWebViewClient(client);
        assertSame(client, shadowOf(webView).getWebViewClient());
        assertSame(webView.getSettings(), view.getSettings());

        // After destroy, the inner WebView must have been destroyed, released (getWebView gives
        // null) and removed from the view's children.
        view.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(view.getWebView());
        assertEquals(0, view.getChildCount());
        // A second destroy on a view that is already released is expected not to throw.
        view.destroy();
    }

    private void touch(int action, float y) {
        // Sends the event to the inner WebView, not to the CustomWebView; x is fixed at 10, so
        // only y shapes the gesture.
        view.getWebView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void pullPastTheFractionTellsEachListenerOncePerPull() {
        final int[] told = new int[2];
        view.addPullToRefreshListener(() -> told[0]++);
        view.addPullToRefreshListener(() -> told[1]++);
        // For a view 1000 px high, past is 301, which is 30% of the height plus one pixel; past /
        // 2 is then 150.5.
        float past = view.getHeight() * 0.3f + 1;
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, past);
        touch(MotionEvent.ACTION_UP, past);
        // Until setIsRefreshable(true), a full pull tells no listener.
        assertArrayEquals(new int[] {0, 0}, told);

        view.setIsRefreshable(true);
        // Two pulls in a row show that each listener is told once per pull, not once per move:
        // both moves to past and past + 10 lie beyond the threshold, yet each count rises by one.
        for (int pull = 1; pull <= 2; pull++) {
            touch(MotionEvent.ACTION_DOWN, 0);
            ColorDrawable indicator = (ColorDrawable) view.findViewById(100).getBackground();
            // On ACTION_DOWN, the view with id 100 already has the norratiaButtonActive colour.
            assertEquals(activity.getColor(R.color.norratiaButtonActive), indicator.getColor());
            touch(MotionEvent.ACTION_MOVE, past / 2);
            // At half the distance the counts still equal the previous pull's, so nothing fires
            // before the threshold.
            assertArrayEquals(new int[] {pull - 1, pull - 1}, told);
            touch(MotionEvent.ACTION_MOVE, past);
            touch(MotionEvent.ACTION_MOVE, past + 10);
            touch(MotionEvent.ACTION_UP, past + 10);
            // By the end of pull n, each listener has been told exactly n times.
            assertArrayEquals(new int[] {pull, pull}, told);
        }
    }

    @Test
    public void keyboardMovesTheViewUpAndBack() {
        view.initKeyboardTranslator();
        Display display = ShadowDisplay.getDefaultDisplay();
        int fullHeight = display.getHeight();

        // Shortening the display by 200 px is how the test opens the keyboard.
        shadowOf(display).setHeight(fullHeight - 200);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // The expected shift is the new display height minus main's bottom: a 1920 px display and
        // a main bottom of 1800 give 1720 - 1800 = -80.
        assertEquals(fullHeight - 200 - main.getBottom(), view.getTranslationY(), 0);

        shadowOf(display).setHeight(fullHeight);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // Once the full height is back, the view returns to a translation of 0.
        assertEquals(0, view.getTranslationY(), 0);
    }
}
