/*
 * Builds an expression from key presses and evaluates it on "=" with a small recursive-descent
 * parser over doubles. Each key's text is kept as one list entry, so the shown expression is their
 * concatenation and del drops a whole token such as "sin". After "=", an operator continues from
 * the result and the record goes to both the database and the application's in-memory list. The
 * static helpers let the fraction page share key wiring, sounds and page switching, routing to
 * whichever of the two host activities holds the fragment.
 */
package com.sylenor.zalnovel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenor.zalnovel.CalculatorActivity;
import com.sylenor.zalnovel.MyApplication;
import com.sylenor.zalnovel.NewMainPageActivity;
import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.zalnovel.rengongjisuan.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * The scientific calculator. Each key's tag is its sound key and the text it adds; "=" evaluates
 * with the usual precedence and saves "expression=result" to the history.
 */
public class KexueFragment extends Fragment implements View.OnClickListener {
    /**
     * Tested with String.contains against the whole key tag, so each single operator character
     * here counts as an operator.
     */
    private static final String OPERATORS = "+-×/^!%";

    private TextView expressionView, resultView;
    /**
     * The text of each key pressed, so del can remove the last one whole.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * The result shown after "=": an operator goes on from it, any other key starts anew.
     */
    private String lastResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_kexue_layout, container, false);
        expressionView = root.findViewById(R.id.kexue_expression);
        resultView = root.findViewById(R.id.kexue_result);
        setKeyListeners(root, this);
        root.findViewById(R.id.kexue_fenshu).setOnClickListener(this);
        View history = root.findViewById(R.id.kexue_history);
        history.setOnClickListener(this);
        // Only CalculatorActivity has a history page.
        history.setVisibility(getActivity() instanceof CalculatorActivity ? View.VISIBLE : View.GONE);
        return root;
    }

    /**
     * Sets the listener on every view under view that has a tag, the keys of both calculators.
     */
    static void setKeyListeners(View view, View.OnClickListener listener) {
        // Only leaves are registered: a ViewGroup is recursed into and its own tag is ignored.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setKeyListeners(((ViewGroup) view).getChildAt(i), listener);
            }
        } else if (view.getTag() != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // These two controls return before any sound or key handling.
        if (v.getId() == R.id.kexue_fenshu) {
            showPage(getActivity(), NewMainPageActivity.TAB_FENSHU);
            return;
        }
        if (v.getId() == R.id.kexue_history) {
            ((CalculatorActivity) getActivity()).showFragment(2);
            return;
        }
        // Every remaining click comes from setKeyListeners, which only registers views with a tag;
        // the cast needs that tag to be a String.
        String key = (String) v.getTag();
        playVoice2(getActivity(), key);
        if (key.equals("C")) {
            keys.clear();
            resultView.setText("");
            // Forgetting the result means a following operator starts from an empty expression.
            lastResult = null;
        } else if (key.equals("del")) {
            if (!keys.isEmpty()) {
                keys.remove(keys.size() - 1);
            }
        } else if (key.equals("=")) {
            equal();
        } else {
            // Example: with 12 shown, "+" makes the keys [12, +], while a digit 5 makes them [5].
            if (lastResult != null) {
                keys.clear();
                if (OPERATORS.contains(key)) {
                    keys.add(lastResult);
                }
                lastResult = null;
                resultView.setText("");
            }
            keys.add(key);
        }
        // Runs after every branch, including "=" and a failed evaluation.
        expressionView.setText(getExpression());
    }

    /**
     * Plays a key sound through the host's pool; nothing once the fragment has left its host.
     */
    static void playVoice2(Activity host, String key) {
        if (host instanceof CalculatorActivity) {
            ((CalculatorActivity) host).playVoice2(key);
        } else if (host instanceof NewMainPageActivity) {
            ((NewMainPageActivity) host).playVoice2(key);
        }
    }

    /**
     * Shows the scientific (0) or fraction (1) calculator: the host's page or tab of that index.
     */
    static void showPage(Activity host, int index) {
        if (host instanceof CalculatorActivity) {
            ((CalculatorActivity) host).showFragment(index);
        } else {
            ((NewMainPageActivity) host).setTabIndex(index);
        }
    }

    private String getExpression() {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key);
        }
        return sb.toString();
    }

    /**
     * Shows the result and saves it, or shows the error text and saves nothing.
     */
    private void equal() {
        // On an error lastResult keeps its earlier value and nothing is saved.
        String expression = getExpression();
        if (expression.isEmpty()) {
            return;
        }
        String result;
        try {
            result = calculate(expression);
        } catch (ArithmeticException e) {
            resultView.setText("错误");
            return;
        }
        resultView.setText(result);
        lastResult = result;
        // The date is epoch milliseconds as text, the form the history rows parse and deleteData
        // matches.
        HistoryModel model = new HistoryModel(expression + "=" + result, String.valueOf(System.currentTimeMillis()));
        KxjsqSqliteUtil.getInstance(getContext()).insertData(model);
        MyApplication.getInstance().getListData().add(model);
    }

    /**
     * Evaluates an expression: + - lowest, then × /, then unary minus, then right-associative ^,
     * then the prefix functions √ sin cos tan (in degrees) log (base 10) ln, then postfix ! and %.
     *
     * @throws ArithmeticException for a bad expression or a result that is not a number
     */
    static String calculate(String expression) {
        Parser parser = new Parser(expression);
        double value = parser.expr();
        // pos short of the end means parsing stopped at a character no rule takes: "3)" reads 3
        // and stops at ")".
        if (parser.pos != expression.length() || Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException(expression);
        }
        // new BigDecimal(double) takes the exact binary value, and 12 significant digits hide its
        // error: 0.1+0.2 is 0.30000000000000004 and shows as 0.3.
        return new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    private static class Parser {
        private final String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        /**
         * Matches by prefix at pos and advances only when the whole token is there.
         */
        private boolean eat(String token) {
            if (s.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        /**
         * Left-associative, since each loop folds the next term into value: 8-3-2 is (8-3)-2 = 3.
         */
        double expr() {
            double value = term();
            while (true) {
                if (eat("+")) {
                    value += term();
                } else if (eat("-")) {
                    value -= term();
                } else {
                    return value;
                }
            }
        }

        private double term() {
            double value = unary();
            while (true) {
                if (eat("×")) {
                    value *= unary();
                } else if (eat("/")) {
                    // Only an exact zero divisor fails here; a tiny nonzero one can overflow to
                    // infinity, which calculate then rejects.
                    double divisor = unary();
                    if (divisor == 0) {
                        throw new ArithmeticException("/ 0");
                    }
                    value /= divisor;
                } else {
                    return value;
                }
            }
        }

        /**
         * Minus binds looser than ^: -2^2 is -(2^2) = -4. The exponent is parsed by unary, so
         * 2^3^2 is 2^9 = 512 and 2^-1 is 0.5.
         */
        private double unary() {
            if (eat("-")) {
                return -unary();
            }
            double value = prefix();
            return eat("^") ? Math.pow(value, unary()) : value;
        }

        /**
         * A function takes the next prefix, not a whole expression: sin30+1 is sin(30°)+1 = 1.5,
         * so sin(30+1) needs brackets.
         */
        private double prefix() {
            if (eat("√")) {
                return Math.sqrt(prefix());
            } else if (eat("sin")) {
                return Math.sin(Math.toRadians(prefix()));
            } else if (eat("cos")) {
                return Math.cos(Math.toRadians(prefix()));
            } else if (eat("tan")) {
                return Math.tan(Math.toRadians(prefix()));
            } else if (eat("log")) {
                return Math.log10(prefix());
            } else if (eat("ln")) {
                return Math.log(prefix());
            }
            return postfix();
        }

        private double postfix() {
            double value = primary();
            while (true) {
                if (eat("!")) {
                    // Only whole numbers of at least 0 are allowed; 0! and 1! stay 1 because the
                    // loop starts at 2, and it stops once the product overflows to infinity, which
                    // calculate reports as an error.
                    if (value < 0 || value != Math.floor(value)) {
                        throw new ArithmeticException("!");
                    }
                    double product = 1;
                    for (int i = 2; i <= value && !Double.isInfinite(product); i++) {
                        product *= i;
                    }
                    value = product;
                } else if (eat("%")) {
                    // Example: 50% is 0.5, and 200×5% is 200×0.05 = 10.
                    value /= 100;
                } else {
                    return value;
                }
            }
        }

        /**
         * Takes π, a bracketed expression, or a run of digits and dots; an empty run or a second
         * dot such as 1.2.3 fails Double.parseDouble and becomes an ArithmeticException.
         */
        private double primary() {
            if (eat("π")) {
                return Math.PI;
            } else if (eat("(")) {
                double value = expr();
                if (!eat(")")) {
                    throw new ArithmeticException("(");
                }
                return value;
            }
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                pos++;
            }
            try {
                return Double.parseDouble(s.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new ArithmeticException(s.substring(start));
            }
        }
    }
}
