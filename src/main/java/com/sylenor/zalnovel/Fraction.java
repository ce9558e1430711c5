package com.sylenor.zalnovel;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An exact fraction on longs, always kept reduced with a positive denominator, so its sign is the
 * numerator's. A mixed number whose parts each fit an int fits it exactly.
 */
public class Fraction {
    private final long numerator;
    private final long denominator;

    /**
     * @throws ArithmeticException when the denominator is 0
     */
    public Fraction(long numerator, long denominator) {
        if (denominator == 0) {
            throw new ArithmeticException("分母不能为零");
        }
        long gcd = gcd(Math.abs(numerator), Math.abs(denominator));
        if (denominator < 0) {
            gcd = -gcd;
        }
        this.numerator = numerator / gcd;
        this.denominator = denominator / gcd;
    }

    private static long gcd(long a, long b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    public Fraction add(Fraction other) {
        return new Fraction(numerator * other.denominator + other.numerator * denominator,
                denominator * other.denominator);
    }

    public Fraction minus(Fraction other) {
        return add(new Fraction(-other.numerator, other.denominator));
    }

    public Fraction multiply(Fraction other) {
        return new Fraction(numerator * other.numerator, denominator * other.denominator);
    }

    public Fraction divide(Fraction other) {
        return multiply(new Fraction(other.denominator, other.numerator));
    }

    public long getNumerator() {
        return numerator;
    }

    public long getDenominator() {
        return denominator;
    }

    /**
     * The whole part of the mixed number, signed: -7/3 gives -2.
     */
    public long getDfs() {
        return numerator / denominator;
    }

    /**
     * The numerator of the mixed number's proper fraction, signed: -7/3 gives -1.
     */
    public long getDfsFz() {
        return numerator % denominator;
    }

    /**
     * The denominator of the mixed number's proper fraction: -7/3 gives 3.
     */
    public long getDfsFm() {
        return denominator;
    }

    /**
     * The decimal value, rounded to four places, without trailing zeros: 1/3 gives "0.3333".
     */
    public String getXiaoShu() {
        return BigDecimal.valueOf(numerator).divide(BigDecimal.valueOf(denominator), 4, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
