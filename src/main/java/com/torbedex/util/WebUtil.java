/*
 * Static input checks for names, phone numbers and e-mail addresses, plus a file name built from
 * the clock; the methods share no state.
 */
package com.torbedex.util;

import java.util.Date;

public class WebUtil
{
  public static boolean verifyName(String text)
  {
    if (text!=null && text.length()>=1)
    {
    	int nSize=text.length();
		for(int i=0;i<nSize;i++){
			char ch=text.charAt(i);
			// Only ASCII digits, ASCII letters, hyphen, underscore and space are accepted.
			if(!((ch>='0'&&ch<='9')||(ch>='A'&&ch<='Z')||(ch>='a'&&ch<='z')||ch=='-'||ch=='_'||ch==' ')){
				return false;
			}
		}
		return true;
	}
    return false;
  }//verifyName
  
  /**
   * 验证电话号码是否正确
   */
  public static boolean verifyPhone(String text)
  {
      if (text==null) return false;
	  if (text=="") return false;
      String test="";
      for(int x=0;x<text.length();x++){
      	  // Spaces, hyphens and parentheses are stripped, so "(010) 1234-5678" becomes
      	  // "01012345678", which parses; an empty remainder or more than nineteen digits fails.
      	  if(text.charAt(x)!=' ' && text.charAt(x)!='-' && text.charAt(x)!='(' && text.charAt(x)!=')'){
      	  		 test+=text.substring(x,x+1);
          }
      }
      
      try{
      		Long.parseLong(test);
      		return true;
      }
      catch(Exception e){
      		//到了这里说明电话号码不正确
      		return false;
      }
  }//verifyPhone
  
  public static boolean VerifyMailAddr(String text){
  	// The search starts at index 1, so an '@' in first place fails; null input throws.
  	int iRetVal=text.indexOf('@',1);
  	if(iRetVal==-1) return false;
  	return true;
  }//VerifyMailAddr
  
  /**
   * 以当前日期的毫秒数生成文件名
   */
  public static String getFileName(){
      String newFileName="";
      Date dt = new Date();
      newFileName="";
	      
      //下面以当前日期的毫秒数来作为扩展名
      newFileName+=dt.getTime();
      
      return newFileName;
  }
  
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
