package app.status;

/**
 * Status codes.
 */
public class StatusCodes {
	public static final int OK = 1;

	/**
	 * Something went wrong.
	 */
	public static final int FAILED = -1;

	public static final int NONE = 0;

	/**
	 * Distinct from FAILED, so callers can tell cancellation from failure.
	 */
	public static final int CANCELLED = -2;
}
