/*
 * Turns timestamps into display text. A millisecond time becomes "Today ", "Yesterday " or a
 * month-day text, and strings in TIMESTAMP_FORMAT become 12-hour times or epoch milliseconds.
 * Every method returns "" or 0 instead of throwing, and getDateString turns 0 into "", so a failed
 * getDateLong leads to an empty label.
 */
package com.prirolix.customerapp.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    /**
     * Compares calendar days in the device's default time zone. A time from an earlier month this
     * year gives the month name and an unpadded day, such as day 2 as "2". A time from another
     * year pads the day to "02" and adds the year. Zero or negative input returns "".
     */
    public static String getDateString(long timeStamp){
        if (timeStamp <= 0L)
            return "";
        try{

            Calendar dateObject = Calendar.getInstance();
            dateObject.setTimeInMillis(timeStamp);

            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // Taking a day from a full date carries back across the year, so on the first day of a
            // year, "yesterday" is the last day of the previous year.
            yesterday.add(Calendar.DATE, -1);

            //same calendar day as now
            if (today.get(Calendar.YEAR) == dateObject.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == dateObject.get(Calendar.DAY_OF_YEAR))
                return "Today ";
                //previous calendar day
            else if (yesterday.get(Calendar.YEAR) == dateObject.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == dateObject.get(Calendar.DAY_OF_YEAR))
                return "Yesterday ";
                //same year: month and day only
            else if (today.get(Calendar.YEAR) == dateObject.get(Calendar.YEAR))
                return DateFormat.format("MMMM d", dateObject).toString();
                // otherwise display the full date;
            else
                return DateFormat.format("MMMM dd yyyy", dateObject).toString();


        }catch (Exception e){
            return "";
        }
    }


    /**
     * Parses TIMESTAMP_FORMAT and reformats as "hh.mm aa", so a time of 14:05:00 becomes "02.05"
     * plus the locale's PM marker. Null or malformed input returns "".
     */
    public static String getMessageTimeStamp (String timeStamp){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIMESTAMP_FORMAT);

            Date date = sdf.parse(timeStamp);

            sdf = new SimpleDateFormat(Constants.MESSAGE_TIME_STAMP_12_HR_FORMAT);

            return sdf.format(date);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Returns epoch milliseconds read in the default time zone, or 0 when parsing fails.
     */
    public static long getDateLong (String timeStamp){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIMESTAMP_FORMAT);

            Date date = sdf.parse(timeStamp);

            return date.getTime();
        }catch (Exception e){
            return 0l;
        }
    }
}
