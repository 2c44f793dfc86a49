/*
 * Checked exception that carries only a message string, passed on to Exception.
 */
package rikka.appops;

public class AppOpsException extends Exception {

    public AppOpsException(String reason) {
        super(reason);
    }

}
