package com.torbedex;

import java.util.Timer;

public class AppTimer {
    private Timer timer;
    
    /**
     * First run after 1 s, then every day days. 24L keeps the period in long; in int, day=25 would
     * already overflow.
     */
    public AppTimer(int day){
    	 timer = new Timer();
    	 timer.schedule(new TodoSchema(), 1000, day * Constants.DAY);//表示多少天执行一次
    	 System.out.println("todo press timer starup,run one time every one day! ");
    }

    public static void main(String[] argv) throws ApplicationException {
    	TimerAppServer.initStandalone();
    	new AppTimer(1);
    }
}
