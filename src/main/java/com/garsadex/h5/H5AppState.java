/*
 * Maps the host's integer codes to states and back.
 */
package com.garsadex.h5;

/**
 * A web app's state at the host.
 */
public enum H5AppState {
    UNKONWN(0), INSTALLED(1), UNINSTALLED(2);

    private final int value;

    H5AppState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static H5AppState fromValue(int value) {
        for (H5AppState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Any code not listed, such as 7, maps to UNKONWN instead of throwing.
        return UNKONWN;
    }
}
