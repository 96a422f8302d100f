// Stands in for Firebase Remote Config's FirebaseRemoteConfigValueImpl (com.google.firebase:firebase-config is not served).
package com.google.firebase.remoteconfig.internal;

import app.remoteconfig.ConfigValue;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValueImpl implements ConfigValue {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final String value;
    private final int source;

    public FirebaseRemoteConfigValueImpl(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String asString() {
        return source == VALUE_SOURCE_STATIC ? "" : value;
    }

    @Override
    public boolean asBoolean() {
        if (source == VALUE_SOURCE_STATIC) {
            return false;
        }
        String v = value.trim();
        if (TRUE_REGEX.matcher(v).matches()) {
            return true;
        }
        if (FALSE_REGEX.matcher(v).matches()) {
            return false;
        }
        throw new IllegalArgumentException(String.format("[Value: %s] cannot be interpreted as a %s.", v, "boolean"));
    }

    @Override
    public double asDouble() {
        if (source == VALUE_SOURCE_STATIC) {
            return 0D;
        }
        String v = value.trim();
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", v, "double"), e);
        }
    }

    @Override
    public long asLong() {
        if (source == VALUE_SOURCE_STATIC) {
            return 0L;
        }
        String v = value.trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", v, "long"), e);
        }
    }

    /**
     * The real Remote Config value has no asInt; this parses like asLong, within int range.
     */
    @Override
    public int asInt() {
        if (source == VALUE_SOURCE_STATIC) {
            return 0;
        }
        String v = value.trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", v, "int"), e);
        }
    }
}
