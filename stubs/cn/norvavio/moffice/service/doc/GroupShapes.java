/* Stand-in (office app, see service.OfficeService): the shapes of a group. */
package cn.norvavio.moffice.service.doc;

import android.os.RemoteException;

import java.util.List;

public class GroupShapes {
    private final List<Shape> items;

    GroupShapes(List<Shape> items) {
        this.items = items;
    }

    public long getCount() throws RemoteException {
        return items.size();
    }

    /** One-based, as the office app counts. */
    public Shape item(int index) throws RemoteException {
        return items.get(index - 1);
    }
}
