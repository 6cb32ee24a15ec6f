/*
 * Checks four command-line arguments, finds an H2 database file and passes it to H2's
 * ChangeFileEncryption to encrypt or decrypt with AES; any failed check prints a message and
 * returns.
 */
package in.zenvitor.nucleus.tools;

import java.io.File;
import java.util.ArrayList;

import org.h2.tools.ChangeFileEncryption;

public class EncryptDatabase {
    /**
     * Encrypt or Decrypt an h2 database with AES.
     */
    public static void main(String[] args) {
        if (args.length != 4) {
            System.out.println("Usage: EncryptDatabase <encrypt|decrypt> database_dir database password");
            return;
        }

        if (!args[0].equals("encrypt") && !args[0].equals("decrypt")) {
            System.out.println("Usage: EncryptDatabase <encrypt|decrypt> database_dir database password");
            return;
        }

        File databaseDir = new File(args[1]);
        if (!databaseDir.isDirectory()) {
            System.out.println(args[1] + " is not a valid directory.");
            return;
        }

        // Looks for the name plus ".v2.mv.db", e.g. "app" in "data" means data/app.v2.mv.db.
        File database = new File(databaseDir, args[2] + ".v2.mv.db");
        if (!database.exists()) {
            System.out.println(database.getAbsolutePath() + " does not exist.");
            return;
        }

        ArrayList<String> newargs = new ArrayList<String>();
        newargs.add("-dir");
        newargs.add(args[1]);
        newargs.add("-db");
        // Passed without the ".mv.db" suffix that the existence check added.
        newargs.add(args[2] + ".v2");
        newargs.add("-cipher");
        newargs.add("AES");
        // The mode becomes the flag and the password follows it, e.g. "decrypt" gives "-decrypt"
        // then args[3].
        newargs.add("-" + args[0]);
        newargs.add(args[3]);

        try {
            ChangeFileEncryption.main(newargs.toArray(new String[0]));
            // Adding "ed" to the mode gives "encrypted" or "decrypted"; if the call throws, this
            // line is skipped and only the stack trace prints.
            System.out.println("Database " + args[0] + "ed successfully.");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
