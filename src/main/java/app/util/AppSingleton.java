/*
 * Creates one shared AppSingleton lazily, checking for null again inside a lock on the class
 * before creating it.
 */
package app.util;

public class AppSingleton {
    public static AppSingleton instance;

    public static AppSingleton getInstance() {
        if (instance == null) {
            synchronized (AppSingleton.class) {
                if (instance == null) {
                    instance = new AppSingleton();
                }
            }
        }
        return instance;
    }
}
