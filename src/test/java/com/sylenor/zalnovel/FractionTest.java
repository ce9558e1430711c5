/*
 * Plain JUnit tests of Fraction with no Android runtime: show prints a fraction as
 * numerator/denominator, and each test compares that string, or a mixed-number or decimal getter,
 * with worked values.
 */
package com.sylenor.zalnovel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Fraction's rules: reduction, signs, the mixed parts, the four operations and the decimal.
 */
public class FractionTest {

    private static String show(Fraction f) {
        return f.getNumerator() + "/" + f.getDenominator();
    }

    @Test
    public void reducesAndKeepsTheSignInTheNumerator() {
        // 3/-6 and -3/-6 show that the denominator's sign moves to the numerator, and that two
        // minus signs cancel; zero reduces to 0/1.
        assertEquals("1/2", show(new Fraction(6, 12)));
        assertEquals("-1/2", show(new Fraction(3, -6)));
        assertEquals("1/2", show(new Fraction(-3, -6)));
        assertEquals("0/1", show(new Fraction(0, 5)));
    }

    @Test
    public void operationsGiveReducedResults() {
        assertEquals("5/6", show(new Fraction(1, 2).add(new Fraction(1, 3))));
        assertEquals("-1/6", show(new Fraction(1, 3).minus(new Fraction(1, 2))));
        assertEquals("1/2", show(new Fraction(2, 3).multiply(new Fraction(3, 4))));
        assertEquals("-2/1", show(new Fraction(1, 2).divide(new Fraction(-1, 4))));
        // 46341 squared is 2,147,488,281, just past Integer.MAX_VALUE, so this product comes out
        // as 1/1 only if it avoids int overflow.
        assertEquals("1/1", show(new Fraction(46341, 2).multiply(new Fraction(2, 46341))));
    }

    @Test
    public void mixedPartsAndDecimal() {
        Fraction f = new Fraction(-7, 3);
        // -7/3 splits into a whole part of -2 and -1/3, both taking the sign; the decimal here
        // shows four places, -2.3333.
        assertEquals(-2, f.getDfs());
        assertEquals(-1, f.getDfsFz());
        assertEquals(3, f.getDfsFm());
        assertEquals("-2.3333", f.getXiaoShu());
        assertEquals("0.5", new Fraction(1, 2).getXiaoShu());
        // 8/2 prints as 4 with no decimal point, and 1/2 as 0.5 with no trailing zeros.
        assertEquals("4", new Fraction(8, 2).getXiaoShu());
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroThrows() {
        new Fraction(1, 2).divide(new Fraction(0, 1));
    }
}
