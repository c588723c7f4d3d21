/*
 * Converts a properties file into the menu binary. Every key=value pair is loaded, and lines the
 * reader could not split back apart are rejected. Each remaining line is then written, keys in
 * sorted order, as one modified-UTF-8 string of lowercase hex pairs. The first argument is the
 * input path and the second the output path.
 */
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Writes the menu configuration in the player's .bin form (read by DiscMenuConfig.loadMenuBinary):
 * one DataOutputStream.writeUTF record per key=value line, the line written as hex digit pairs.
 * Usage: java config/MenuBin.java config/menu.properties config/menu_eng.bin
 */
public class MenuBin {
    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.ISO_8859_1)) {
            p.load(in);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
            // The TreeSet sorts the keys, so the same properties always give a byte-identical file
            // whatever order Properties keeps internally.
            for (String key : new TreeSet<>(p.stringPropertyNames())) {
                String line = key + "=" + p.getProperty(key);
                // the reader splits on '=' and keeps two pieces, and decodes each pair as one char
                if (line.indexOf('=') != line.lastIndexOf('=') || !line.chars().allMatch(c -> c < 256))
                    throw new IllegalArgumentException("not representable in the .bin: " + line);
                StringBuilder hex = new StringBuilder();
                // After the check above every char is below 256, so %02x always gives exactly two
                // digits; for example "a=b" becomes "613d62".
                for (char c : line.toCharArray())
                    hex.append(String.format("%02x", (int) c));
                // writeUTF prefixes a two-byte length and throws UTFDataFormatException past 65535
                // encoded bytes; the hex is ASCII, so a line longer than 32767 chars fails here.
                out.writeUTF(hex.toString());
            }
        }
    }
}
