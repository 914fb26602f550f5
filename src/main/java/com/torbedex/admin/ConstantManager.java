/*
 * Holds two fixed string tables and returns entries by zero-based index.
 */
package com.torbedex.admin;

public class ConstantManager
{

    private static String[] groupType={"\u516c\u53f8","\u5206\u516c\u53f8","\u90e8\u95e8","\u5904\u5ba4","\u79d1\u7ec4","\u4e2d\u5fc3"};
    private static String[] groupArea={"\u7701","\u5e02","\u53bf","\u652f\u884c"};
    public ConstantManager()
    {
    }
    /**
     * Valid indexes are 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getGroupType(int i){
    	return groupType[i];
    }
    /**
     * Valid indexes are 0 to 3.
     */
    public static String getGroupArea(int i){
    	return groupArea[i];
    }
    /**
     * Returns the static array itself, so a caller's writes change what later calls return.
     */
    public static String[] getGroupType(){
    	return groupType;
    }
    public static String[] getGroupArea(){
    	return groupArea;
    }
    
}
