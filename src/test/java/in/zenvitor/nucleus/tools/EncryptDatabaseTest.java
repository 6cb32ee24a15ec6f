/*
 * Tests a command-line tool that encrypts and decrypts an H2 database stored in a folder. The
 * first test creates tables over JDBC, runs the tool's main, and then checks which credentials can
 * still open each database. The second test captures standard output and checks the message
 * printed for each rejected call.
 */
package in.zenvitor.nucleus.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptDatabaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opens a database under the temporary folder as user sa, runs one statement and closes the
     * connection; the name may carry settings after a semicolon.
     */
    private void run(String url, String password, String sql) throws SQLException {
        try (var conn = DriverManager.getConnection("jdbc:h2:" + folder.getRoot() + "/" + url, "sa", password)) {
            conn.createStatement().execute(sql);
        }
    }

    @Test
    public void encryptsAndDecrypts() throws Exception {
        run("app.v2", "pw", "CREATE TABLE t(id INT)");
        run("app", "pw", "CREATE TABLE s(id INT)");
        EncryptDatabase.main(new String[] {"encrypt", folder.getRoot().getPath(), "app", "key"});
        // With CIPHER=AES, H2 reads the password as the file key, a space, then the user password.
        run("app.v2;CIPHER=AES", "key pw", "SELECT * FROM t");
        assertThrows(SQLException.class, () -> run("app.v2", "pw", "SELECT * FROM t"));
        // The database named app opens unchanged, so the tool rewrote only app.v2.
        run("app", "pw", "SELECT * FROM s");
        EncryptDatabase.main(new String[] {"decrypt", folder.getRoot().getPath(), "app", "key"});
        run("app.v2", "pw", "SELECT * FROM t");
    }

    @Test
    public void refusesBadArguments() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured so each call's message can be checked in order; the finally block
        // restores the console.
        System.setOut(new PrintStream(printed, true));
        try {
            EncryptDatabase.main(new String[] {"shred", folder.getRoot().getPath(), "app", "key"});
            EncryptDatabase.main(new String[] {"encrypt", folder.newFile("f").getPath(), "app", "key"});
            // The folder is valid, but no database was created in this test, so app.v2.mv.db is
            // missing.
            EncryptDatabase.main(new String[] {"encrypt", folder.getRoot().getPath(), "app", "key"});
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\\R");
        assertTrue(lines[0].startsWith("Usage: EncryptDatabase"));
        assertTrue(lines[1].endsWith(" is not a valid directory."));
        assertTrue(lines[2].endsWith("app.v2.mv.db does not exist."));
    }
}
