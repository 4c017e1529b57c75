/* Stand-in for SuperToasts (com.github.johnpersano.supertoasts.library): a styled toast, shown here through Android's Toast with a custom view. */
package com.github.johnpersano.supertoasts.library;

/** The look a toast starts from; the toast's own setters refine it. */
public class Style {
}
