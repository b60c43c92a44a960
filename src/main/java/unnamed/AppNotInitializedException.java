/*
 * Unchecked exception whose fixed message says how the application class must be set up.
 */
package unnamed;

public class AppNotInitializedException extends RuntimeException {
    public AppNotInitializedException() {
        super("OneApplication wasn't properly initialised. Extend class, add your class to manifest and " +
                "call through super.onCreate");
    }
}
