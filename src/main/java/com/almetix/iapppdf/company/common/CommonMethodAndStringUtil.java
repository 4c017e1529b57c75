/*
 * Static helpers: a pair of inverse date-text conversions, an in-place byte overwrite of a file,
 * and an MD5 wrapper over Md5Utility. The date conversions keep digits only, so a time-zone suffix
 * on a PDF date is dropped.
 */
package com.almetix.iapppdf.company.common;

import gov.rentedex.cmp.plugins.file.ui.Md5Utility;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Date texts between the viewer's form and PDF's, writing into a saved file, and MD5. */
public class CommonMethodAndStringUtil {

    /** "D:20240102030405..." (a PDF date) as "2024-01-02 03:04:05"; other text as it is. */
    public static String formatDateTime(String pdfDate) {
        // Null gives an empty string rather than throwing.
        if (pdfDate == null) {
            return "";
        }
        String digits = pdfDate.startsWith("D:") ? pdfDate.substring(2) : pdfDate;
        // Fewer than 14 leading digits, for example "D:2024", returns the input unchanged, prefix
        // included.
        if (digits.length() < 14 || !digits.substring(0, 14).matches("\\d{14}")) {
            return pdfDate;
        }
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8) + " "
                + digits.substring(8, 10) + ":" + digits.substring(10, 12) + ":" + digits.substring(12, 14);
    }

    /** "2024-01-02 03:04:05" as the PDF date "D:20240102030405". */
    public static String formatDateTimeToPDF(String dateTime) {
        // Strips every non-digit, so null or text without digits gives just "D:".
        return "D:" + (dateTime == null ? "" : dateTime.replaceAll("[^0-9]", ""));
    }

    /** Writes sign into file at offset. */
    public static void replace(String file, String sign, int offset) {
        // Mode rw opens the file without truncating it, so only the bytes from offset onward are
        // overwritten; writing past the end grows the file.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(offset);
            // ISO-8859-1 maps each char to one byte, so sign's length equals the number of bytes
            // replaced.
            out.write(sign.getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            // Failures are only printed, and callers get no signal.
            e.printStackTrace();
        }
    }

    public static class MD5EncodeUtil {
        /** Hex MD5 of text's UTF-8 bytes. */
        public static String md5String(String text) {
            return Md5Utility.getStringMD5(text);
        }
    }
}
