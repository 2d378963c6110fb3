/*
 * Tells whether a stored rank expiry has already passed.
 */
package me.SolveRia.RangSystem.Methoden;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.event.Listener;

public class RangUtils implements Listener {

    String timestring = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").format(new Date());

    /**
     * Splits the "ss:mm:HH:dd:MM:yyyy" string and rebuilds a Date, subtracting 1900 from the year
     * and 1 from the month for Date's offsets, then returns true once now is after it.
     */
    public static Boolean checkDate(String sqldate){
        String[] array = sqldate.split(":");
        Date d = new Date();
        d.setYear(Integer.parseInt(array[5])-1900);
        d.setMonth(Integer.parseInt(array[4])-1);
        d.setDate(Integer.parseInt(array[3]));
        d.setHours(Integer.parseInt(array[2]));
        d.setMinutes(Integer.parseInt(array[1]));
        d.setSeconds(Integer.parseInt(array[0]));
        Date date = new Date();
        if(date.after(d)){
            return true;
        }
        return false;
    }


}
