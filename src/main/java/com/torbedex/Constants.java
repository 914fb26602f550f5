package com.torbedex;

/**
 * Integer type codes 0-5 and 9-28; 6-8 are not assigned in this class. ZERO means "unclassified"
 * and is 16, not 0. The time constants are milliseconds computed in int and widened to long. WEEK,
 * 604,800,000, still fits in int.
 */
public class Constants {

    // 默认
    public static final int DEFAULT = 0;
    // 用户
    public static final int USER = 1;
    // 组
    public static final int GROUP = 2;
    // 功能
    public static final int FUNCTION = 3;
    // 角色
    public static final int ROLE = 4;
    // 日志
    public static final int LOG = 5;
    // 职位
    public static final int POSITION = 9;
    // 流程配置
    public static final int FLOW_CONFIG = 10;
    // 流程节点
    public static final int FLOW_NODE = 11;
    // 流程节点路由
    public static final int NODE_ROUTE = 12;
    // 流程模块
    public static final int FLOW_MODULE = 13;
    // 节假日配置
    public static final int HOLIDAY_CONF = 14;
    // 服务配置
    public static final int SERVER_CONFIG = 15;
    // 未分类
    public static final int ZERO = 16;
    // 自定义用户信息
    public static final int GDIND_USER = 17;
    // 自定义组信息
    public static final int GDIND_GROUP = 18;
    // 自定义项目管理体系
    public static final int KM_PROJECT = 19;
    // 自定义分项目管理体系
    public static final int KM_SUBPROJECT = 20;
    // 自定义项目预算管理体系
    public static final int KM_PROJECTAUDIT = 21;
    // 自定义合同管理体系
    public static final int KM_CONTRACT = 22;
    // 自定义合同预算管理体系
    public static final int KM_CONTRACTAUDIT = 23;
    // 自定义工程成本管理体系-挂账
    public static final int KM_HANGACCOUNT = 24;
    // 自定义工程成本管理体系-零星采购
    public static final int KM_ODDBUY = 25;
    // 自定义合同付款
    public static final int KM_PAYMENT = 26;
    //自定义数据字典排序
    public static final int DICTSORT = 27;
    //自定义数据字典
    public static final int DICTIONARY = 28;


    // one second, in milliseconds
    public static final long SECOND = 1000;

    // one minute, in milliseconds
    public static final long MINUTE = 1000 * 60;

    // one hour, in milliseconds
    public static final long HOUR = 1000 * 60 * 60;

    // one day, in milliseconds
    public static final long DAY = 1000 * 60 * 60 * 24;

    // one week, in milliseconds
    public static final long WEEK = 1000 * 60 * 60 * 24 * 7;
}
