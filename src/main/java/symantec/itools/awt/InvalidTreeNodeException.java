/*
 * Checked exception with an optional message, visible only in this package.
 */
package symantec.itools.awt;

class InvalidTreeNodeException extends java.lang.Exception {	
	public InvalidTreeNodeException() {}
	
	public InvalidTreeNodeException(String message) {
		super(message);
	}
}
