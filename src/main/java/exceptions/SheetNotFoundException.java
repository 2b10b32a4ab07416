/*
 * Checked exception with a message; BaseExecution catches it while loading data-provider rows.
 */
package exceptions;

public class SheetNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public SheetNotFoundException(String msg) {
		super(msg);
	}

}
