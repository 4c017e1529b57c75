/* Stand-in (office app, see service.OfficeService): one shape, with its text frame, line, fill and visibility. */
package cn.norvavio.moffice.service.doc;

import android.os.RemoteException;

/**
 * None of these methods throws its declared RemoteException in this stub, while the office app's
 * real shapes answer over binder calls, which throw it once that app's process is gone.
 */
public class Shape {
    final MsoShapeType type;
    String alternativeText = "";
    String picture;
    GroupShapes groupItems;
    private boolean visible = true;
    private final TextFrame textFrame = new TextFrame();
    private final ShapeFormat line = new ShapeFormat();
    private final ShapeFormat fill = new ShapeFormat();

    Shape(MsoShapeType type) {
        this.type = type;
    }

    public MsoShapeType getType() throws RemoteException {
        return type;
    }

    public String getAlternativeText() throws RemoteException {
        return alternativeText;
    }

    public TextFrame getTextFrame() throws RemoteException {
        return textFrame;
    }

    public ShapeFormat getLine() throws RemoteException {
        return line;
    }

    public ShapeFormat getFill() throws RemoteException {
        return fill;
    }

    public void setVisible(MsoTriState state) throws RemoteException {
        visible = state == MsoTriState.msoTrue;
    }

    public boolean isVisible() {
        return visible;
    }

    public GroupShapes getGroupItems() throws RemoteException {
        return groupItems;
    }

    /** The picture file a picture shape shows. */
    public String getPicture() {
        return picture;
    }

    public static class TextFrame {
        private final Document.Range range = new Document.Range("");

        public boolean isHasText() throws RemoteException {
            return !range.getText().isEmpty();
        }

        public Document.Range getTextRange() throws RemoteException {
            return range;
        }
    }

    public static class ShapeFormat {
        private boolean visible = true;

        public void setVisible(MsoTriState state) throws RemoteException {
            visible = state == MsoTriState.msoTrue;
        }
    }
}
