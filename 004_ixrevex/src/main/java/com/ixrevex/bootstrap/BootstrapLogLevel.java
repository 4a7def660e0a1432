package com.ixrevex.bootstrap;

/**
 * Request-independent log levels. Numbers grow with verbosity, so a level logs every message whose
 * level number is less than or equal to its own; OFF (0) logs nothing.
 */
public enum BootstrapLogLevel {
    OFF(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    TRACE(5);

    /**
     * Throws IllegalArgumentException for a number no level has.
     */
    public static BootstrapLogLevel valueOfV7(final int number) {
        for (final BootstrapLogLevel level : values()) {
            if (level.number == number) {
                return level;
            }
        }
        throw new IllegalArgumentException("unknown log level number " + number);
    }

    /**
     * Accepts a level name in any case ("warn") or a level number ("2"); anything else throws
     * IllegalArgumentException.
     */
    public static BootstrapLogLevel valueOfV7(final String level) {
        final String trimmedLevel = level.trim();
        for (final BootstrapLogLevel value : values()) {
            if (value.name().equalsIgnoreCase(trimmedLevel)) {
                return value;
            }
        }
        try {
            return valueOfV7(Integer.parseInt(trimmedLevel));
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("unknown log level " + level);
        }
    }

    BootstrapLogLevel(final int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    private final int number;
}
