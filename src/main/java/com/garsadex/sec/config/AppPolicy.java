package com.garsadex.sec.config;

/**
 * The EMM policy for this app.
 */
public class AppPolicy {
    /** Whether the secure-area files are to be switched off. */
    public boolean disableDomainFile;
}
