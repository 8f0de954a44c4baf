/*
 * Stand-in for the licence check. There is no licence server here: the check always refuses, and
 * the tags that call it print its message instead of the form or the list.
 */
package com.core.util;

import java.util.HashMap;
import java.util.Map;

public class ScreencoreLicenseCheck {

    /**
     * @return "flag" (Boolean) false and a "message", always
     */
    public static Map doCheck() {
        Map map = new HashMap();
        map.put("flag", Boolean.FALSE);
        map.put("message", "未取得软件使用许可，不能显示！");
        return map;
    }
}
