package com.core.struts;

import java.math.BigDecimal;

/**
 * 金额运算, exact in decimal.
 */
public class DoubleUtil {

    /**
     * @return a × b computed on the decimal values, so 1.1 × 100 is 110.0 and not 110.00000000000001
     */
    public static double amtMult(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
