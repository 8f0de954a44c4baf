/*
 * Tests CalcUtil's three steps on formulas: putting values in place of names, evaluating a
 * condition to a boolean, and checking that a formula uses only known names and is well formed.
 * map builds a name-to-value map from alternating key and value strings.
 */
package com.core.struts;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CalcUtilTest {

    private Map map(String[] pairs) {
        Map map = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void replacesWholeNamesOnly() {
        // valueMapFilter strips the thousands comma and turns an empty value into 0; names are
        // replaced whole, so replacing amt leaves amt2 intact.
        Map values = CalcUtil.valueMapFilter(map(new String[] { "amt", "1,234.5", "amt2", "", "$txDt", "20090110" }));
        assertEquals("1234.5+0>=20090110", CalcUtil.formulaAnalyse("amt+amt2>=$txDt", values));
        // Spacing in the formula is kept, and the replacement may be a label as well as a number.
        assertEquals("金额 > 0", CalcUtil.formulaAnalyse("amt > 0", map(new String[] { "amt", "金额" })));
    }

    @Test
    public void evaluatesConditions() throws Exception {
        // A single = compares like ==, and <> works like !=.
        assertTrue(CalcUtil.calculate("1+2*3=7"));
        assertTrue(CalcUtil.calculate("(1+2)*3==9 && !(2<1) || 1>2"));
        assertFalse(CalcUtil.calculate("1>2 || 2<=1"));
        assertTrue(CalcUtil.calculate("10 > 9"));
        assertTrue(CalcUtil.calculate("-1.5 <> 1.5"));
        assertTrue(CalcUtil.calculate("1/3 < 0.34"));
        // Operands that are not numbers are compared as text.
        assertTrue(CalcUtil.calculate("abc != abd"));
        // Numbers compare by value, so 1.0 equals 1.
        assertTrue(CalcUtil.calculate("1.0 = 1"));
        // Each bad input must throw with a message that starts with the formula in brackets: no
        // comparison, a missing operand, an open bracket, an unknown name in arithmetic, division
        // by zero, and a bare number after &&.
        String[] bad = { "1+2", "1>", "(1>0", "a+1>0", "1/0>0", "1>0 && 2" };
        for (int i = 0; i < bad.length; i++) {
            try {
                CalcUtil.calculate(bad[i]);
                fail(bad[i]);
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("公式[" + bad[i] + "]"));
            }
        }
    }

    @Test
    public void checksNamesAndForm() {
        Map names = map(new String[] { "amt", "金额", "fee", "费用", "$txDt", "1" });
        // The check needs only the names as keys, so $txDt passes, and a formula without a
        // comparison is accepted here although calculate rejects one.
        assertEquals("", CalcUtil.formulaCheck("amt+fee>=100&&$txDt>20090101", names));
        assertEquals("", CalcUtil.formulaCheck("amt*fee", names));
        assertEquals("公式[amt>tax]中的[tax]不是页面要素!", CalcUtil.formulaCheck("amt>tax", names));
        // A doubled operator is a format error.
        assertEquals("公式[amt>>1]格式错误!", CalcUtil.formulaCheck("amt>>1", names));
    }
}
