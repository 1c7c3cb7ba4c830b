/*
 * The phone's part under Robolectric (the host): Android starts AndroidUpnpServiceImpl when the
 * app binds it, Robolectric does not, so its real binder is registered for bindService before
 * BaseApplication binds it. Set for every run in robolectric.properties.
 */
package com.selritia.yeb.client.application;

import android.content.ComponentName;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PhoneApplication extends BaseApplication {

    @Override
    public void onCreate() {
        AndroidUpnpServiceImpl service = Robolectric.setupService(AndroidUpnpServiceImpl.class);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, AndroidUpnpServiceImpl.class), service.onBind(null));
        super.onCreate();
    }
}
