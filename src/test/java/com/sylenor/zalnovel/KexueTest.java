/*
 * Robolectric tests of the scientific tab on NewMainPageActivity, started through
 * MainPageTest.start. Keys are clicked by their tag inside fragment_content, and the expression
 * and result lines are read back as text. eval presses C first, so each case starts from an empty
 * expression.
 */
package com.sylenor.zalnovel;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.zalnovel.rengongjisuan.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scientific tab of the main page: keys, C, del, = with its history record, and the
 * evaluator's rules and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class KexueTest {
    @After
    public void tearDown() {
        CalculatorActivityTest.closeHistory();
    }

    private NewMainPageActivity activity;
    private View page;

    @Before
    public void setUp() {
        activity = MainPageTest.start();
        page = activity.findViewById(R.id.fragment_content);
    }

    private void press(String... keys) {
        for (String key : keys) {
            // Clicks run at once, and these keys update the views without any looper idling.
            page.findViewWithTag(key).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clears, presses the keys and "=", and gives the result line. */
    private String eval(String... keys) {
        press("C");
        press(keys);
        press("=");
        return text(R.id.kexue_result);
    }

    @Test
    public void keysBuildEvaluateAndSaveToTheHistory() {
        // sin followed by del removes the whole sin token, leaving 12+3×4; × binds first, so 12 +
        // 12 = 24.
        press("1", "2", "sin", "del", "+", "3", "×", "4", "=");
        assertEquals("12+3×4", text(R.id.kexue_expression));
        assertEquals("24", text(R.id.kexue_result));
        List<HistoryModel> saved = KxjsqSqliteUtil.getInstance(activity).getListData();
        assertEquals("12+3×4=24", saved.get(saved.size() - 1).getText());
        List<HistoryModel> shown = MyApplication.getInstance().getListData();
        assertEquals("12+3×4=24", shown.get(shown.size() - 1).getText());
        // The record's date holds epoch milliseconds as a string, within a minute of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(shown.get(shown.size() - 1).getDate()) < 60000);

        press("C");
        assertEquals("", text(R.id.kexue_expression));
        assertEquals("", text(R.id.kexue_result));
    }

    @Test
    public void precedenceFunctionsAndPostfixOperators() {
        // ^ is right-associative: 2^(3^2) = 2^9 = 512, not (2^3)^2 = 64.
        assertEquals("512", eval("2", "^", "3", "^", "2"));
        // A leading minus binds looser than ^: -(2^2) = -4.
        assertEquals("-4", eval("-", "2", "^", "2"));
        assertEquals("9", eval("(", "1", "+", "2", ")", "×", "3"));
        // / is not integer division: 7/2 gives 3.5.
        assertEquals("3.5", eval("7", "/", "2", "-", "0"));
        // √9 + 3! = 3 + 6 = 9, and % divides by 100, so 50% gives 0.5.
        assertEquals("9", eval("√", "9", "+", "3", "!"));
        assertEquals("0.5", eval("5", "0", "%"));
        // Trig functions take degrees, so sin 30, cos 60 and tan 45 give 0.5, 0.5 and 1; log is
        // base 10 and ln is natural.
        assertEquals("0.5", eval("sin", "3", "0"));
        assertEquals("0.5", eval("cos", "6", "0"));
        assertEquals("1", eval("tan", "4", "5"));
        assertEquals("2", eval("log", "1", "0", "0"));
        assertEquals("0", eval("ln", "1"));
        // 2π is shown with eleven decimals, and 0.1 + 0.2 shows as 0.3, not the raw double
        // 0.30000000000000004.
        assertEquals("6.28318530718", eval("2", "×", "π"));
        assertEquals("0.3", eval("0", ".", "1", "+", "0", ".", "2"));
    }

    @Test
    public void aResultGoesOnWithAnOperatorAndAnyOtherKeyStartsAnew() {
        eval("2", "+", "3");
        // × after a result uses that result as the left operand, so 5×2 = 10; a digit then starts
        // a new expression and clears the result line.
        press("×", "2", "=");
        assertEquals("5×2", text(R.id.kexue_expression));
        assertEquals("10", text(R.id.kexue_result));
        press("7");
        assertEquals("7", text(R.id.kexue_expression));
        assertEquals("", text(R.id.kexue_result));
    }

    @Test
    public void badExpressionsShowTheErrorAndSaveNothing() {
        int before = KxjsqSqliteUtil.getInstance(activity).getListData().size();
        // In order: division by zero, a trailing operator, an unclosed bracket, an unopened
        // bracket, a leading ×, the factorial of a non-integer, two decimal points, the root of a
        // negative, and π right after a digit.
        String[][] bad = {{"1", "/", "0"}, {"1", "+"}, {"(", "1", "+", "2"}, {"1", ")"}, {"×", "2"},
                {"3", ".", "5", "!"}, {"1", ".", "2", ".", "3"}, {"√", "-", "4"}, {"2", "π"}};
        for (String[] keys : bad) {
            assertEquals(String.join("", keys), "错误", eval(keys));
        }
        // Neither store grows, so a failed evaluation adds no record.
        assertEquals(before, KxjsqSqliteUtil.getInstance(activity).getListData().size());
        assertEquals(before, MyApplication.getInstance().getListData().size());
    }

    @Test
    public void fractionKeyOpensTheFractionTabAndTheMainPageHasNoHistoryKey() {
        // kexue_history is hidden on the main page, and kexue_fenshu switches to the fraction tab,
        // whose content_layout then exists.
        assertEquals(View.GONE, page.findViewById(R.id.kexue_history).getVisibility());
        page.findViewById(R.id.kexue_fenshu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.content_layout));
    }
}
