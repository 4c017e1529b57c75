/* Stand-in (office app, see service.OfficeService): pictures in the text's flow; a text document opened here has none. */
package cn.norvavio.moffice.service.doc;

import android.os.RemoteException;

public class InlineShapes {
    public long getCount() throws RemoteException {
        return 0;
    }
}
