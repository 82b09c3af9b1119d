// Stand-in for the runtime library's service helper. The app only creates it; the library's
// foreground-notification work is not used by this app.
package anywheresoftware.b4a.objects;

import android.app.Service;

public class ServiceHelper {
    final Service service;

    public static void init() {
    }

    public ServiceHelper(Service service) {
        this.service = service;
    }
}
