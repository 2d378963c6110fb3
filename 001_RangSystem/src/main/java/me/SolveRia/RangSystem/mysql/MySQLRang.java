/*
 * Static helpers over the RangSystem table, each going through Main.mysql. Each UUID maps to an
 * expiry string in DATE and a rank name in RANG. SetCommand writes rows through createPlayer. The
 * repeating task in Main reads them with getDate and getRang, then removes them with deletePlayer.
 */
package me.SolveRia.RangSystem.mysql;

import java.sql.ResultSet;
import java.sql.SQLException;

import me.SolveRia.RangSystem.main.Main;

public class MySQLRang {

    /**
     * Returns true only when a first row exists and its UUID is not null; an SQLException yields
     * false.
     */
    public static boolean playerExists(String uuid){
        try{
            ResultSet rs = Main.mysql.query("SELECT * FROM RangSystem WHERE UUID= '" + uuid + "'");
            if(rs.next()){
                if(rs.getString("UUID") != null){
                    return true;
                }
                return false;
            }
            return false;
        }catch(SQLException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When a row already exists it is deleted and the call repeats, so the second call finds no
     * row and inserts.
     */
    public static void createPlayer(String uuid, String date, String rang){
        if(!playerExists(uuid)) {
            Main.mysql.update("INSERT INTO RangSystem(UUID, DATE, RANG) VALUES ('" + uuid + "', '" + date + "', '" + rang + "');");
        }else{
            deletePlayer(uuid);
            createPlayer(uuid, date, rang);
        }
    }

    /**
     * Returns null when no row exists. Otherwise it runs a second query and reads DATE from the
     * first row.
     */
    public static String getDate(String uuid){
        String s = null;
        if(playerExists(uuid)){
            try {
                ResultSet rs = Main.mysql.query("SELECT * FROM RangSystem WHERE UUID= '" + uuid + "'");
                if (rs.next()) {
                    if (rs.getString("DATE") == null) {
                    }
                }
                // If the query has no row, getString throws an SQLException that is caught, and
                // null is returned.
                s = rs.getString("DATE");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static String getRang(String uuid){
        String s = null;
        if(playerExists(uuid)){
            try {
                ResultSet rs = Main.mysql.query("SELECT * FROM RangSystem WHERE UUID= '" + uuid + "'");
                if (rs.next()) {
                    if (rs.getString("RANG") == null) {
                    }
                }
                // Like getDate, a query with no row ends in the catch and returns null.
                s = rs.getString("RANG");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Removes every row for this UUID.
     */
    public static void deletePlayer(String uuid){
            Main.mysql.update("DELETE FROM RangSystem WHERE UUID= '" + uuid + "'");
    }

}
