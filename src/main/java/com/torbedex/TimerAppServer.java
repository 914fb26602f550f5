package com.torbedex;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.HolidayConfManager;
import com.torbedex.admin.UserManager;
import com.util.StrUtil;

import java.io.File;
import java.util.Timer;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class TimerAppServer {
    /**
     * One timer thread runs both tasks, so a slow run of one delays the other.
     */
    private Timer timer = new Timer( );
    static Logger logger = Logger.getLogger(TimerAppServer.class);

    public TimerAppServer( ) {
    	// send overdue todo reminder emails every hour
        timer.schedule(new com.torbedex.TodoSchema(), 1000, Constants.HOUR);
        logger.debug("todo press timer starup,run one time every one hour! ");
        
        // reload cached data periodically if enabled
        boolean isReload = StrUtil.toBoolean(Globals.getProperty("timer.reload_data.reload"));

        // Interval in minutes, defaulting to 1. For example, 5 gives a period of 5*1000*60 =
        // 300000 ms.
        int spaceTime = StrUtil.toInt(Globals.getProperty("timer.reload_data.space_time"),1);
        if (isReload == true) {
          timer.schedule(new com.torbedex.ReloadData(), 1000, ( spaceTime * 1000*60));
          logger.debug(new StringBuffer().append("reload data,run one time every ").append(spaceTime).append(" minutes!").toString());
        }
    }

    /**
     * Start-up of the timer programs run outside the container, in place of AppStartServlet.init:
     * logging from log4j.xml in the Home folder (Globals finds it through /init.xml), and the caches
     * TodoSchema reads (users, flows, holidays).
     */
    static void initStandalone() throws ApplicationException {
        String logDir = Globals.getHomeDir() + File.separator + "logs";
        new File(logDir).mkdirs();
        System.setProperty("LOG_DIR", logDir);
        DOMConfigurator.configure(Globals.getHomeDir() + File.separator + "log4j.xml");
        UserManager.getInstance();
        FlowConfigManager.getInstance();
        HolidayConfManager.getInstance();
    }

    public static void main(String [] argv) throws ApplicationException {
        initStandalone();
        new TimerAppServer();

    }
}
