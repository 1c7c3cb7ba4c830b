/*
 * Stand-in for Cling 2.1.1's Android service, which no registry serves (jUPnP, shaded in
 * stubs/cling, has none): runs the UPnP service while bound and hands it out through its binder.
 * Its network router runs only while the phone is on Wi-Fi.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;
import org.fourthline.cling.transport.RouterException;
import org.fourthline.cling.transport.RouterImpl;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpService upnpService;

    protected Binder binder = new UpnpBinder();

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Router router = upnpService.getRouter();
                if (isOnWifi()) {
                    router.enable();
                } else {
                    router.disable();
                }
            } catch (RouterException e) {
                Log.e("AndroidUpnpServiceImpl", "router: " + e);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The runtime check of the plain configuration refuses Android, so it is skipped.
        upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(false) {
        }) {
            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
                // Cling's own service returns an AndroidRouter here, which tracks connectivity by
                // itself. This stub uses a plain RouterImpl gated on isOnWifi and leaves the
                // switching to networkReceiver.
                return new RouterImpl(getConfiguration(), protocolFactory) {
                    @Override
                    public boolean enable() throws RouterException {
                        return isOnWifi() && super.enable();
                    }
                };
            }
        };
        upnpService.startup();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean isOnWifi() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        upnpService.shutdown();
        super.onDestroy();
    }

    protected class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }

        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }
    }
}
