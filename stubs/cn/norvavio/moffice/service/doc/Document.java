/*
 * Stand-in (office app, see service.OfficeService): an opened document, its text (content), the
 * shapes added to it, the selection (the shapes just added, until they are grouped), its revision
 * mode and its pen (ink shapes). Saving hands the text to the client's listener; closing tells the listener.
 */
package cn.norvavio.moffice.service.doc;

import android.os.RemoteException;

import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.Variant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Document {
    private final OfficeService office;
    private final OfficeEventListener listener;
    private final String path;
    private final boolean readOnly;
    private final String userName;
    private final Range content;
    private final Shapes shapes = new Shapes(this);
    private final Selection selection = new Selection();
    final List<Shape> selected = new ArrayList<>();
    private String accepted;
    private boolean trackRevisions;
    private boolean inkMode;

    public Document(OfficeService office, OfficeEventListener listener, String path, String text, boolean readOnly,
            String userName, boolean trackRevisions) {
        this.office = office;
        this.listener = listener;
        this.path = path;
        this.readOnly = readOnly;
        this.userName = userName == null ? "" : userName;
        this.content = new Range(text);
        this.accepted = text;
        this.trackRevisions = trackRevisions;
    }

    public Range getContent() throws RemoteException {
        return content;
    }

    public Shapes getShapes() throws RemoteException {
        return shapes;
    }

    public InlineShapes getInlineShapes() throws RemoteException {
        return new InlineShapes();
    }

    public Selection getSelection() throws RemoteException {
        return selection;
    }

    public Application getApplication() throws RemoteException {
        return new Application();
    }

    /** Saves through the client unless opened read-only or the client refuses saving; true when saved. */
    public boolean save() throws RemoteException {
        return !readOnly && listener.isActionAllowed(userName, ActionType.AT_SAVE) && saveAs(path);
    }

    public boolean saveAs(String target) throws RemoteException {
        byte[] bytes = content.getText().getBytes(StandardCharsets.UTF_8);
        return listener.onSaveFile(new OfficeInputStream(bytes), target) == 0;
    }

    public void close() throws RemoteException {
        listener.onCloseFile();
        office.closed(this);
    }

    public void setTrackRevisions(boolean on) throws RemoteException {
        if (on && !trackRevisions) {
            accepted = content.getText();
        }
        trackRevisions = on;
    }

    public boolean isTrackRevisions() {
        return trackRevisions;
    }

    public void acceptAllRevisions() throws RemoteException {
        accepted = content.getText();
    }

    public void denyAllRevisions() throws RemoteException {
        if (trackRevisions) {
            content.setText(accepted);
        }
    }

    public void setInkMode(boolean on) throws RemoteException {
        inkMode = on;
    }

    public boolean isInkMode() {
        return inkMode;
    }

    /** The user draws a stroke: it stays as an ink shape when the pen is on. */
    public void addInk() {
        if (inkMode) {
            shapes.items.add(new Shape(MsoShapeType.msoInk));
        }
    }

    /** Removes all ink and puts the pen away. */
    public void clearInk() throws RemoteException {
        for (int i = shapes.items.size() - 1; i >= 0; i--) {
            if (shapes.items.get(i).type == MsoShapeType.msoInk) {
                shapes.items.remove(i);
            }
        }
        inkMode = false;
    }

    public static class Range {
        private String text;

        public Range(String text) {
            this.text = text;
        }

        public String getText() throws RemoteException {
            return text;
        }

        public void setText(String text) throws RemoteException {
            this.text = text;
        }
    }

    public class Selection {
        /** The cursor stays at the top left of the first page. */
        public Variant getInformation(WdInformation information) throws RemoteException {
            // Every kind of information asked for gets the same 0f here, while the office app's
            // object model answers according to the item asked, such as a page number or a
            // position.
            return new Variant(0f);
        }

        public Range getRange() throws RemoteException {
            return content;
        }

        public ShapeRange getShapeRange() throws RemoteException {
            return new ShapeRange();
        }
    }

    public class ShapeRange {
        /** Replaces the selected shapes with one group of them, which becomes the selection. */
        public void group() throws RemoteException {
            Shape group = new Shape(MsoShapeType.msoGroup);
            group.groupItems = new GroupShapes(new ArrayList<>(selected));
            shapes.items.removeAll(selected);
            shapes.items.add(group);
            selected.clear();
            selected.add(group);
        }

        public void setAlternativeText(String text) throws RemoteException {
            for (Shape shape : selected) {
                shape.alternativeText = text;
            }
        }
    }

    public class Application {
        public Selection getSelection() throws RemoteException {
            return selection;
        }
    }
}
