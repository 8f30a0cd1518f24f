package com.lorvetro.util;

/**
 * 时间常量接口
 */
public interface TimeConstants {

    /**
     * yyyy-MM-dd HH:mm:ss  2011-12-12 15:00:00
     */
    String YYYY_MM_DD_HH24_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * yyyy-MM-dd hh:mm:ss  2011-12-12 03:00:00
     */
    String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd hh:mm:ss";

    /**
     * yyyy-MM-dd  2011-12-12
     */
    String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * yyyy-MM-dd HH:mm 2011-12-12 23:10
     */
    String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * yyyy-MM-dd HH 2011-12-12 23
     */
    String YYYY_MM_DD_HH = "yyyy-MM-dd HH";

    /**
     * yyyyMMddHHmmss 20111212230001
     */
    String YYYYMMDDHH24MMSS = "yyyyMMddHHmmss";

    /**
     * yyyyMMdd 20111212
     */
    String YYYYMMDD = "yyyyMMdd";

    /**
     * HHmmss 230001
     */
    String HH24MMSS = "HHmmss";
}
