package standin.server;

/** A reply body sent as it is, with its content type (files, HTML, PDF). */
public class Raw {
    public final String contentType;
    public final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
