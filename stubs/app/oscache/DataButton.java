/*
 * Stand-in for the sign-in's button rights. There is no sign-in here: every button whose right
 * mark is configured is granted; a button without a mark is refused.
 */
package app.oscache;

public class DataButton {

    private boolean flag;

    public DataButton(String mark) {
        flag = mark != null && mark.trim().length() > 0;
    }

    public boolean isFlag() {
        return flag;
    }
}
