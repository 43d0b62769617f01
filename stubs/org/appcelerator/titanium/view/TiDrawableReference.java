// Stand-in for the runtime's TiDrawableReference: an image read from a URL.
package org.appcelerator.titanium.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.appcelerator.kroll.KrollProxy;

public class TiDrawableReference {
    private final String url;

    private TiDrawableReference(String url) {
        this.url = url;
    }

    public static TiDrawableReference fromUrl(KrollProxy proxy, String url) {
        return new TiDrawableReference(url);
    }

    /** Null when the URL can't be opened or holds no image. */
    public Bitmap getBitmap() {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
