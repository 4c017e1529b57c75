/*
 * hookStorageManager never returns normally; it always throws HookException, so callers only ever
 * reach their catch path.
 */
package com.garsadex.hook;

/**
 * Hooks of system services. Replacing a system service's binder is done by the EMM host's injection,
 * which this app is not built with: hooking is refused.
 */
public class ServiceHooker {

    public static void hookStorageManager(Object callback) throws HookException {
        throw new HookException("storage manager cannot be hooked without the EMM injection");
    }
}
