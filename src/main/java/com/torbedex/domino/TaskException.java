/*
 * Checked exception that carries only a message, thrown for unknown task names.
 */
package com.torbedex.domino;

public class TaskException extends Exception {

	public TaskException(String argv0) {
		super(argv0);
	}

}
