/*
 * Opens PDF documents from a path or a byte buffer as MuPdfDocument with FORMAT_PDF, and
 * recognizes PDF paths by their extension.
 */
package com.almetix.iapppdf.droids.mupdf.codec;

import com.almetix.iapppdf.core.codec.CodecDocument;
import com.almetix.iapppdf.emdev.utils.LengthUtils;

import java.util.Arrays;
import java.util.List;

public class PdfContext extends MuPdfContext
{
    /**
     * Holds the most recently opened document; each openDocument call replaces it.
     */
    private MuPdfDocument document;
    public static List<String> extensions = Arrays.asList("pdf");
    public static List<String> mimeTypes = Arrays.asList("application/pdf");

    @Override
    public CodecDocument openDocument(String fileName, String pwd)
    {
        document = new MuPdfDocument(this, MuPdfDocument.FORMAT_PDF, fileName, pwd);
        return document;
    }

    @Override
    public CodecDocument openDocument(byte[] buffer, String pwd) {
        document = new MuPdfDocument(this, MuPdfDocument.FORMAT_PDF, buffer, pwd);
        return document;
    }

    public static boolean isPDFDocument(String filePath)
    {
        boolean isPDFDocument = false;
        if (!LengthUtils.isEmpty(filePath))
        {
            // Lowercasing makes the match case-insensitive, so "Report.PDF" matches while
            // "notes.pdf.txt" or a bare "pdf" without a dot does not.
            String lowerCasePath = filePath.toLowerCase();
            for(String extension : extensions)
            {
                if(lowerCasePath.endsWith("." + extension))
                {
                    isPDFDocument = true;
                    break;
                }
            }
        }
        return isPDFDocument;
    }
}
