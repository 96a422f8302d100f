package util;

/** Starts a StringBuilder with the given text. */
public class StringUtils {
    /**
     * A null start throws NullPointerException from the StringBuilder constructor.
     */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return builder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return builder(start);
    }
}
