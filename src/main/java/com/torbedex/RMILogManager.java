/*
 * Timer task that asks the DominoRMI singleton to switch its log file on each run.
 */
package com.torbedex;

import com.torbedex.rmi.DominoRMI;

import java.util.TimerTask;

/**
 * <p>Description: 定时设置rmi的日志文件</p>
 */
class RMILogManager extends TimerTask{
   
    @Override
    public void run() {          
		DominoRMI.getInstance().setLogFile();
	}


}
