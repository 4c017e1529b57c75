/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garsadex.workconfig;

class PlaceholderConfig {
}
