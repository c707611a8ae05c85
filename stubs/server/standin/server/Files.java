package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** In-memory files, served by GET at their path on every host and port. */
public final class Files {
    /** The host the stand-in puts into absolute file URLs (every host name reaches the same server). */
    public static final String BASE = "http://staging.clinicapp.example/";
    /** Where user pictures live; users.profile_pic holds the file name below it. */
    public static final String USERS_DIR = "assets/uploads/users/";

    private static final Map<String, Raw> FILES = new HashMap<>();

    private Files() {
    }

    /** Stores a file at a path such as "assets/uploads/users/abc.png" (a leading slash is ignored). */
    public static synchronized void put(String path, String contentType, byte[] bytes) {
        FILES.put(strip(path), new Raw(contentType, bytes));
    }

    /** The stored file at this path, or null. */
    public static synchronized Raw get(String path) {
        return FILES.get(strip(path));
    }

    /** Forgets every file (Store.reset then seeds the pictures again). */
    public static synchronized void clear() {
        FILES.clear();
    }

    /** The absolute http URL of a stored path. */
    public static String url(String path) {
        return BASE + strip(path);
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** A small valid PNG of one solid colour (0xRRGGBB). */
    public static byte[] png(int rgb) {
        int size = 32;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    deflate.write(0); // filter type "none"
                    for (int x = 0; x < size; x++) {
                        deflate.write(rgb >> 16);
                        deflate.write(rgb >> 8);
                        deflate.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(size);
            ihdr.writeInt(size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
