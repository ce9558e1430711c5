/*
 * Robolectric tests for the app's web activity and its reusable content view. Each test builds a
 * real activity, drives it through Robolectric shadows, and checks what was loaded, what was
 * started and whether the activity finishes.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnovel.rengongjisuan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebActivity and ContentView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @After
    public void tearDown() {
        // Reuses CalculatorActivityTest's cleanup after every test here as well.
        CalculatorActivityTest.closeHistory();
    }


    @Test
    public void webActivityLoadsTheUrlHandsDownloadsOnAndStepsBack() {
        String url = "http://localhost/page.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());

        // Firing the shadow's download listener stands in for the page starting a download. The
        // activity is expected to pass the URL on as an ACTION_VIEW intent.
        web.getDownloadListener().onDownloadStart("http://localhost/file.txt", "", "", "text/plain", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/file.txt", view.getDataString());

        // While the WebView can go back, back steps the page back once and the activity stays
        // open. Once it can't, back finishes the activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The activity's own package always counts as installed; an unknown package does not.
        assertTrue(activity.isAppInstalled(activity.getPackageName()));
        assertFalse(activity.isAppInstalled("com.example.not.installed"));
    }

    @Test
    public void contentViewShowsTitleAndPageAndItsBackFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentView content = new ContentView(activity);
        ViewGroup titleRow = (ViewGroup) content.getChildAt(0);
        TextView title = (TextView) titleRow.getChildAt(1);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        content.setTitle("标题");
        // A null title is ignored, so the text set just before stays.
        content.setTitle(null);
        assertEquals("标题", title.getText().toString());

        content.loadUrl("http://localhost/index.html");
        WebView web = content.findViewWithTag(ContentView.WEB_TAG);
        assertEquals("http://localhost/index.html", shadowOf(web).getLastLoadedUrl());

        // The test relies on the layout: the progress bar is the second child of the content's
        // second child.
        ProgressBar progress = (ProgressBar) ((ViewGroup) content.getChildAt(1)).getChildAt(1);
        content.hideProgressBar();
        assertEquals(View.GONE, progress.getVisibility());
        content.showProgressBar();
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The title row's first child acts as a back button and finishes the host activity.
        titleRow.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
