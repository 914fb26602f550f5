package com.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的工具类
 */
public class DateUtil
{
  public DateUtil()
  {
  }

  /**
   * 增加日期中某类型的某数值。如增加日期 日期中的天
   * @param date Date 日期
   * @param amount int 数量
   * @param format String 类型，如 year(年)、month(月)、date(天)、second(秒)
   * @return 增加后的日期
   */
  public static Date add(Date date, int amount, String format)
  {
    Calendar calendar = Calendar.getInstance();
    int field = 0;
    // Only these four lowercase names are matched.
    if (format.equals("year"))
    {
      field = Calendar.YEAR;
    }
    else if (format.equals("month"))
    {
      field = Calendar.MONTH;
    }
    else if (format.equals("date"))
    {
      field = Calendar.DATE;
    }
    else if (format.equals("second"))
    {
      field = Calendar.SECOND;
    }
    calendar.setTime(date);
    // Adding months clamps the day to the month's end, so January 31 plus one month lands on the
    // last day of February.
    calendar.add(field, amount);
    return calendar.getTime();
  }

  /**
   * 取得两个日期之间的日期差
   * @param start Date 开始日期
   * @param end Date 结束日期
   * @return int 日期差
   */
  public static int dateDiff(Date start,Date end){
    long diff = end.getTime() - start.getTime();
    // Counts whole 24-hour spans truncated toward zero: 36 hours gives 1, and an end before start
    // gives a negative result.
    return (int)(diff / (60*60*24*1000));
  }
  /**
   * 取得当前日期
   * @return Date 返回当前日期
   */
  public static Date getCurrentDate()
  {
    // The java.sql.Date keeps the full millisecond time; only its toString drops the time part.
    return new java.sql.Date(new Date().getTime());
  }

  /**
   * 日期相减
   * @param date Date 日期
   * @param amount int 数量
   * @param format String 类型，参见add()函数
   * @return
   */
  public static Date subtract(Date date, int amount, String format)
  {
    // Negates amount, so the format names are those accepted by add().
    return add(date, -amount, format);
  }

  /**
   * 字符转日期 自定义格式
   * @param date String 字符串
   * @param format String 日期格式，如 yyyy-MM-dd hh:mm:ss
   * @return Date 日期
   */
  public static Date toDate(String date, String format)
  {
    try
    {
      // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
      // into the next year instead of failing; any parse error or bad pattern returns null.
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      return sdf.parse(date);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /**
   * 日期转sql的日期
   * @param date Date 日期
   * @return java.sql.Date
   */
  public static java.sql.Date toSQLDate(Date date)
  {
    return new java.sql.Date(date.getTime());
  }


  /**
   * 字符串转成java.sql.Date，使用java中的SimpleDateFormat进行格式化
   * @param dateStr 日期字符串
   * @param format 日期格式
   * @return
   */
  public static java.sql.Date toSQLDate(String dateStr, String format){
    java.sql.Date dest=null;
          try{
               if(dateStr==null||dateStr.equals("")) return null;
               Date d=toDate(dateStr,format);
               // An unparsable string also ends as null, because the null from toDate fails inside
               // toSQLDate and the exception is caught.
               dest=toSQLDate(d);
          }catch(Exception ex){
               return null;
         }

         return dest;
  }

  /**
   * 转成字符串
   * @param date Date
   * @param format String 格式
   * @return String
   */
  public static String toString(Date date, String format)
  {
    // A new formatter per call avoids sharing one, since SimpleDateFormat instances are not
    // thread-safe.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    return simpleDateFormat.format(date);
  }


  /**
   * 判断当前的日期是否在开始日期和结束日期之间
   * @param startDate Date 开始日期
   * @param endDate Date 结束日期
   * @param dt Date 当前日期
   * @return boolean 是否在中间
   */
  public static boolean isInclude(Date startDate, Date endDate, Date dt)
  {
    boolean result = false;
    if (startDate == null)
    {
      result = false;
    }
    else if (endDate == null)
    {
      result = false;
    }
    else if (!dt.before(startDate) && dt.before(add(endDate, 1, "date")))
    {
      result = true;
    }
    return result;
  }

  public static void main(String[] args)
  {
  	  
      System.out.println(DateUtil.toString(DateUtil.getCurrentDate(),"yyyy-MM-dd hh:mm:ss"));
      System.out.println(DateUtil.toString(DateUtil.toDate("2004-09-07 15:07:15","yyyy-MM-dd hh:mm:ss"),"yyyy-MM-dd HH:mm:ss"));
  }
}
