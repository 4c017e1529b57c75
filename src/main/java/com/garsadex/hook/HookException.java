/*
 * A checked exception carrying only a message.
 */
package com.garsadex.hook;

/**
 * A system service could not be hooked.
 */
public class HookException extends Exception {
    public HookException(String message) {
        super(message);
    }
}
