package me.SolveRia.RangSystem.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection to the database named in config.yml; host may carry ":port".
 */
public class MySQL {

    private Connection con;

    public MySQL(String host, String database, String user, String password) {
        try {
            con = DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password);
            System.out.println("[MySQL] Die Verbindung zur MySQL wurde hergestellt");
        } catch (SQLException e) {
            System.out.println("[MySQL] Die Verbindung zur MySQL ist fehlgeschlagen: " + e.getMessage());
        }
    }

    /**
     * Runs a statement; SQL errors are printed.
     */
    public void update(String qry) {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(qry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a query; the statement stays open while the ResultSet is read.
     */
    public ResultSet query(String qry) throws SQLException {
        return con.createStatement().executeQuery(qry);
    }

}
