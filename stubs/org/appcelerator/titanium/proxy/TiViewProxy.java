// Stand-in for the runtime's TiViewProxy: the Java side of a script's view, here the map's.
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxy;

public class TiViewProxy extends KrollProxy {
}
