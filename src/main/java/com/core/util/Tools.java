package com.core.util;

import java.text.SimpleDateFormat;

/**
 * 工具类: date conversion between the shown form yyyy-MM-dd and the stored form yyyyMMdd, and
 * the type checks of form input.
 */
public class Tools {

    private static Tools instance = new Tools();

    public static Tools getInstance() {
        return instance;
    }

    /**
     * yyyy-MM-dd 转成 yyyyMMdd; any other text is returned as it is.
     */
    public String getYYYYMMDD(String date) {
        if (date != null && date.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] parts = date.trim().split("-");
            return parts[0] + (parts[1].length() == 1 ? "0" : "") + parts[1]
                    + (parts[2].length() == 1 ? "0" : "") + parts[2];
        }
        return date;
    }

    /**
     * yyyyMMdd 转成 yyyy-MM-dd; any other text is returned as it is.
     */
    public String getStr(String date) {
        if (date != null && date.trim().matches("\\d{8}")) {
            String d = date.trim();
            return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
        }
        return date;
    }

    public boolean isInteger(String value) {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isLong(String value) {
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDouble(String value) {
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFloat(String value) {
        try {
            Float.parseFloat(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isBoolean(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"));
    }

    /**
     * A real calendar day written yyyy-MM-dd: "2009-02-30" is not a date.
     */
    public boolean isDate(String value) {
        if (value == null || !value.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        try {
            sdf.parse(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
