package com.garsadex.ssl.vpn.common;

/**
 * The configuration the A-Work host gives an injected app.
 */
public interface IWorkConfig {
}
