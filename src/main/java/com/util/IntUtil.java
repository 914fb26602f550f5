/*
 * Linear membership test for an int; a null array counts as not containing it.
 */
package com.util;

public class IntUtil
{
  public static boolean inArray(int val, int[] valArray)
   {
      // 如果是空值
      if (valArray == null)
      {
        return false;
      }

      for (int i = 0; i < valArray.length; i++){
        if (val==valArray[i]) return true;
      }

      return false;
  }
}
