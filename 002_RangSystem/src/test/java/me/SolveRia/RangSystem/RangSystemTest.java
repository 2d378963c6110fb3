/*
 * Tests the rank plugin end to end against a MySQL database named test on localhost. enable runs
 * once: it drops the RangSystem table, writes a config.yml that holds only Options.Kick, and loads
 * the plugin while its output is captured. Each test then empties the table, captures System.out
 * afresh and feeds console lines through Server.handle. It checks rows through MySQLRang or a
 * direct count, and checks the printed lines. Players and operators live in Bukkit's static maps
 * and are never reset here, so they carry over between tests; Server.tick is called only where a
 * test needs the plugin's repeating check to run.
 */
package me.SolveRia.RangSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.SolveRia.RangSystem.Methoden.RangUtils;
import me.SolveRia.RangSystem.main.Main;
import me.SolveRia.RangSystem.mysql.MySQLRang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.Server;

/**
 * Loads the plugin from the built classes through the stand-in server's loader, with
 * Options.Kick set to true in the data folder's config.yml, and drives it with console lines.
 */
class RangSystemTest {

    /**
     * The working folder is deleted before loading, so files from an earlier run cannot change
     * what enable sees.
     */
    private static final File WORK = new File("target/test-server");
    private static final File CONFIG = new File(WORK, "plugins/RangSystem/config.yml");
    /**
     * A JDBC connection of the test's own, apart from the plugin's, used to drop the table and to
     * count rows in rows().
     */
    private static Connection con;
    private static String enableOutput;
    private final PrintStream stdout = System.out;
    private ByteArrayOutputStream out;

    @BeforeAll
    static void enable() throws Exception {
        con = DriverManager.getConnection("jdbc:mysql://localhost/test", "root", "");
        // Dropping the table makes the plugin create it while enabling, which the first test
        // checks with SHOW TABLES.
        con.createStatement().executeUpdate("DROP TABLE IF EXISTS RangSystem");
        deleteTree(WORK);
        CONFIG.getParentFile().mkdirs();
        // Only Kick is written here; the test later expects Host and RemoveCommand in the same
        // file, so the plugin must save its defaults into it.
        Files.writeString(CONFIG.toPath(), "Options:\n  Kick: true\n");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = captureOutput();
        // System.out is put back in finally, so a failing load does not leave every later print
        // going into the buffer.
        try {
            Server.load(new File("target/classes"), WORK);
        } finally {
            System.setOut(stdout);
        }
        // Kept in a static field because clear replaces the capture before each test, which would
        // lose the enable messages.
        enableOutput = out.toString(StandardCharsets.UTF_8);
    }

    @BeforeEach
    void clear() {
        // Only the table and the captured output start fresh; players who joined or were made
        // operator in an earlier test are still online and still operators.
        Main.mysql.update("DELETE FROM RangSystem");
        out = captureOutput();
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    @Test
    void enableWritesConfigCreatesTableAndRegistersCommand() throws Exception {
        assertTrue(enableOutput.contains("[RangSystem] Das Plugin wurde erfolgreich aktiviert"), enableOutput);
        String config = Files.readString(CONFIG.toPath());
        assertTrue(config.contains("Kick: true"), config);
        assertTrue(config.contains("Host: localhost"), config);
        assertTrue(config.contains("RemoveCommand: group remove %player% %rang%"), config);
        assertTrue(Main.mysql.query("SHOW TABLES LIKE 'RangSystem'").next());
        // A bare setRang from the console is enough here: if the command were not registered,
        // dispatchCommand would print "Unknown command".
        run("setRang");
        assertFalse(output().contains("Unknown command"), output());
    }

    @Test
    void playerSetsRank() throws Exception {
        run("join Alice", "join Bob", "op Alice", "as Alice setRang Bob VIP 2 d");
        String uuid = uuid("Bob");
        assertEquals("VIP", MySQLRang.getRang(uuid));
        String date = MySQLRang.getDate(uuid);
        // The stored date puts seconds first; two days are 48 * 3 600 000 = 172 800 000 ms ahead
        // of now, allowed to be off by up to 60 s.
        long ahead = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").parse(date).getTime() - System.currentTimeMillis();
        assertTrue(Math.abs(ahead - 48 * 3600_000L) < 60_000, date);
        assertFalse(RangUtils.checkDate(date));
        assertTrue(lines().contains("Unknown command: group add Bob VIP"), output());
        assertTrue(lines().contains("[Alice] §8[§6RangSystem§8] §7Du hast dem Spieler den Rang §eVIP gesetzt."), output());
        assertTrue(lines().contains("Bob was kicked: §7Du hast den Rang §eVIP §7bekommen. Bitte verbinde dich neu."), output());
        // With Kick true Bob is kicked, and kicking removes him from the online players.
        assertNull(Bukkit.getPlayer("Bob"));

        // Bob must join again after the kick; giving a second rank must update his one row, not
        // add another.
        run("join Bob", "as Alice setRang Bob Premium 1 h");
        assertEquals(1, rows(uuid));
        assertEquals("Premium", MySQLRang.getRang(uuid));

        run("join Bob", "as Alice setRang Bob VIP 1 life");
        String today = new SimpleDateFormat("dd:MM").format(new Date());
        // substring(9) drops the "ss:mm:HH:" part, leaving day, month and year, so a lifetime rank
        // is expected to end today in year 9999.
        assertEquals(today + ":9999", MySQLRang.getDate(uuid).substring(9));
    }

    @Test
    void consoleSetsRank() {
        // The console sender prints messages with no "[name]" prefix, so the checks below match
        // the bare text.
        run("join Bob", "setRang Bob Premium 1 h");
        assertEquals("Premium", MySQLRang.getRang(uuid("Bob")));
        assertTrue(lines().contains("Unknown command: group add Bob Premium"), output());
        assertTrue(lines().contains("§7Du hast dem Spieler den Rang §ePremium gesetzt."), output());
    }

    @Test
    void expiredRankIsRemovedAtTheNextCheck() throws Exception {
        // Each setRang kicks its target, so Bob and Carl join again before the check runs.
        run("join Bob", "join Carl", "setRang Bob VIP 1 s", "setRang Carl VIP 1 d", "join Bob", "join Carl");
        // Waiting 2.1 s puts Bob's 1 s rank safely in the past; the 20 ticks assume the plugin's
        // repeating check comes due within them.
        Thread.sleep(2100);
        for (int i = 0; i < 20; i++) {
            Server.tick();
        }
        assertFalse(MySQLRang.playerExists(uuid("Bob")));
        assertTrue(lines().contains("Unknown command: group remove Bob VIP"), output());
        assertEquals("VIP", MySQLRang.getRang(uuid("Carl")));
        assertFalse(output().contains("group remove Carl"), output());
    }

    @Test
    void refusalsWriteNoRow() throws Exception {
        run("join Alice", "join Bob", "join Eve", "op Alice", "as Eve setRang Bob VIP 1 d");
        assertFalse(output().contains("[Eve]"), output());
        String prefix = "[Alice] §8[§6RangSystem§8] §c";
        // Only three arguments, so the usage line is expected.
        run("as Alice setRang Bob VIP 1");
        assertTrue(lines().contains(prefix + "/setrang <Spieler> <Rang> <Zahl> <Zeitangabe>"), output());
        // Zed never joined, so he is not online.
        run("as Alice setRang Zed VIP 1 d");
        assertTrue(lines().contains(prefix + "Dieser Spieler ist nicht Online!"), output());
        run("as Alice setRang Bob Gold 1 d");
        assertTrue(lines().contains(prefix + "Der Rang existiert nicht"), output());
        run("as Alice setRang Bob VIP x d");
        assertTrue(lines().contains(prefix + "Du musst eine Zahl angeben"), output());
        run("as Alice setRang Bob VIP 1 q");
        assertTrue(lines().contains(prefix + "Diese Zeitangabe existiert nicht! (s,m,h,d,w,mm,y,life)"), output());

        // Clearing the buffer leaves only the console's answers to the next three lines.
        out.reset();
        run("setRang Bob Gold 1 d", "setRang Bob VIP x d", "setRang Bob VIP 1 q");
        // From the console, exactly two lines are expected: nothing is expected for the unknown
        // time unit q.
        assertEquals(List.of("§cDer Rang existiert nicht", "§cDu musst eine Zahl angeben"), lines());
        // None of the refusals may write a row for Bob or kick him.
        assertEquals(0, rows(uuid("Bob")));
        assertNotNull(Bukkit.getPlayer("Bob"));
    }

    private static ByteArrayOutputStream captureOutput() {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        return captured;
    }

    private static void run(String... lines) {
        for (String line : lines) {
            Server.handle(line);
        }
    }

    private String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    private List<String> lines() {
        return output().lines().toList();
    }

    private static String uuid(String name) {
        return new Player(name).getUniqueId().toString();
    }

    private static int rows(String uuid) throws Exception {
        PreparedStatement count = con.prepareStatement("SELECT COUNT(*) FROM RangSystem WHERE UUID = ?");
        count.setString(1, uuid);
        ResultSet rs = count.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a missing path or a plain file, so the recursion stops there,
        // and a missing folder is not an error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
