// Stand-in for the runtime's KrollDict: a script's dictionary as Java sees it.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object> {
}
