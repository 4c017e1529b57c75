/*
 * Holds the manager it is built with and nothing else.
 */
package com.garsadex.ssl.safeapp;

/**
 * What the storage-manager hook would ask the file crypto; see ServiceHooker.
 */
final class StorageHookCallback {
    private final CryptoFilesManager manager;

    StorageHookCallback(CryptoFilesManager manager) {
        this.manager = manager;
    }
}
