/*
 * Turns any throwable into one line of text to show the user.
 */
package rikka.appops;

public class StringUtils {

    /**
     * The message of the throwable, or of its cause, or the class name when neither has one.
     */
    public static String getErrorMessage(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t.getMessage() != null) {
                return t.getMessage();
            }
        }
        // Reached only when every throwable in the chain has a null message; it names the outer
        // throwable's class, not a cause's.
        return e.getClass().getName();
    }
}
