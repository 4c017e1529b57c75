/*
 * The JVM creates INSTANCE once, when this class is first used, and its class-initialisation rules
 * make that thread-safe.
 */
package com.garsadex.inject;

/**
 * Holds the one InjectManager.
 */
final class InjectManagerHolder {
    static final InjectManager INSTANCE = new InjectManager();
}
