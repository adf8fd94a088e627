package com.norbevia.CAM;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Standard exception resulting from any problem
 */
public class AAAException extends Exception implements AAA_Constants {
	private static final long serialVersionUID = 1L;

	public AAAException() {}
	public AAAException(String message) { super(message); }
	public AAAException(String message, Throwable cause) { super(message, cause); }
	public AAAException(Throwable cause) { super(cause); }
	/**
	 * Return a string representation of this exception
	 * 
	 * @return the string representation of this condition
	 */
	public String toString() {
		// The result is the class name, a newline, and then the cause's full stack trace.
		// getMessage() is never included, so with no cause only the name and a newline remain.
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append('\n');
		Throwable cause = getCause();
		if ( cause != null ) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			cause.printStackTrace(ps);
			// Closing flushes the PrintStream, so the whole trace is in baos before it is read.
			ps.close();
			sb.append(baos.toString());
		}
		return sb.toString();
	}
}
