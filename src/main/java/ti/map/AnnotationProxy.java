package ti.map;

import org.appcelerator.kroll.KrollProxy;

/**
 * A map annotation's proxy; an info window is made for one.
 */
public class AnnotationProxy extends KrollProxy {
}
