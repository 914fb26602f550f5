package com.torbedex.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;

import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;

/** Named to-do tasks insert, update and delete TODO rows. */
public class TaskManagerTest {

	@Test
	public void insertUpdateDeleteTodo() throws Exception {
		TestEnv.start();
		Todo todo = new Todo();
		todo.setId(95101);
		todo.setMainDocID("TaskManagerTest-1");
		todo.setTitle("first");
		todo.setStartTime(Date.valueOf("2024-03-01"));
		todo.setRequestTime(Date.valueOf("2024-03-05"));
		// The end time is set but never read back; only the title, start and request times are
		// checked below.
		todo.setEndTime(Date.valueOf("2024-03-09"));
		try (Connection conn = ConnectionManager.getConnection()) {
			TaskManager.executeTask("INSERT_TODO", todo, conn);
			todo.setTitle("second");
			TaskManager.executeTask("UPDATE_TODO_1", todo, conn);
			ResultSet rs = conn.createStatement().executeQuery(
					"SELECT TITLE, START_TIME, REQUEST_TIME FROM TODO WHERE ID=95101");
			assertTrue(rs.next());
			assertEquals("second", rs.getString("TITLE"));
			// Compares epoch millis because the column comes back as a Timestamp while the value
			// was a java.sql.Date. After the update, the stored start time still equals the value
			// set before the insert.
			assertEquals(Date.valueOf("2024-03-01").getTime(), rs.getTimestamp("START_TIME").getTime());
			assertEquals(Date.valueOf("2024-03-05").getTime(), rs.getTimestamp("REQUEST_TIME").getTime());
			TaskManager.executeTask("DELETE_TODO_1", todo, conn);
			// A fresh query by id after the delete; next() returning false means no row is left.
			assertFalse(conn.createStatement().executeQuery("SELECT ID FROM TODO WHERE ID=95101").next());
		}
	}
}
