package com.torbedex.domino;

/**
 * One row of the TODO table (a pending work item of a Domino workflow), sent by the Domino
 * applications over RMI to DominoImp.insertTodo/updateTodo and used by TodoTask: the properties of
 * {@link Toread} plus factTime. Each property maps to the TODO column of the same meaning (check is
 * CHECKED, pressStTime/pressEndTime are PRESS_START_DATE/PRESS_END_DATE). Strings start as "",
 * numbers as 0 and dates as null; DominoImp stores a null date as SQL NULL.
 */
public class Todo extends Toread {
	private static final long serialVersionUID = 1L;

	private String factTime = "";

	public Todo() {
	}

	public String getFactTime() {
		return factTime;
	}

	public void setFactTime(String factTime) {
		this.factTime = factTime;
	}
}
