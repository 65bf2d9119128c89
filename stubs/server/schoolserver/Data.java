// The replacement server's state: the tables of school.txt, held in memory. A table starts with a
// line "[name]", then a line of column names and one line per row, fields split by "|".
package schoolserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Data {

    private final Map<String, List<Map<String, String>>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String[]> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static Data load(Path file) throws IOException {
        Data d = new Data();
        String table = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                table = line.substring(1, line.indexOf(']')).trim();
                d.tables.put(table, new ArrayList<>());
                d.columns.remove(table);
            } else if (!d.columns.containsKey(table)) {
                d.columns.put(table, line.split("\\|", -1));
            } else {
                String[] names = d.columns.get(table);
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) row.put(names[i].trim(), i < values.length ? values[i].trim() : "");
                d.tables.get(table).add(row);
            }
        }
        return d;
    }

    /** The rows of a table, in file order (empty when the table is absent). */
    public List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows whose column equals the value, without regard to case. */
    public List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            if (value != null && value.trim().equalsIgnoreCase(r.getOrDefault(column, ""))) out.add(r);
        }
        return out;
    }

    /** The first row whose column equals the value, or null. */
    public Map<String, String> one(String table, String column, String value) {
        List<Map<String, String>> rs = where(table, column, value);
        return rs.isEmpty() ? null : rs.get(0);
    }

    /** Adds a row from name, value, name, value, ... and returns it. */
    public Map<String, String> add(String table, String... kv) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        rows(table).add(row);
        return row;
    }

    /** One more than the largest number in the column. */
    public String nextId(String table, String column) {
        int max = 0;
        for (Map<String, String> r : rows(table)) {
            try {
                max = Math.max(max, Integer.parseInt(r.getOrDefault(column, "0")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }
}
