package standin.server;

/** Thrown by a handler to answer with this status and {"status":false,"message":text}. */
public class HttpError extends RuntimeException {
    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
