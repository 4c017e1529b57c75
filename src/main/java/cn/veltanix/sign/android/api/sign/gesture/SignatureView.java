/*
 * Keeps pan and zoom as separate state, the zoom in a matrix and the pan in a two-element array,
 * so changing one never touches the other.
 */
package cn.veltanix.sign.android.api.sign.gesture;

import android.graphics.Matrix;

/**
 * The transform ZoomView pans and zooms: a display matrix (the zoom) and a translation (the pan).
 */
public class SignatureView {
    private final Matrix displayMatrix = new Matrix();
    private final float[] translate = new float[2];

    public Matrix getDisplayMatrix() {
        // Returns the live matrix, so a caller's edits change this view's zoom; setMatrix copies
        // its argument instead.
        return displayMatrix;
    }

    public Matrix getInverseMatrix() {
        // A singular matrix, such as a zoom of 0, cannot be inverted; invert then leaves the new
        // Matrix as the identity.
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        return inverse;
    }

    public void setMatrix(Matrix matrix) {
        displayMatrix.set(matrix);
    }

    /** The translation, into out[0] and out[1]. */
    public void getTranslate(float[] out) {
        // out needs at least two elements; a shorter array throws ArrayIndexOutOfBoundsException.
        out[0] = translate[0];
        out[1] = translate[1];
    }

    public float getTranslateX() {
        return translate[0];
    }

    public float getTranslateY() {
        return translate[1];
    }

    public void setTranslate(float x, float y) {
        translate[0] = x;
        translate[1] = y;
    }
}
