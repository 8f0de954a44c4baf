/*
 * Checks the Tools singleton's date conversions and the number and boolean checks.
 */
package com.core.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ToolsTest {

    private Tools tools = Tools.getInstance();

    @Test
    public void convertsDates() {
        // Month and day are zero-padded: "2009-1-5" becomes "20090105"; input without dashes is
        // returned unchanged.
        assertEquals("20090105", tools.getYYYYMMDD("2009-1-5"));
        assertEquals("", tools.getYYYYMMDD(""));
        assertEquals("2009/01/05", tools.getYYYYMMDD("2009/01/05"));
        // Only eight digits get dashes; "200901" stays as it is.
        assertEquals("2009-01-05", tools.getStr("20090105"));
        assertEquals("200901", tools.getStr("200901"));
        // 2008 is a leap year, 2009 is not; isDate also rejects the undashed form.
        assertTrue(tools.isDate("2008-02-29"));
        assertFalse(tools.isDate("2009-02-29"));
        assertFalse(tools.isDate("20090105"));
    }

    @Test
    public void checksNumbers() {
        // Input is trimmed; 3000000000 is above 2147483647, so it passes isLong but not isInteger.
        assertTrue(tools.isInteger(" 12 "));
        assertFalse(tools.isInteger("3000000000"));
        assertTrue(tools.isLong("3000000000"));
        assertFalse(tools.isDouble("1,000"));
        assertTrue(tools.isFloat("-1.5"));
        assertTrue(tools.isBoolean("TRUE"));
        assertFalse(tools.isBoolean("1"));
    }
}
