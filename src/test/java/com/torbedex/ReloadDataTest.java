package com.torbedex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torbedex.admin.GroupManager;
import com.torbedex.database.DatabaseUtils;

/**
 * The cache sync run (ReloadData) picks up a group renamed in the database once DATA_ACTION
 * records it. Group id 96701.
 */
public class ReloadDataTest {

	@Test
	public void reloadsAGroupRecordedInDataAction() throws Exception {
		TestEnv.start();
		DatabaseUtils.update("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, PARENTID, ISUSE) VALUES (96701, '同步旧名', 1, 1)");
		GroupManager.reloadAll();
		// The first run sets the watermark; act_time is kept to the second, so the change comes later.
		new ReloadData().run();
		Thread.sleep(1500);
		DatabaseUtils.update("UPDATE GDTEL_GROUP SET GROUP_NAME = '同步新名' WHERE GROUPID = 96701");
		DatabaseUtils.update("INSERT INTO DATA_ACTION (TABLE_NAME, RECORD_ID) VALUES ('gdtel_group', 96701)");
		assertEquals("同步旧名", GroupManager.getGroup(96701).getName());

		new ReloadData().run();
		assertEquals("同步新名", GroupManager.getGroup(96701).getName());
	}
}
