/*
 * Builds a values/public.xml so that resources keep the numeric ids recorded in earlier R.java
 * listings. main first reads every R.java or R.<digits>.java in args[0] and collects each int
 * field into pinned, grouped by inner class name and skipping styleable. It then walks the
 * resource directories from args[2] onward, gathering current resource names per type into defined
 * and every inline @+id name into ids. Finally it writes args[1]/values/public.xml with a public
 * entry only for names that exist now and also appear in pinned. New resources therefore get fresh
 * ids, and names no longer defined are left out.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构建时运行（aapt 之前）：读取首个提交的 R.java 片段，为资源目录中已定义的资源写出
 * values/public.xml，使这些资源保持原来的数字 id。
 * 参数：R 片段目录，输出目录，资源目录...
 */
public class PinIds {
    /**
     * Group 1 of a class header such as "public static final class drawable {" becomes the
     * resource type for the fields on the lines that follow.
     */
    private static final Pattern CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    /**
     * Captures the field name and its hex or decimal value. Array fields such as "int[] x = {...}"
     * never match, because "int" must be followed by a space and the value by a semicolon.
     */
    private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Matches any start tag that carries a name attribute. For example, <string name="app_name">
     * yields tag "string" and name "app_name".
     */
    private static final Pattern NAME = Pattern.compile("<(\\w[\\w-]*)[^>]*\\bname=\"([^\"]+)\"[^>]*>");
    /**
     * Ids declared inline with @+id/ can appear in any resource file, layouts included, so every
     * file is scanned for them.
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        // Maps type to (field name to id). If more than one R file defines the same field, the
        // value from the file read last wins.
        Map<String, Map<String, Long>> pinned = new LinkedHashMap<String, Map<String, Long>>();
        // args[0] must be an existing directory; listFiles returns null otherwise.
        for (File f : new File(args[0]).listFiles()) {
            // Accepts R.java and numbered copies such as R.2.java; every other file is ignored.
            if (!f.getName().matches("R(\\.\\d+)?\\.java")) {
                continue;
            }
            // type carries over from line to line until the next class header, so any field seen
            // before the first class header is skipped.
            String type = null;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) {
                    type = c.group(1);
                    continue;
                }
                Matcher m = FIELD.matcher(line);
                // styleable ints are attribute indices rather than resource ids, so they are never
                // pinned.
                if (type != null && !type.equals("styleable") && m.find()) {
                    String v = m.group(2);
                    // For example, "0x7f020001" parses to 2130837505, and a plain decimal value is
                    // parsed as it is.
                    long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                    if (!pinned.containsKey(type)) {
                        pinned.put(type, new TreeMap<String, Long>());
                    }
                    pinned.get(type).put(m.group(1), id);
                }
            }
        }
        // The sorted maps and sets give the output a stable order from one build to the next.
        Map<String, TreeSet<String>> defined = new TreeMap<String, TreeSet<String>>();
        TreeSet<String> ids = new TreeSet<String>();
        for (int i = 2; i < args.length; i++) {
            File[] dirs = new File(args[i]).listFiles();
            // A resource directory that cannot be listed is skipped, not treated as an error.
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                // Qualifiers are dropped, so "drawable-hdpi" becomes "drawable" and "values-zh"
                // becomes "values". The same name under several qualifiers then collapses into one
                // entry.
                String type = dir.getName().split("-")[0];
                for (File res : dir.listFiles()) {
                    String text = new String(Files.readAllBytes(res.toPath()), StandardCharsets.UTF_8);
                    Matcher id = NEW_ID.matcher(text);
                    while (id.find()) {
                        ids.add(id.group(1));
                    }
                    if (!type.equals("values")) {
                        // A file outside values is a single resource named by its file name, cut
                        // at the first dot: "icon.9.png" gives "icon".
                        add(defined, type, res.getName().replaceAll("\\..*$", ""));
                        continue;
                    }
                    Matcher m = NAME.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1);
                        // An <item> takes its type from its type attribute, so <item type="id"
                        // name="x"/> counts as an id. Items without a type, such as the entries
                        // inside a style, are skipped.
                        if (tag.equals("item")) {
                            Matcher t = Pattern.compile("type=\"(\\w+)\"").matcher(m.group());
                            if (!t.find()) {
                                continue;
                            }
                            tag = t.group(1);
                        } else if (tag.endsWith("-array")) {
                            // string-array, integer-array and any other "-array" tag all count as
                            // type "array".
                            tag = "array";
                        } else if (tag.equals("declare-styleable") || tag.equals("public")) {
                            // declare-styleable produces no resource id of its own, and existing
                            // public tags are declarations rather than resources, so neither is
                            // collected.
                            continue;
                        }
                        add(defined, tag, m.group(2));
                    }
                }
            }
        }
        for (String id : ids) {
            // Inline ids join any ids declared in values files under the "id" type, so they are
            // also checked against pinned below.
            add(defined, "id", id);
        }
        File out = new File(args[1], "values");
        out.mkdirs();
        PrintWriter w = new PrintWriter(new File(out, "public.xml"), "UTF-8");
        w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        w.println("<resources>");
        // Each inline id that existed before gets a plain id item declaration here. Its numeric id
        // comes from the public loop below, because "id" is also a key of defined.
        for (String id : ids) {
            if (pinned.containsKey("id") && pinned.get("id").containsKey(id)) {
                w.println("    <item type=\"id\" name=\"" + id + "\"/>");
            }
        }
        for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
            Map<String, Long> known = pinned.get(e.getKey());
            for (String name : e.getValue()) {
                // R field names replace dots with underscores, so a style "Theme.App" is looked up
                // as "Theme_App", while the XML keeps the dotted name.
                String field = name.replace('.', '_');
                if (known != null && known.containsKey(field)) {
                    // The id is written in lowercase hex without padding: 2130837505 becomes
                    // "0x7f020001".
                    w.println("    <public type=\"" + e.getKey() + "\" name=\"" + name + "\" id=\"0x"
                            + Long.toHexString(known.get(field)) + "\"/>");
                }
            }
        }
        w.println("</resources>");
        w.close();
    }

    /**
     * Creates the set for a type on first use; adding a duplicate name has no effect.
     */
    private static void add(Map<String, TreeSet<String>> map, String type, String name) {
        if (!map.containsKey(type)) {
            map.put(type, new TreeSet<String>());
        }
        map.get(type).add(name);
    }
}
