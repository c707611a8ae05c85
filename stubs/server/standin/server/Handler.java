package standin.server;

/** One route's work: returns the reply (written as JSON, or a {@link Raw} body) or throws {@link HttpError}. */
@FunctionalInterface
public interface Handler {
    Object handle(Req req) throws Exception;
}
