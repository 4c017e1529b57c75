/*
 * Binds the office app to this demo: each bind gets a new event listener made for this service,
 * through which the app reaches the shared OfficeService.
 */
package cn.norvavio.moffice.demo.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.norvavio.moffice.service.OfficeService;

import com.almetix.iappoffice.IAppOffice;

/** The service the office app binds: it gets the app's event listener, which reaches IAppOffice. */
public class MOfficeClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The listener is given this service, which is its route to getOfficeService.
        return new OfficeEventListenerImpl(this);
    }

    public OfficeService getOfficeService() {
        return IAppOffice.getOfficeService();
    }
}
