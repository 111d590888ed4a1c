/*
 * Static helpers convert calendar fields to epoch milliseconds in the device's default time zone,
 * format milliseconds back as yyyy-MM-dd HH:mm text, and measure the gap between two such moments.
 */
package com.ixleren.theseoulawards.Library;

import android.content.Context;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeCalculator {

    private Context context;

    public TimeCalculator(Context context){
        this.context = context;
    }

    /**
     * Months are zero-based as in Calendar, so INT_Month 0 is January and 11 is December; seconds
     * are set to 0.
     */
    public static long DateToMilliseconds(int INT_Year, int INT_Month, int INT_Days, int INT_Hour, int INT_Min){
        Calendar calendar = Calendar.getInstance();
        calendar.set(INT_Year, INT_Month, INT_Days, INT_Hour, INT_Min, 0);
        long startTime = calendar.getTimeInMillis();
        return startTime;
    }

    public static String MillisecondsToDate(long LONG_Milliseconds){
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Formatting uses the default time zone, so the same value can print differently on
        // devices set to different zones.
        String date = formatter.format(new Timestamp(LONG_Milliseconds));
        return date;
    }

    public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth, int INT_StartDay, int INT_EndYear, int INT_EndMonth, int INT_EndDay){
    //d-day : 시작일부터 종료일까지의 밀리초

        Calendar endDate = Calendar.getInstance();              //종료일
        Calendar startDate = Calendar.getInstance();            //시작일

        //종료일
        endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay);

        //시작일
        startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay);

        // Only the date is set, so both calendars keep the current time of day and it nearly
        // cancels out. An end 3 days after the start gives about 3 × 86,400,000 = 259,200,000,
        // apart from daylight-saving shifts, and an end before the start gives a negative value.
        long rawResult = (endDate.getTimeInMillis() - startDate.getTimeInMillis());

        return rawResult;

    }

    public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth, int INT_StartDay, int INT_StartHour, int INT_StartMinute
            , int INT_EndYear, int INT_EndMonth, int INT_EndDay, int INT_EndHour, int INT_EndMinute){
        //d-day : 시작일시부터 종료일시까지의 밀리초

        Calendar endDate = Calendar.getInstance();              // 종료일
        Calendar startDate = Calendar.getInstance();            // 시작일

        //종료일
        endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay, INT_EndHour, INT_EndMinute);

        //시작일
        startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay, INT_StartHour, INT_StartMinute);

        // Hours and minutes are set here too, while seconds keep the current time in both
        // calendars and nearly cancel; a start at 10:00 and an end at 12:30 on the same day gives
        // about 9,000,000.
        long rawResult = (endDate.getTimeInMillis() - startDate.getTimeInMillis());

        return rawResult;

    }

}
