/*
 * Robolectric tests of HistoryActivity. setUp types two sums on the launcher page, so the store
 * holds 1+2=3 and then 3×3=9, and then opens HistoryActivity over those records. The tests click
 * rows built by the adapter, the clear key with its dialog, and the export and import keys. They
 * check the result handed back, both history stores and a file on external storage. tearDown
 * resets the store singleton after each test.
 */
package com.sylenor.zalnovel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.zalnovel.rengongjisuan.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static com.sylenor.zalnovel.CalculatorActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HistoryActivity over records saved by the main page's calculator.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @After
    public void tearDown() {
        CalculatorActivityTest.closeHistory();
    }

    private HistoryActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        View page = MainPageTest.start().findViewById(R.id.fragment_content);
        // Each key is followed by 200 ms of looper time, so each record gets its own date, as in
        // CalculatorActivityTest.calculate.
        for (String key : new String[]{"1", "+", "2", "=", "C", "3", "×", "3", "="}) {
            page.findViewWithTag(key).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.history_listview);
    }

    private void clickRow(int position, int id) {
        // The row view is built from the adapter and clicked directly: id 0 means the row itself,
        // and any other id means a child view inside it.
        View row = list.getAdapter().getView(position, null, list);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingARecordHandsBackItsExpression() {
        // Row 1 is the second record, 3×3=9; the activity returns result code 100 with only the
        // expression and then finishes.
        clickRow(1, 0);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("3×3", shadowOf(activity).getResultIntent().getStringExtra("content"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOneAtATimeThenClearAllAfterConfirming() {
        // Row 0, 1+2=3, goes first, which leaves only 3×3=9 in the database and in the application
        // list.
        clickRow(0, R.id.history_item_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("3×3=9"), texts(KxjsqSqliteUtil.getInstance(activity).getListData()));
        assertEquals(Arrays.asList("3×3=9"), texts(MyApplication.getInstance().getListData()));
        clickRow(0, R.id.history_item_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(KxjsqSqliteUtil.getInstance(activity).getListData().isEmpty());

        // Running setUp again enters the same two records and opens a new activity, so the clear
        // check starts from two rows.
        setUp();
        activity.findViewById(R.id.hisstory_btn_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(KxjsqSqliteUtil.getInstance(activity).getListData().isEmpty());
        assertTrue(MyApplication.getInstance().getListData().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_datanull).getVisibility());
    }

    @Test
    public void exportWritesTheFileThatImportOpens() throws Exception {
        // Before any export, the import key finds nothing to open and only shows a toast.
        activity.findViewById(R.id.hisstory_btn_input).performClick();
        assertEquals("目录为空！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.hisstory_btn_output).performClick();
        // Export writes under a yuyinjisuanqi folder on external storage, one record per line as
        // expression=result, starting with the oldest.
        File file = new File(Environment.getExternalStorageDirectory(), "yuyinjisuanqi/output.txt");
        String exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.startsWith("1+2=3\n") && exported.contains("3×3=9\n"));

        // Once the file exists, import sends an ACTION_VIEW intent for it as text/plain instead of
        // reading it back.
        activity.findViewById(R.id.hisstory_btn_input).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        assertEquals("text/plain", view.getType());
    }
}
