/*
 * Computes a page's shown aspect ratio from the codec's size and rotation, and its bounds in the
 * view: stacked under all earlier pages, as wide as the model's view width times zoom.
 */
package com.almetix.iapppdf.core;

import android.graphics.RectF;

import com.almetix.iapppdf.core.codec.CodecPageInfo;
import com.almetix.iapppdf.core.models.DocumentModel;

/** A page as the viewer lays it out: pages stand one under another, each as wide as the view times the zoom. */
public class Page {
    public final PageIndex index;
    private final DocumentModel model;
    private final CodecPageInfo info;

    public Page(DocumentModel model, int index, CodecPageInfo info) {
        this.model = model;
        this.index = new PageIndex(index);
        this.info = info;
    }

    /** Height over width, as the page is shown (rotation applied). */
    public float getAspectRatio() {
        // Odd quarter turns (90, 270) swap the sides: 612 by 792 turned 90 gives 0.77 rather than
        // 1.29.
        boolean turned = info.rotation / 90 % 2 != 0;
        return turned ? (float) info.width / info.height : (float) info.height / info.width;
    }

    /** Where the page stands in the view at a zoom. */
    public RectF getBounds(float zoom) {
        float width = model.getViewWidth() * zoom;
        float top = 0;
        for (int i = 0; i < index.docIndex; i++) {
            // Earlier pages' heights are summed on every call, so the cost grows with the index:
            // view 1000 at zoom 2 with pages of ratio 1.5 puts page 2's top at 6000.
            top += width * model.getPageObject(i).getAspectRatio();
        }
        return new RectF(0, top, width, top + width * getAspectRatio());
    }
}
