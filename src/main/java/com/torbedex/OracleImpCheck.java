/*
 * Command-line tool that checks a dump by running Oracle imp to load table gdcity from
 * ent_bpms_user into local_user. It takes user, password, service, directory and dump name as
 * arguments. Constraints and indexes are skipped, errors on existing objects are ignored, and
 * output goes to imp.log in the directory.
 */
package com.torbedex;

public class OracleImpCheck {

	public OracleImpCheck() {
	}

	public static void main(String[] argv) {

		String command = "";
		String userName = "";
		String password = "";
		String serviceName = "";
		String dir = "";
		String dmpName = "";

		// At least five arguments are required; the checks below reject any that are empty.
		userName = argv[0];
		password = argv[1];
		serviceName = argv[2];
		dir = argv[3];
		dmpName = argv[4];

		if (userName == null || userName.equals("")) {
			System.out.println("用户名不能为空");
			return;
		}

		if (password == null || password.equals("")) {
			System.out.println("密码不能为空");
			return;
		}

		if (serviceName == null || serviceName.equals("")) {
			System.out.println("数据库服务名不能为空");
			return;
		}

		if (dmpName == null || dmpName.equals("")) {
			System.out.println("检查数据库文件不能为空");
			return;
		}

		if (dir == null || dir.equals("")) {
			System.out.println("操作目录不能为空");
			return;
		}
		else {
			// Ensures a trailing file separator, e.g. "/data/bak" becomes "/data/bak/" ("D:\bak\" on Windows).
			if (!dir.substring(dir.length() - 1).equals(java.io.File.separator)) {
				dir += java.io.File.separator;
			}
		}

		// The directory is used both for the dump file and for imp.log, which is why it was given
		// a trailing separator above.
		command = new StringBuffer().append("imp ").append(userName).append(
				"/").append(password).append("@").append(serviceName).append(
				" file=").append(dir).append(dmpName).append(
				" fromuser=ent_bpms_user touser=local_user tables=(gdcity)").
				append(
				" constraints=n indexes=n full=n ignore=y log=").append(dir).
				append(
				"imp.log").toString();

		try {
			System.out.println("start check oracle backup ......");
			System.out.println(command);
			// exec does not wait for imp, so the finish message prints right after launch; the
			// outcome must be read from imp.log.
			Runtime.getRuntime().exec(command);
			System.out.println("finish check ......");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	} //end main()

} //end class OracleImpCheck
