/*
 * Declares a five-level logging sink, where only the error level also takes a Throwable.
 */
package unnamed;

public interface Logger {
    void logDebug(String message);

    void logError(String message, Throwable throwable);

    void logInfo(String message);

    void logVerbose(String message);

    void logWarn(String message);
}
