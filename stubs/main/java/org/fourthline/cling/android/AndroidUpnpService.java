/*
 * Stand-in for Cling 2.1.1's Android part, which no registry serves (jUPnP, shaded in stubs/cling,
 * has none): the binder interface of AndroidUpnpServiceImpl, with the members the app calls.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Cling's own interface also declares get(), for the UpnpService, and getConfiguration(), and this
 * stub has neither.
 */
public interface AndroidUpnpService {

    ControlPoint getControlPoint();

    Registry getRegistry();
}
