/*
 * Robolectric tests for CalculatorActivity. setUp builds the activity, waits for its background
 * loading, and then the tests drive the pager and the history page by clicks, checking page
 * indexes, played sounds, the intent handed back and what both history stores hold. The static
 * helpers are shared with the other test classes: waitFor polls a condition, closeHistory resets
 * the database singleton, and texts reduces records to their text. tearDown runs closeHistory
 * after every test, so records never carry over from one test to the next.
 */
package com.sylenor.zalnovel;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.sylenor.zalnovel.view.NoScrollViewPager;
import com.zalnovel.rengongjisuan.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CalculatorActivity's three pages and its history page.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    @After
    public void tearDown() {
        CalculatorActivityTest.closeHistory();
    }

    private CalculatorActivity activity;
    private NoScrollViewPager pager;

    /** Waits up to five seconds for work that the code runs on its own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 tries at 50 ms give the five-second ceiling; the loop leaves as soon as the
        // condition holds, and the final assert checks it once more, so a timeout fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The history store is a singleton: each test starts with a new one over its own files. */
    static void closeHistory() {
        // The current store is closed before the static field is cleared, so the next getInstance
        // call does not hand back this closed object.
        KxjsqSqliteUtil.getInstance(RuntimeEnvironment.getApplication()).close();
        // The field is reached by reflection under the name "instance"; renaming it in
        // KxjsqSqliteUtil makes this call fail at run time.
        ReflectionHelpers.setStaticField(KxjsqSqliteUtil.class, "instance", null);
    }

    /**
     * Order is kept, so comparing these lists checks both the records present and their order.
     */
    static List<String> texts(List<HistoryModel> records) {
        List<String> texts = new ArrayList<>();
        for (HistoryModel record : records) {
            texts.add(record.getText());
        }
        return texts;
    }

    @Before
    public void setUp() throws InterruptedException {
        activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // initData loads the history and the sounds on a thread of its own.
        waitFor(() -> ReflectionHelpers.getField(activity, "pool") != null
                && MyApplication.getInstance().mapSound.containsKey("fenzhi"));
        // The tests use pager index 0 for the scientific page, 1 for the fraction page and 2 for
        // history, as the clicks below show.
        pager = activity.findViewById(R.id.viewpager);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as page switches, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void calculate(String... keys) {
        // Keys are looked up by tag inside the page that holds the expression view, so keys with
        // the same tag elsewhere in the activity are not matched.
        View page = (View) activity.findViewById(R.id.kexue_expression).getParent();
        for (String key : keys) {
            page.findViewWithTag(key).performClick();
            // A user's pace: each record gets its own date, the key deleteData goes by.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void fragmentKeysSwitchPagesAndBackLeavesHistoryForThePageItCameFrom() {
        assertEquals(0, pager.getCurrentItem());
        click(R.id.kexue_fenshu);
        assertEquals(1, pager.getCurrentItem());
        click(R.id.button_science);
        assertEquals(0, pager.getCurrentItem());
        click(R.id.kexue_history);
        assertEquals(2, pager.getCurrentItem());
        // onKeyDown is called directly with a back key-down, the same entry the activity's handler
        // gets for a hardware back press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());

        // Showing page 2 straight after page 1 makes 1 the page history came from, so the history
        // page's own back key returns there and the activity stays open.
        activity.showFragment(1);
        activity.showFragment(2);
        click(R.id.history);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void historyPagePicksAndDeletesOneRecordAtATimeThenAllAfterConfirming() {
        // Three sums give three records; the 200 ms idle inside calculate gives each its own date.
        calculate("1", "+", "1", "=", "2", "+", "2", "=", "3", "+", "3", "=");
        SoundPool pool = ReflectionHelpers.getField(activity, "pool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.v_dengyu));
        click(R.id.kexue_history);
        ListView list = activity.findViewById(R.id.history_listview);
        View count = activity.findViewById(R.id.count);
        // count stays hidden while the list has rows and becomes visible once the list is empty,
        // as the last assert checks.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, count.getVisibility());

        // Picking a record hands its expression on and keeps it.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the oldest record, 1+1=2; only the expression, 1+1, goes into the content extra
        // of the result intent.
        assertEquals("1+1", shadowOf(activity).getResultIntent().getStringExtra("content"));
        assertEquals(3, list.getAdapter().getCount());

        for (int i = 0; i < 2; i++) {
            // Each pass builds row 0 again and clicks its delete button, so the two oldest records
            // go and 3+3=6 is left.
            list.getAdapter().getView(0, null, list).findViewById(R.id.history_item_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // The database and the application's in-memory list are both checked, since each delete
        // must leave them in agreement.
        assertEquals(Arrays.asList("3+3=6"), texts(KxjsqSqliteUtil.getInstance(activity).getListData()));
        assertEquals(Arrays.asList("3+3=6"), texts(MyApplication.getInstance().getListData()));

        // The clear key only opens a dialog; nothing is deleted until its positive button is
        // pressed and the looper is idled.
        click(R.id.delect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(KxjsqSqliteUtil.getInstance(activity).getListData().isEmpty());
        assertTrue(MyApplication.getInstance().getListData().isEmpty());
        assertEquals(View.VISIBLE, count.getVisibility());
    }
}
