// Stands in for a library's static flag that R8 left as a read in an ActivityResult callback; only read, never acted on.
package flags;

public final class Flags {
    public static int value;

    private Flags() {
    }
}
