package com.torbedex;

import com.email.Email;
import com.email.SendEmail;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.HolidayConf;
import com.torbedex.admin.HolidayConfManager;
import com.torbedex.admin.User;
import com.torbedex.admin.UserManager;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.DateUtil;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

//deal with mail
class TodoSchema extends java.util.TimerTask {

    private static String subject = "督办文件【@title】（@flow）超时通知（第@time次）";
    private static String content = " ";
    private static String from = "gdtel oa administrator";



    public void run() {
        CachedRowSet crs = null;
        ResultSet rs = null;
        // test server is startup,if not startup,stop timer process
        if (!AppStartServlet.isRunning()) {
            this.cancel();
            return;
        }
        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            System.out.println(new Date() + " update todo press......");
            if(isFreeTime()){
                System.out.println(" today is free time,do not update!");
                return;
            }
            String sql = "";

            sql =
                    "select username,title,flow_name,press_no from TODO  WHERE trunc(SYSDATE)>= trunc(REQUEST_TIME)+1   and city_id=1  and  (trunc(press_end_date)<>trunc(SYSDATE)    or press_end_date is null)";
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            crs = new CachedRowSet();
            rs = pstmt.executeQuery();
            crs.populate(rs);

            // Stamping press_end_date with sysdate makes a later run on the same day skip these
            // rows.
            sql = " update todo set press_no=press_no+1,press_end_date=sysdate , press_start_date = (case when press_start_date  is null then sysdate else press_start_date end)  WHERE to_date(to_char(SYSDATE,'yyyy-mm-dd'),'yyyy-mm-dd')>= to_date(to_char(REQUEST_TIME,'yyyy-mm-dd'),'yyyy-mm-dd')+1  and (to_date(to_char(press_end_date,'yyyy-mm-dd'),'yyyy-mm-dd')<>to_date(to_char(SYSDATE,'yyyy-mm-dd'),'yyyy-mm-dd')  or press_end_date is null)";
            DatabaseUtils.update(sql);

            // Moves to the last row to get the row count, then rewinds so the loop starts at the
            // first row.
            crs.last();
            int userNumber = crs.getRow();
            System.out.println("email number:" + userNumber);
            crs.beforeFirst();

            // mail server settings
            String smtpServer = com.torbedex.Globals.getProperty("email.smtpserver");
            String smtpUser = com.torbedex.Globals.getProperty("email.smtpuser");
            String smtpPassword = com.torbedex.Globals.getProperty("email.smtppassword");

            String t_from = "";
            String to = "";
            String t_subject = "";
            String t_content = "";
            String title = "";
            String flowName = "";
            User user = null;
            FlowConfig flow = null;
            String userName = "";
            java.util.List userList = null;
            // One slot per snapshot row. Because order increments even when no user matches, those
            // slots stay null.
            Email[] emails = new Email[userNumber];

            int order = 0;
            while (crs.next()) {

                // get user object
                userName = crs.getString("username");
                System.out.println("userName:"+userName);
                userList = UserManager.getInstance().getUserByFullNameNoDel(userName);
                System.out.println("timerAppServer:"+userList);

                if (userList.size()>0) {
                    user = (User)userList.get(0);
                    to = user.getEmail();
                    // An unknown flow, or a non-numeric flow_name (which toInt turns into 0),
                    // still sends the mail, with an empty flow name.
                    try {
                        flow =
                                FlowConfigManager.getFlowConfig(StrUtil.toInt(crs.
                                getString("flow_name"), 0));
                        flowName = flow.getFlowName();
                    } catch (Exception ex) {
                        flowName = "";
                    }
                    title = crs.getString("title");

                    t_from = from;
                    t_subject = StrUtil.replace(subject, "@flow", flowName);
                    t_subject = StrUtil.replace(t_subject, "@title", title);
                    // Adds 1 to match the update already applied. For example, press_no 2 in the
                    // snapshot gives "3".
                    t_subject =
                            StrUtil.replace(t_subject, "@time",
                                            "" + (crs.getInt("press_no")+1));
                    t_content = content;

                        emails[order] = new Email();

                        emails[order].setSubject(t_subject);
                        emails[order].setBody(t_content);
                        emails[order].setTo(to);
                        emails[order].setFrom(t_from);
                        to = "";
                }
                order++;
            }

            SendEmail sendEmail = SendEmail.getInstance();
            for (int i = 0; i < emails.length; i++) {
                sendEmail.send(smtpServer, smtpUser,
                               smtpPassword, emails[i]);
            }

        }
        catch (Exception ex) {          
            ex.printStackTrace();
            System.out.println(ex);
        }
        finally {
            if (crs != null) {
                try {
                    crs.close();
                } catch (Exception e) {}
                crs = null;
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {}
                rs = null;
            }
            if (pstmt != null){
                 try {
                      pstmt.close();
                 } catch (Exception e) {
                   e.printStackTrace();
                 }
                 pstmt = null;
            }
            if (conn != null) {
               try {
                    conn.close();
               } catch (Exception e) {
                 e.printStackTrace();
               }
               conn = null;
            }
        }
    }

    /**
     * A weekend day (Calendar's 1 = Sunday, 7 = Saturday) is free unless today falls in some
     * configured working range. A weekday is free only if today falls in some holiday range. With
     * no configurations the result is always false.
     */
    private boolean isFreeTime(){
        boolean isFreeTime = false;
        Date startHolDay = null,
                endHolDay = null,
                startWorDay = null,
                endWorDay = null;
        
        Iterator holIter = HolidayConfManager.getAll();
        HolidayConf holiday = null;
        Calendar calendar = Calendar.getInstance();
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        while (holIter.hasNext()) {
            holiday = (HolidayConf) holIter.next();
            startHolDay = DateUtil.toDate(holiday.getStartHol(),"yyyy-MM-dd");
            startWorDay = DateUtil.toDate(holiday.getStartWor(),"yyyy-MM-dd");
            endHolDay = DateUtil.toDate(holiday.getEndHol(), "yyyy-MM-dd");
            endWorDay = DateUtil.toDate(holiday.getEndWor(), "yyyy-MM-dd");
            // On weekends any matching working range wins and stops the loop. Otherwise the last
            // configuration leaves the result true.
            if((dw == 1)||(dw == 7)){
                if(DateUtil.isInclude(startWorDay,endWorDay,new Date())){
                    isFreeTime = false;
                    break;
                }
                else{
                    isFreeTime = true;
                }
            }
            else{
                if(DateUtil.isInclude(startHolDay,endHolDay,new Date())){
                    isFreeTime = true;
                    break;
                }
                else{
                    isFreeTime = false;
                }
            }

        }
      return isFreeTime;
    }
}
