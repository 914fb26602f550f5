/*
 * Sets up the web application when the servlet container starts and tears it down when it stops.
 * init fills static Globals paths from the web app's real path and the JVM working directory,
 * points log4j at a logs folder under Home, and creates the admin manager singletons. It then
 * starts the DominoRMI service and schedules RMI log-file switching on a daemon Timer. destroy
 * clears the shared isRunning flag, cancels that timer, stops RMI and shuts down the Proxool pool.
 */
package com.torbedex;

import com.torbedex.admin.DominoTypeManager;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.FlowModuleManager;
import com.torbedex.admin.FlowNodeManager;
import com.torbedex.admin.FunctionManager;
import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.GroupFunctionManager;
import com.torbedex.admin.GroupManager;
import com.torbedex.admin.HandleTypeManager;
import com.torbedex.admin.HolidayConfManager;
import com.torbedex.admin.NodeRouteManager;
import com.torbedex.admin.PosNodeManager;
import com.torbedex.admin.PositionManager;
import com.torbedex.admin.RoleFunctionManager;
import com.torbedex.admin.RoleManager;
import com.torbedex.admin.UserManager;
import com.torbedex.admin.UserNodeManager;
import com.torbedex.admin.UserRoleManager;
import com.torbedex.admin.UserSessionManager;
import com.torbedex.rmi.DominoRMI;

import com.util.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.Timer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class AppStartServlet extends HttpServlet {

	static Logger logger = Logger.getLogger(AppStartServlet.class);

	/**
	 * Cleared only by destroy(), so code polling isRunning() sees false once shutdown begins.
	 */
	public static boolean isRunning = true;

	/**
	 * Rolls the RMI call log daily (RMILogManager); cancelled by destroy().
	 */
	private Timer rmiLogTimer = new Timer(true);

	/**
	 * 系统启动时加载相关参数，并放到内存中。
	 */
	@SuppressWarnings("unused")
	@Override
    public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);

		//设置绝对根目录,内部系统相关
		Globals.Home =  servletConfig.getServletContext().getRealPath(File.separator);
		// Ensures a trailing separator so later concatenations add none, e.g. /srv/app becomes
		// /srv/app/.
		if (!Globals.Home.endsWith(File.separator)) {
			Globals.Home += File.separator;
		}
		Globals.webRoot = Globals.Home;

		//设置配置文件路径
		Globals.CONFIG_DIR = Globals.Home + "WEB-INF" + File.separator + "configure";

		//获得domino目录
		Globals.FUJIAN_PATH = System.getProperty("user.dir");
		// Takes the directory three levels above user.dir, or fewer if the root is reached first,
		// e.g. /opt/srv/domino/bin gives /opt. If user.dir has no parent, tmpParentFile stays null
		// and the exception is caught, leaving FUJIAN_PATH as user.dir.
		try {
			  File f = new File(System.getProperty("user.dir"));
			  File tmpParentFile = null;
			  if (f.getParentFile() != null) {
				  tmpParentFile = f.getParentFile();
			  }  // end if
			  for (int i = 0; i < 2; i++) {
				  if (tmpParentFile.getParentFile() != null) {
					  tmpParentFile = tmpParentFile.getParentFile();
				  }  // end if
			  }  // end for (i)
			  Globals.FUJIAN_PATH = tmpParentFile.getPath();
		  } catch (Exception e1) {
			  System.out.println("set Parentpath error!");
		  }
		  // Unless fujian.path reads as an empty string it replaces the computed path, with
		  // backslashes turned into slashes, e.g. D:\files becomes D:/files.
		  if (!"".equals(Globals.getProperty("fujian.path")))
			  Globals.FUJIAN_PATH = Globals.getProperty("fujian.path").replaceAll("\\\\", "/");
		//获得数据服务器
		Globals.FUNJIAN_SERVER="127.0.0.1";
		if (!"".equals(Globals.getProperty("fujian.serverIp")))
			Globals.FUNJIAN_SERVER = Globals.getProperty("fujian.serverIp");

		System.out.println("FUJIAN_PATH="+Globals.FUJIAN_PATH);
		System.out.println("FUNJIAN_SERVER="+Globals.FUNJIAN_SERVER);

		//WEB应用根目录
		Globals.WEB_CONTEXT_ROOT = Globals.getProperty("server.web_context_root");

		System.out.println("WEB_CONTEXT_ROOT="+Globals.WEB_CONTEXT_ROOT);

		// The suffix is added only after webRoot and CONFIG_DIR were taken from the bare root, so
		// those stay at the web app root while the logs and log4j.xml go under it, e.g.
		// /srv/app/Home/logs.
		Globals.Home = Globals.Home + "Home";

		String logDirStr = Globals.Home + File.separator + "logs";
		File logDir = new File(logDirStr);
		if (!logDir.isDirectory()) logDir.mkdirs();
		// Set before DOMConfigurator reads log4j.xml, so that file can refer to the folder as
		// ${LOG_DIR}.
		System.setProperty("LOG_DIR", logDirStr);

		DOMConfigurator.configure(Globals.Home + File.separator + "log4j.xml");
		logger.debug("\n\n\n*************************************************************************");
		logger.debug("Config file config.xml in：" + Globals.Home);

		logger.info("Application Startup.");

		long timeStart = System.currentTimeMillis();
		System.out.println("..........................................................");
		System.out.println("start load data from database");

		// These two are outside the try below, so an exception from them leaves init, while the
		// later managers' failures are only logged.
		UserManager.getInstance();
		System.out.println(" data --- USER");
		FunctionManager.getInstance();
		System.out.println(" data --- FUNCTION");

		try {
		    GroupManager.getInstance();
			System.out.println(" data --- GROUP");
			RoleManager.getInstance();
			System.out.println(" data --- ROLE");
			RoleFunctionManager.getInstance();
			System.out.println(" data --- USER ROLES");
			UserRoleManager.getInstance();
			System.out.println(" data --- ROLE-FUNCTION");
			GroupFunctionManager.getInstance();
			System.out.println(" data --- FUNCTION");

			UserSessionManager.getInstance();
			System.out.println(" clear --- UserSeesion");
			// Flow Configuration related manager
			FlowConfigManager.getInstance(); // 公文流程配置参数
			System.out.println(" data --- FLOW CONFIG");
			// 模块-节点对应关系
			FlowModuleManager.getInstance();
			System.out.println(" data --- FLOW MODULE");
			// 流程节点
			FlowNodeManager.getInstance();
			System.out.println(" data --- FLOW NODE");
			//业务节点类别
			HandleTypeManager.getInstance();
			System.out.println(" data --- HANDLE TYPE");
			//节点路由
			NodeRouteManager.getInstance();
			System.out.println(" data --- NODE ROUTE");
			HandleTypeManager.getInstance();
			System.out.println(" data --- HANDLE TYPE");
			UserNodeManager.getInstance();
			System.out.println(" data --- USER NODE");
			PosNodeManager.getInstance();
			System.out.println(" data --- POSITION NODE");
			PositionManager.getInstance();
			System.out.println(" data --- POSITION");
			// 节假日的设定
			HolidayConfManager.getInstance();
			System.out.println(" data --- HOLIDAY CONFIG");
			GDCityServerManager.getInstance();
			System.out.println(" data --- SERVER");
			DominoTypeManager.getInstance();
			System.out.println(" data --- DOMINOTYPE");
			System.out.println("finish load data from database");
			System.out.println("..........................................................");

			DominoRMI.getInstance().startRMI();
			// The RMI call log gets today's file now and the new day's file at every midnight.
			rmiLogTimer.schedule(new RMILogManager(), 0);
			// A second RMILogManager is needed because a TimerTask can be scheduled only once;
			// e.g. if init runs at 15:40, this one first fires at 00:00 and then every
			// Constants.DAY ms.
			rmiLogTimer.scheduleAtFixedRate(new RMILogManager(), DateUtil.toDate(DateUtil.toString(
					DateUtil.add(new Date(), 1, "date"), "yyyy-MM-dd"), "yyyy-MM-dd"), Constants.DAY);

		} catch (Exception e) {e.printStackTrace();
			// Any failure from GroupManager through scheduling skips the remaining steps, but init
			// still returns normally and the servlet is put in service.
			logger.warn(e);
		}
		long time = System.currentTimeMillis() - timeStart;
		logger.debug("Application initialize finish, using " + time + " ms. ");
		logger.debug("*************************************************************************\n");

	}

	@Override
	public void destroy() {
		super.destroy();
		//标记服务器已停止运行
		isRunning = false;
		// The timer is cancelled before stopping RMI so no setLogFile run reaches a stopped
		// service.
		rmiLogTimer.cancel();
		DominoRMI.getInstance().stopRMI();
		try{
			System.out.println("Start shutdown proxool !....");
			// A delay of 0 shuts the pool down without waiting.
			ProxoolFacade.shutdown(0);
			System.out.println("proxool has shutdown !....");
		}catch(Exception e){
			logger.debug("shutdown proxool falied!!......"+e);
		}

	}
	public static boolean isRunning(){
		return isRunning;
	}
}
