package com.samsung.android.artstudio.model;

/**
 * The enumeration for the modes of Samsung Kids Studio.
 */
public enum Mode {
    /** Represents the kind of mode which is invalid */
    INVALID_MODE(-1),
    /** Represents the Drawing mode */
    DRAWING_MODE(0),
    /** Represents the Sticker mode */
    STICKER_MODE(1),
    /** Represents the Gallery mode */
    GALLERY_MODE(2),
    /** Represents the Animated Sticker mode */
    ANIMATED_STICKER_MODE(3);

    /** The int value of this mode */
    private final int mValue;

    /**
     * Int values are distinct, so a lookup by value matches at most one constant. -1 belongs to
     * INVALID_MODE.
     */
    Mode(final int value) {
        this.mValue = value;
    }

    /**
     * @return the value of this mode
     */
    public int intValue() {
        return this.mValue;
    }

    /**
     * Obtains the mode type from the int value
     * @param value  the int value of a mode
     * @return the mode type or {@link #INVALID_MODE} if not found
     */
    public static Mode getModeFromIntValue(final int value) {
        // values() returns a fresh array on each call. A value with no match maps to INVALID_MODE,
        // so callers never get null.
        for (final Mode mode : values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }

        return INVALID_MODE;
    }

    /**
     * Obtains the mode type from the string's expression of a mode
     * @param stringValue  the string's expression of a mode
     * @return the mode type or {@link #INVALID_MODE} if not found
     */
    public static Mode getModeFromStringValue(final String stringValue) {
        for (final Mode mode : values()) {
            // Matches the constant name exactly, e.g. "DRAWING_MODE". A name in a different case
            // or null input yields INVALID_MODE.
            if (mode.toString().equals(stringValue)) {
                return mode;
            }
        }

        return INVALID_MODE;
    }

    /**
     * @return true for {@link #STICKER_MODE} or {@link #ANIMATED_STICKER_MODE}; false otherwise
     */
    public boolean isSticker() {
        return this == STICKER_MODE || this == ANIMATED_STICKER_MODE;
    }
}
