// Stand-in for the runtime's TiRHelper: finds an Android resource id, such as "drawable.star_on", in android.R.
package org.appcelerator.titanium.util;

public final class TiRHelper {
    public static class ResourceNotFoundException extends Exception {
        public ResourceNotFoundException(String path) {
            super(path);
        }
    }

    private TiRHelper() {
    }

    public static int getAndroidResource(String path) throws ResourceNotFoundException {
        int dot = path.indexOf('.');
        try {
            return Class.forName("android.R$" + path.substring(0, dot)).getField(path.substring(dot + 1)).getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ResourceNotFoundException(path);
        }
    }
}
