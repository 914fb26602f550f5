/*
 * Static parsing, null-handling, replacement, splitting and charset re-decoding helpers that share
 * no state. Parsers return a caller-supplied fallback instead of throwing, and getLength and
 * toString treat null or the text "null" as empty through isNull.
 */
package com.util;

import java.util.StringTokenizer;

public class StrUtil
{
  /**
   * Non-numeric text and values beyond the int range such as "3000000000" fall back to retVal.
   */
  public static int toInt(String str, int retVal)
  {
    try
    {
      if (str == null) return retVal;
      return Integer.parseInt(str);
    }
    catch(Exception E)
    {
      return retVal; 
    }
    
  }

  public static int[] toInt(String[] str, int retVal)
  {
    int[] intVal = null;
    if (str == null) return null;
    intVal = new int[str.length];
    for (int i = 0; i<intVal.length; i++)
    {
       try
       {
         if (str[i] == null) intVal[i] = retVal;
         // For a null element parseInt throws, so the catch stores retVal and the result matches
         // the branch above.
         intVal[i] = Integer.parseInt(str[i]);
       }
       catch(Exception ex)
       {
         intVal[i] = retVal;
       }
    }
    return intVal;
  }

  public static float toFloat(String str, float retVal)
  {
    try
    {
      if (str == null) return retVal;
      return Float.parseFloat(str);
    }
    catch(Exception E)
    {
      return retVal; 
    }
    
  }

  public static double toDouble(String str, double retVal)
  {
    try
    {
      if (str == null) return retVal;
      return Double.parseDouble(str);
    }
    catch(Exception E)
    {
      return retVal; 
    }
    
  }

  public static boolean toBoolean(String str)
  {
    if (str == null) return false;
    if(str.toLowerCase().equals("true")) return true;
    return false;
  }

  public static int getLength(String str)
  {
    if (isNull(str)) return 0;
    return str.length();
  }

  public static String toString(String str)
  {
    if (isNull(str)) return "";
    return str;
  }


  public static boolean isNull(String str)
  {
    if (str==null) return true;
    // Comparison is case-insensitive, so "NULL" is also treated as null.
    if(str.toLowerCase().equals("null")) return true;
    return false;
  }
  
  public static boolean isInt(String str)
  {
  	int num=0;
  	try
  	{
    	if(str==null) return false;
    	num=Integer.parseInt(str);
    	return true;
  	}
  	catch(Exception E)
  	{
  		return false;
  	}
  }
  
  public static boolean isFloat(String str){
	  float num=0;
	  try{
		   if(str==null) return false;
		   num=Float.parseFloat(str);
		   return true;
	  	}
	  catch(Exception E)
	  {
	  		return false;
	  }
  
  }
	  
  
    /**
     * 取代字符串中特定的字符串
     * @param source 原始字符串
     * @param target 要被替换的字符串
     * @param replacement 替换字符串
     * @return 最终的字符串
     */
    public static String replace(String source, String target, String replacement) {
    
    int position = source.indexOf(target);
    int len = target.length();
    
    while (position > -1) {
      source = source.substring(0, position) + replacement + source.substring(position + len);
      // Searching resumes past the inserted replacement, so text it adds is not matched again:
      // replace("ab", "a", "aa") yields "aab" and the next search from index 2 finds nothing.
      position = source.indexOf(target, position + replacement.length());
    }
    return source;
  }
  
  /**
   * 将特定的字符串按照某个特定的符号分开
   */
  public static String[] split(String szSource, String token)
  {
  	if (szSource==null || token==null) return null;
  	
    // StringTokenizer treats every character of token as a delimiter and skips empty fields:
    // split("a,,b;c", ",;") returns {"a", "b", "c"}.
    StringTokenizer st1 = new StringTokenizer(szSource, token);

    String[] str = new String[st1.countTokens()];

    for (int x = 0; x < str.length; x++){
      if (st1.hasMoreTokens()) str[x] = st1.nextToken();
    }
    
    return str;
  }  

  public static String GBtoUnicode(String str) {
    	
    	try{
    		// Reads each char as a single ISO-8859-1 byte and decodes the bytes as GB2312; any
    		// exception, such as from a null input, returns the input as is.
    		return new String(str.getBytes("ISO8859-1"),"GB2312");
    	}catch(Exception e){
    		return str;
    	}
   }
    
  public static String UnicodetoGB(String str) {
      	
      	try{
      		// Encodes as GB2312 and maps every byte to one ISO-8859-1 char, undoing GBtoUnicode.
      		return new String(str.getBytes("GB2312"),"ISO8859-1");
      	}catch(Exception e){
      		return str;
      	}
     }
}
