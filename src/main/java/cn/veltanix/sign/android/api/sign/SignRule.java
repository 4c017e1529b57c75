/*
 * Describes where a signature goes, as keyword, coordinate or server rule objects attached to the
 * matching field. The nested rules extend SignRule, so each also carries the three rule fields of
 * its own, left null. The @Expose fields serialize under their names exactly as spelled, such as
 * KW and XOffset.
 */
package cn.veltanix.sign.android.api.sign;

import cn.veltanix.sign.android.api.display.DisplayResources;

import com.google.gson.annotations.Expose;

/**
 * Where a signature goes in the document: after a keyword (KWRule), at coordinates (XYZRule), or
 * as the server's configuration says (SeverConfigRule).
 */
public class SignRule {
    /**
     * A rule can hold more than one kind at once; each setter fills only its own field and leaves
     * the others as they are.
     */
    @Expose private KWRule KWRule;
    @Expose private XYZRule XYZRule;
    @Expose private SeverConfigRule ServerConfigRule;

    /** The signature placed relative to a keyword on the document's pages. */
    public static class KWRule extends SignRule {
        @Expose private final String KW;
        @Expose private final int XOffset;
        @Expose private final int YOffset;
        @Expose private final int KWIndex;
        /**
         * Not final, unlike the other keyword fields, because the size is filled in later through
         * setKWImageIfExists.
         */
        @Expose private int ImageWidth;
        @Expose private int ImageHeight;

        /**
         * The keyword, offsets and index are fixed when the rule is built; only the image size can
         * change afterwards.
         */
        public KWRule(String keyword, int xOffset, int yOffset, int kwIndex) {
            KW = keyword;
            XOffset = xOffset;
            YOffset = yOffset;
            KWIndex = kwIndex;
        }
    }

    /** The signature placed at coordinates on a page. */
    public static class XYZRule extends SignRule {
        @Expose private final int Page;
        @Expose private final float Left;
        @Expose private final float Top;

        public XYZRule(int page, float left, float top) {
            Page = page;
            Left = left;
            Top = top;
        }
    }

    /** The signature placed as the server configures it, by the rule's number. */
    public static class SeverConfigRule extends SignRule {
        @Expose private final String ServerRule;

        public SeverConfigRule(String serverRule) {
            ServerRule = serverRule;
        }
    }

    public void setKWRule(KWRule rule) {
        KWRule = rule;
    }

    public void setXYZRule(XYZRule rule) {
        XYZRule = rule;
    }

    public void setServerConfigRule(SeverConfigRule rule) {
        ServerConfigRule = rule;
    }

    /** A keyword rule takes the size of the signature image placed after the keyword. */
    public void setKWImageIfExists(DisplayResources resources, int imageWidth, int imageHeight) {
        // The size is applied only when a keyword rule is already set, so setKWRule must come
        // first; without it the call does nothing and the size is dropped.
        if (KWRule != null) {
            KWRule.ImageWidth = imageWidth;
            KWRule.ImageHeight = imageHeight;
        }
    }
}
