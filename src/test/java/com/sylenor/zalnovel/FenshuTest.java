/*
 * Robolectric tests for the fraction calculator in two hosts: the fraction tab of
 * NewMainPageActivity, reached through MainPageTest.start and setTabIndex, and FenShuActivity on
 * its own. Both hosts use the same view ids, so root holds whichever view tree is in use, and
 * press, content, shown and result all read from it; openTab or openActivity must run first to set
 * it. inputChecks runs one shared script of key presses against either host, reading back the
 * child rows of content_layout, where a completed sum has five rows and the last holds the answer.
 */
package com.sylenor.zalnovel;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovel.rengongjisuan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.sylenor.zalnovel.CalculatorActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fraction calculator: the main page's tab and FenShuActivity, with the input checks of both.
 */
@RunWith(RobolectricTestRunner.class)
public class FenshuTest {
    @After
    public void tearDown() {
        CalculatorActivityTest.closeHistory();
    }

    /**
     * Set by openTab or openActivity: the tab's fragment container in one case, the activity's
     * whole window in the other.
     */
    private View root;

    private NewMainPageActivity openTab() {
        NewMainPageActivity activity = MainPageTest.start();
        // The tab change is committed through the main looper, so the looper is idled before the
        // fraction views are looked up.
        activity.setTabIndex(NewMainPageActivity.TAB_FENSHU);
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.findViewById(R.id.fragment_content);
        return activity;
    }

    private FenShuActivity openActivity() throws InterruptedException {
        FenShuActivity activity = Robolectric.buildActivity(FenShuActivity.class, new Intent()).setup().get();
        // mapSoundInit loads the sounds on a thread of its own.
        waitFor(() -> MyApplication.getInstance().mapSound.containsKey("fenzhi"));
        // The decor view lets the same ids resolve anywhere in the activity's window.
        root = activity.getWindow().getDecorView();
        return activity;
    }

    private void press(int... ids) {
        for (int id : ids) {
            // Clicks run at once and nothing is idled here, so any step whose work is posted must
            // idle the looper itself.
            root.findViewById(id).performClick();
        }
    }

    private LinearLayout content() {
        return root.findViewById(R.id.content_layout);
    }

    /** The text of a view in the content's child at index, -1 for the last. */
    private String shown(int index, int id) {
        // A negative index counts from the end: with 5 rows, -1 gives 5 + (-1) = 4, the last row.
        View child = content().getChildAt(index < 0 ? content().getChildCount() + index : index);
        return ((TextView) child.findViewById(id)).getText().toString();
    }

    private String result() {
        return ((TextView) root.findViewById(R.id.jieguo_tv)).getText().toString();
    }

    @Test
    public void fractionTabAddsAndReadsTheResultAloud() throws InterruptedException {
        NewMainPageActivity activity = openTab();
        // 1/2 + 1/3 = 3/6 + 2/6 = 5/6, about 0.8333, which the result line shows in brackets.
        press(R.id.fz_1_ib, R.id.fm_2_ib, R.id.jia_ib, R.id.fz_1_ib, R.id.fm_3_ib, R.id.deng_ib);
        assertEquals(5, content().getChildCount());
        assertEquals("5", shown(-1, R.id.jieguo_fenshu_up));
        assertEquals("6", shown(-1, R.id.jieguo_fenshu_down));
        assertEquals("(0.8333)", result());
        SoundPool pool = ReflectionHelpers.getField(activity, "pool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.v_dengyu));
        // The answer is voiced on another thread, so waitFor polls until voice_fenzhi and v_5 have
        // played before v_6 is checked.
        waitFor(() -> shadowOf(pool).wasResourcePlayed(R.raw.voice_fenzhi)
                && shadowOf(pool).wasResourcePlayed(R.raw.v_5));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.v_6));

        press(R.id.title_about);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On the tab the science button switches pages in place, so after idling, the scientific
        // expression view exists in the same activity.
        press(R.id.button_science);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.kexue_expression));
    }

    @Test
    public void fenShuActivityCalculatesAndHandlesItsKeys() throws InterruptedException {
        FenShuActivity activity = openActivity();
        // 1 2/3 × 3 = 5/3 × 3 = 5, a whole number, so the whole-part view shows 5 and the
        // numerator view is left empty.
        press(R.id.dfs_1_ib, R.id.fz_2_ib, R.id.fm_3_ib, R.id.cheng_ib, R.id.dfs_3_ib, R.id.deng_ib);
        assertEquals("5", shown(-1, R.id.jieguo_fenshu_shuzi));
        assertEquals("", shown(-1, R.id.jieguo_fenshu_up));
        SoundPool pool = ReflectionHelpers.getField(activity, "pool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.v_3));

        // In FenShuActivity the science button starts CalculatorActivity instead of switching
        // tabs.
        press(R.id.button_science);
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        press(R.id.title_about);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The activity's own AudioManager is read by reflection, so the volume-up step can be
        // checked as 5 going to 6.
        AudioManager audio = ReflectionHelpers.getField(activity, "audio");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back returns true and opens a confirm dialog: cancel closes it and keeps the activity,
        // submit finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_phone_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputChecksOnTheTab() {
        openTab();
        inputChecks();
    }

    @Test
    public void inputChecksOnFenShuActivity() throws InterruptedException {
        openActivity();
        inputChecks();
    }

    private void inputChecks() {
        // No leading zero; a 0 after a digit stays.
        press(R.id.dfs_0_ib);
        // A 0 as the first whole-part key is dropped, so the whole-part view stays empty.
        assertEquals("", shown(0, R.id.jieguo_fenshu_shuzi));
        press(R.id.dfs_1_ib, R.id.dfs_0_ib);
        assertEquals("10", shown(0, R.id.jieguo_fenshu_shuzi));

        // A numerator without a denominator is not taken.
        press(R.id.fz_1_ib, R.id.jia_ib);
        assertEquals("分子或分母不能为空", ShadowToast.getTextOfLatestToast());
        // The operator is refused, so only the first operand's row exists.
        assertEquals(1, content().getChildCount());

        // A second operator only replaces the first.
        press(R.id.fm_4_ib, R.id.jia_ib, R.id.chu_ib);
        // The 4 completes 10 1/4, + adds the operator row, and ÷ then overwrites that row's text
        // instead of adding a second row.
        assertEquals(2, content().getChildCount());
        assertEquals("÷", shown(1, R.id.fuhao_fenshu_tv));
        press(R.id.fz_1_ib, R.id.fm_4_ib, R.id.deng_ib);
        assertEquals(5, content().getChildCount());
        // 10 1/4 ÷ 1/4 = 41/4 × 4 = 41.
        assertEquals("41", shown(-1, R.id.jieguo_fenshu_shuzi));

        // An operator goes on from the result.
        press(R.id.jian_ib);
        // The minus key after = starts a new sum whose first row is the previous answer, 41, so
        // there are two rows.
        assertEquals(2, content().getChildCount());
        assertEquals("41", shown(0, R.id.jieguo_fenshu_shuzi));
        press(R.id.dfs_4_ib, R.id.dfs_2_ib, R.id.deng_ib);
        // 41 − 42 = −1: the whole-part view shows 1, and the separate minus-sign view in row 4
        // becomes visible.
        assertEquals("1", shown(-1, R.id.jieguo_fenshu_shuzi));
        assertEquals(View.VISIBLE, content().getChildAt(4).findViewById(R.id.jieguo_fenshu_fushu).getVisibility());

        // A digit after a result starts anew; the sign toggle makes the entry negative.
        press(R.id.jiajian_ib, R.id.fz_1_ib, R.id.fm_2_ib, R.id.deng_ib);
        // After a result, the sign toggle and new digits clear the rows; = on this lone operand
        // adds no rows, yet the result line shows -0.5.
        assertEquals(1, content().getChildCount());
        assertEquals("(-0.5)", result());
        // The sign toggle after a lone result starts anew too, and "=" still works.
        press(R.id.jiajian_ib);
        assertEquals(1, content().getChildCount());
        press(R.id.fz_1_ib, R.id.fm_2_ib, R.id.jia_ib, R.id.dfs_1_ib, R.id.deng_ib);
        assertEquals(5, content().getChildCount());
        // The answer's numerator view in the last row shows 1.
        assertEquals("1", shown(-1, R.id.jieguo_fenshu_up));

        // Whole part times denominator past the int range stays exact.
        press(R.id.qingkong_ib, R.id.dfs_5_ib, R.id.dfs_0_ib, R.id.dfs_0_ib, R.id.dfs_0_ib, R.id.dfs_0_ib, R.id.fz_1_ib,
                R.id.fm_5_ib, R.id.fm_0_ib, R.id.fm_0_ib, R.id.fm_0_ib, R.id.fm_0_ib, R.id.cheng_ib, R.id.dfs_1_ib, R.id.deng_ib);
        // 50000 1/50000 × 1: 50000 × 50000 = 2,500,000,000 is past int's 2,147,483,647, yet the
        // whole part and the denominator both come back as 50000 with no minus sign.
        assertEquals("50000", shown(-1, R.id.jieguo_fenshu_shuzi));
        assertEquals("50000", shown(-1, R.id.jieguo_fenshu_down));
        assertEquals(View.GONE, content().getChildAt(4).findViewById(R.id.jieguo_fenshu_fushu).getVisibility());

        // Dividing by zero shows the error text.
        press(R.id.qingkong_ib, R.id.dfs_5_ib, R.id.chu_ib, R.id.dfs_0_ib, R.id.deng_ib);
        assertEquals("(错误计算)", result());

        // A part too long for an int clears everything.
        press(R.id.qingkong_ib);
        // Eleven 9s exceed int's ten digits, whose largest value is 2,147,483,647, so = shows the
        // error text and every row is removed.
        for (int i = 0; i < 11; i++) {
            press(R.id.dfs_9_ib);
        }
        press(R.id.deng_ib);
        assertEquals("(错误计算)", result());
        assertEquals(0, content().getChildCount());
        // So does an operator after such a part.
        for (int i = 0; i < 11; i++) {
            // Eleven numerator 9s trip the same check when an operator is pressed instead of =.
            press(R.id.fz_9_ib);
        }
        press(R.id.fm_2_ib, R.id.jia_ib);
        assertEquals("(错误计算)", result());
        assertEquals(0, content().getChildCount());
    }
}
