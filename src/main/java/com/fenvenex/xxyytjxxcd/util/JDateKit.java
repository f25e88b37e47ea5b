/*
 * Formats today's date in the device's default time zone as eight digits, year first or day first,
 * creating a new formatter on every call.
 */
package com.fenvenex.xxyytjxxcd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JDateKit {

    //年月日 yyyyMMdd
    public static String getCurrentYMDTime() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    //日月年 ddMMyyyy
    public static String getCurrentDMYTime() {
        return new SimpleDateFormat("ddMMyyyy", Locale.CHINA).format(new Date());
    }
}
