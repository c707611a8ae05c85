package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A decoded request. Keys are kept as sent: repeated keys and "name[]" keys hold several values
 * (ask for "degree[]" to get the degree list).
 */
public class Req {
    private final String method;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final Map<String, List<String>> parts = new LinkedHashMap<>();
    private final List<Upload> files = new ArrayList<>();

    Req(String method, String path, Map<String, String> pathParams, String rawQuery,
        Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.headers = headers;
        this.body = body;
        decodeUrlEncoded(rawQuery, query);
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            decodeUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(headerParam(type, "boundary"));
        }
    }

    public String method() {
        return method;
    }

    /** The path without leading or trailing slash and without the query string. */
    public String path() {
        return path;
    }

    /** A {name} segment of the route pattern. */
    public String path(String name) {
        return pathParams.get(name);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] body() {
        return body;
    }

    public Map<String, List<String>> query() {
        return Collections.unmodifiableMap(query);
    }

    /** Fields of a url-encoded body. */
    public Map<String, List<String>> form() {
        return Collections.unmodifiableMap(form);
    }

    /** Text parts of a multipart body. */
    public Map<String, List<String>> parts() {
        return Collections.unmodifiableMap(parts);
    }

    /** First value of a form field, else multipart text part, else query parameter; null when absent. */
    public String param(String name) {
        List<String> values = params(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /** All values of the first source (form, multipart, query) that has the key; empty when absent. */
    public List<String> params(String name) {
        for (Map<String, List<String>> source : Arrays.asList(form, parts, query)) {
            if (source.containsKey(name)) {
                return Collections.unmodifiableList(source.get(name));
            }
        }
        return Collections.emptyList();
    }

    /** Every key with its first value; form wins over multipart, multipart over query. */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map<String, List<String>> source : Arrays.asList(query, parts, form)) {
            for (Map.Entry<String, List<String>> e : source.entrySet()) {
                all.put(e.getKey(), e.getValue().get(0));
            }
        }
        return all;
    }

    public List<Upload> files() {
        return Collections.unmodifiableList(files);
    }

    /** The first file part with this name, or null. */
    public Upload file(String name) {
        for (Upload upload : files) {
            if (upload.name.equals(name)) {
                return upload;
            }
        }
        return null;
    }

    /** The value of a parameter that must be present and not blank; otherwise 400 "name is required". */
    public String require(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new HttpError(400, name + " is required");
        }
        return value;
    }

    private static void decodeUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(into, urlDecode(key), urlDecode(value));
        }
    }

    static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}, unquoted. */
    private static String headerParam(String header, String name) {
        for (String piece : splitOutsideQuotes(header)) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = piece.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static List<String> splitOutsideQuotes(String header) {
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (char c : header.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                pieces.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        pieces.add(current.toString());
        return pieces;
    }

    private void parseMultipart(String boundary) {
        if (boundary == null) {
            throw new HttpError(400, "multipart boundary is missing");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start = skipLineEnd(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private void readPart(int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int contentStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = end;
            contentStart = end;
        }
        String name = null;
        String filename = null;
        String contentType = null;
        String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : headerText.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                name = headerParam(value, "name");
                filename = headerParam(value, "filename");
            } else if (key.equalsIgnoreCase("Content-Type")) {
                contentType = value;
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, end));
        if (filename != null) {
            files.add(new Upload(name, filename,
                    contentType == null ? "application/octet-stream" : contentType, content));
        } else {
            add(parts, name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
