package exceptions;

/**
 * Checked exception for framework configuration and utility errors.
 */
public class FrameworkException extends Exception {

	/**
	 * Fixed serial version, so serialized instances stay readable while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public FrameworkException() {
		super();
	}

	public FrameworkException(String msg) {
		super(msg);
	}

}
