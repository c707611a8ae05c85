package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The in-memory data: named tables of rows (ordered maps). Values compare by their text, so a request's
 * "3" finds the int 3. Every method locks the store; wrap read-modify-write steps in
 * {@code synchronized (store) { ... }}. Rows returned are the stored ones: changing them changes the store.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    public Store() {
        reset();
    }

    /** Empties every table and file, then loads the seed again. */
    public synchronized void reset() {
        tables.clear();
        lastIds.clear();
        Files.clear();
        Seed.fill(this);
    }

    /** A copy of the table's row list (empty for an unknown table). */
    public synchronized List<Map<String, Object>> table(String name) {
        return new ArrayList<>(rows(name));
    }

    /** Stores the row, giving it the next int "id" of this table when it has none; returns the stored row. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Object id = row.get("id");
        if (id == null) {
            id = lastIds.getOrDefault(table, 0) + 1;
        }
        if (id instanceof Integer) {
            lastIds.merge(table, (Integer) id, Math::max);
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("id", id);
        stored.putAll(row);
        stored.put("id", id);
        rows(table).add(stored);
        return stored;
    }

    /** The first row whose key has this value, or null. */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose key has this value. */
    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        return where(table, row -> same(row.get(key), value));
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Removes the rows whose key has this value; returns how many went. */
    public synchronized int delete(String table, String key, Object value) {
        return delete(table, row -> same(row.get(key), value));
    }

    public synchronized int delete(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = rows(table);
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    /** True when both values have the same text (null only equals null). */
    public static boolean same(Object a, Object b) {
        return a == null || b == null ? a == b : Objects.equals(String.valueOf(a), String.valueOf(b));
    }

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }
}
