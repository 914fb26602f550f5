/*
 * Starts and stops the RMI service. The first getInstance call builds the single instance, whose
 * constructor probes the configured address and walks down from the configured port while a live
 * server answers there. startRMI then creates a registry, wraps a DominoImp in a CGLIB proxy,
 * binds it under the chosen URL and looks it up again into lcClient. RMI_SERVER, PORT, lcClient,
 * registry and logFile are static, so all callers share them, and setLogFile and stopRMI use the
 * address fixed by that first probe.
 */
package com.torbedex.rmi;

import com.torbedex.Globals;
import com.torbedex.commons.detect.method.CGLIBProxyHandle;
import com.util.DateUtil;
import com.util.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;

public class DominoRMI
{
  private DominoRMI()
  {
    getInitParam();
  }

  /**
   * Built once at class load from three properties into //host:port/name, the form Naming expects;
   * getInitParam may replace it.
   */
  private static String RMI_SERVER ="//"+
      Globals.getProperty("server.rmi_server") + ":"
      + Globals.getProperty("server.rmi_port") +"/"+
      Globals.getProperty("server.rmi_interface");

  /**
   * Kept in step with the port inside RMI_SERVER; getInitParam lowers both together.
   */
  private static int PORT = StrUtil.toInt(Globals.getProperty("server.rmi_port"), 0);

  private static DominoRMI _instance = null;

  //客户端(业务实现)
  private static DominoInt lcClient = null;

  private static String strLogFile = "rmilog/rmi_";

  private static FileOutputStream logFile = null;

  //创建注册器
  private static Registry registry = null;

  /**
   * The first call runs the constructor and so the port probe; later calls return that instance.
   */
  public static DominoRMI getInstance()
  {
    if (_instance == null)
      _instance = new DominoRMI();
    return _instance;
  }

  /**
   * Example: with port 1099, if a server at :1099 answers isRunning true, the loop tries :1098,
   * and so on; the first lookup that throws NotBoundException or RemoteException ends the loop
   * with that address, which the messages report as available.
   */
  private static void getInitParam(){
      String tempServer = RMI_SERVER;
      int tempPort = PORT;
      boolean isRunning =false;
      DominoInt domino = null;
      try{
          while(true) {
              domino = (DominoInt)Naming.lookup(tempServer);
              isRunning =domino.isRunning();
              if(isRunning){
                  tempPort--;
                  tempServer = "//"+
                         Globals.getProperty("server.rmi_server") + ":"
                         + tempPort+"/"+
                         Globals.getProperty("server.rmi_interface");
                  domino = null;
              }else{
                  break;
              }
          }
      }catch(NotBoundException ex){
          System.out.println("rmi address is available.");
      }catch(RemoteException ex){
        System.out.println("rmi address is available.");
      }catch(Exception ex){
        ex.printStackTrace();
      }
      // tempServer is built from non-null concatenations, so RMI_SERVER takes the last address
      // probed; the port is copied only when above 1.
      if(tempServer!=null) RMI_SERVER =tempServer;
      if(tempPort>1) PORT =tempPort;
      System.out.println("create new rmi connection address:");
      System.out.println("rmi server:"+RMI_SERVER);
      System.out.println("rmi port:"+PORT);
  }

  /**
   * Looks the just-bound service up through the registry so lcClient holds a stub; on a lookup
   * failure lcClient keeps its previous value.
   */
  private void bindLcClient()
  {
    try
    {
      lcClient = (DominoInt) Naming.lookup(RMI_SERVER);
    }
    catch (NotBoundException e)
    {
      e.printStackTrace();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * 设置RMI的日志
   * Opens today's call log file (rmilog/rmi_p&lt;port&gt;_d&lt;yyyy-MM-dd&gt;.log under the working folder)
   * as the RMI call log and closes the one it replaces.
   */
  public void setLogFile()
  {
    // Held so the previous stream is closed in finally only after RemoteServer points at the new
    // one, or at nothing if opening failed.
    FileOutputStream oldLogFile = logFile;
    try {
        RemoteServer.setLog(null);
        // The parent of rmilog/rmi_ is rmilog, so this creates that folder before the file is
        // opened inside it.
        new File(strLogFile).getParentFile().mkdirs();
        logFile=new FileOutputStream(strLogFile +"p"+PORT+"_d"+
                                      DateUtil.toString(DateUtil.getCurrentDate(),
                                                        "yyyy-MM-dd") + ".log");
        RemoteServer.setLog(logFile);
    }
    catch (Exception e1) {
      System.out.println("Failed to open log file");
    }finally{
        try{
            if(oldLogFile!=null)
                oldLogFile.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
  }

  public void startRMI()
  {
    //服务端
    DominoInt domino = null;
    DominoInt td = null;
    try
    {
      System.out.println("start rmi server .......");
      try {
          // Creation throws if the port is taken or a registry already exists here; the error is
          // ignored and Naming.bind below uses whatever registry answers on that port.
          registry = LocateRegistry.createRegistry(PORT);
      }catch(Exception ex){}
      //实例化业务实现类
      Object td1=new DominoImp();
    Class [] itfs = new Class[1];
    itfs[0] = DominoInt.class;
      try {
          // Removes a leftover binding so the bind below does not throw AlreadyBoundException.
          Naming.unbind(RMI_SERVER);
      }catch(Exception ex){}

      CGLIBProxyHandle p= new CGLIBProxyHandle(td1);
      // The cast succeeds because CGLIB builds a DominoImp subclass around td1; the object bound
      // below is this proxy, not td1.
      domino = (DominoImp)p.getInstance(DominoImp.class);
      //绑定RMI实例
      Naming.bind(RMI_SERVER, domino);

      bindLcClient();

      System.out.println("ok,start rmi server successful!");
    }
    catch (Exception ex)
    {
      System.out.println("start rmi exception :"+ex.toString());
    }
  }

  public void stopRMI()
  {
    //服务端
    try
    {
      System.out.println("stop rmi server .......");
      // Clearing lcClient first leaves no client stub even if the unbind fails; the registry
      // itself stays exported.
      lcClient = null;
      Naming.unbind(RMI_SERVER);
      System.out.println("ok,stop rmi server successful!");
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
  }

  public String getRMI_SERVER(){
    return RMI_SERVER;
  }
}
