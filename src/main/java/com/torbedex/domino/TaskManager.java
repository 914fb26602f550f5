package com.torbedex.domino;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 任务管理
 */
public class TaskManager {

	public static Object executeTask(String task, Object object,
			Connection conn) throws SQLException, TaskException {
		Object result = null;

		if (task.equals("UPDATE_TODO_1"))
			TodoTask.update1((Todo) object, conn);
		else if (task.equals("UPDATE_TODO_2"))
			TodoTask.update2((Todo) object, conn);
		else if (task.equals("INSERT_TODO"))
			TodoTask.insert((Todo) object, conn);
		else if (task.equals("DELETE_TODO_1"))
			TodoTask.delete1((Todo) object, conn);
		else if (task.equals("DELETE_TODO_2"))
			TodoTask.delete2((Todo) object, conn);
		else
			throw new TaskException(" taks not exist!");

		return result;

	}

}
