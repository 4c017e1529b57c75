/* Stand-in (office app, see service.OfficeService): a document's floating shapes; an added shape joins the selection. */
package cn.norvavio.moffice.service.doc;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class Shapes {
    private final Document document;
    final List<Shape> items = new ArrayList<>();

    Shapes(Document document) {
        this.document = document;
    }

    public long getCount() throws RemoteException {
        return items.size();
    }

    /** One-based, as the office app counts. */
    public Shape item(int index) throws RemoteException {
        return items.get(index - 1);
    }

    /**
     * Both adders keep only the shape's type and, for pictures, the file name. Orientation,
     * position, size, anchor, linking, z-order and wrap are ignored here, though the office app
     * applies them to the new shape.
     */
    public Shape addTextbox2(MsoTextOrientation orientation, int left, int top, int width, int height,
            Document.Range anchor) throws RemoteException {
        return add(new Shape(MsoShapeType.msoTextBox));
    }

    public Shape addPicture(String fileName, boolean linkToFile, boolean saveWithDocument, int left, int top,
            int width, int height, int zOrder, WrapType wrap) throws RemoteException {
        Shape picture = new Shape(MsoShapeType.msoPicture);
        picture.picture = fileName;
        return add(picture);
    }

    private Shape add(Shape shape) {
        for (Shape selected : document.selected) {
            if (selected.type == MsoShapeType.msoGroup) {
                document.selected.clear();
                break;
            }
        }
        items.add(shape);
        document.selected.add(shape);
        return shape;
    }
}
