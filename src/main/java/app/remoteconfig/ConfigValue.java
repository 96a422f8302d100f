/*
 * Read-only view of one config value, converted on request to a boolean, an int, a long, a double
 * or a string.
 */
package app.remoteconfig;

public interface ConfigValue {
    boolean asBoolean();

    double asDouble();

    String asString();

    int asInt();

    long asLong();
}
