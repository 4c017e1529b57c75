/*
 * Tests whether text is null, empty or only whitespace; "  " counts as empty.
 */
package gov.rentedex.uc.common;

/**
 * String helpers of the UC client.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
