/*
 * Command-line tool that launches Oracle exp to dump the schema owned by the given user. It takes
 * user, password, service and backup path as arguments, and names the file after today's year,
 * month and day.
 */
package com.torbedex;

import java.util.Calendar;

public class OracleBkp {

	public OracleBkp() {
	}

	public static void main(String[] argv) {

		Calendar cal = Calendar.getInstance();

		String fileName = "";
		String command = "";
		String userName = "";
		String password = "";
		String dbService = "";
		String backupPath = "";
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		userName = argv[0];
		password = argv[1];
		dbService = argv[2];
		backupPath = argv[3];

		fileName = "orabackup_" + year + "_" + month + "_" + day;

		// backupPath is joined to the file name directly, so it must end with a separator.
		command = "exp " + userName + "/" + password + "@" + dbService +
				" file=" + backupPath + "" + fileName
				+ " owner=" + userName
				+ " log=" + backupPath + "exp.log compress=Y";

		try {
			System.out.println("start backup oracle......");
			// exec returns once the process starts, so the finish message does not mean the export
			// ended.
			Runtime.getRuntime().exec(command);
			System.out.println("finish backup oracle......");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	} //end main()

} //end class OracleBkp
