/*
 * Stand-in for the sign-in's user. There is no sign-in here: the business date is the session's
 * "sys_date" attribute when something has set it, else today's date.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class User {

    /**
     * @return 营业日期, yyyyMMdd
     */
    public static String getSys_date(HttpServletRequest request) {
        HttpSession session = request == null ? null : request.getSession(false);
        if (session != null && session.getAttribute("sys_date") != null) {
            return session.getAttribute("sys_date").toString();
        }
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
