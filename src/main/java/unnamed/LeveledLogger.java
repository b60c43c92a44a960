package unnamed;

/**
 * The logger is responsible for logging the state of the application.
 * It is useful to use different logging levels in your code so that only essential 
 * information is logged in production.
 * 
 */
public interface LeveledLogger {
	
	/**
	 * This is usually used for debugging and will catch detailed errors in the application behaviour.
	 * 
	 * @param message to log
	 */
	public void verbose(String message);
	
	/**
	 * This is usually for development prints where this is not likely to change often.
	 * 
	 * @param message to log
	 */
	public void info(String message);

	
	/**
	 * This is used for when something is called that is suspicious, but does not normally happen in the
	 * course of the application.
	 * 
	 * @param message to log
	 */
	public void warn(String message);

	/**
	 * This is used to capture logged wrong behaviour in the application.
	 * 
	 * @param message to log
	 */
	public void error(String message);
	
	/**
	 * Sets the needed log level. 
	 * 
	 * @param ll to set
	 */
	public void setLogLevel(int ll);

	/**
	 * Gets the current log level.
	 * 
	 * @return current log level
	 */
	public int getLogLevel();
	

}
