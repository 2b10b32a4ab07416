/*
 * Checked exception that can be created with or without a message.
 */
package exceptions;

public class ReempRequestException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public ReempRequestException() {
		super();
	}
	
	public ReempRequestException(String msg) {
		super(msg);
	}

}
