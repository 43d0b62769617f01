// Stand-in for the runtime's KrollAssetHelper: the app's assets, read through the installed crypt.
package org.appcelerator.kroll.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.appcelerator.titanium.TiApplication;

public final class KrollAssetHelper {
    public interface AssetCrypt {
        String readAsset(String path);

        InputStream openAsset(String path);

        Collection<String> getAssetPaths();
    }

    private static AssetCrypt assetCrypt;

    private KrollAssetHelper() {
    }

    public static void setAssetCrypt(AssetCrypt crypt) {
        assetCrypt = crypt;
    }

    /**
     * With no crypt set this throws, while Titanium's helper then reads the file from the app's
     * assets.
     */
    public static String readAsset(String path) {
        return assetCrypt.readAsset(path);
    }

    public static InputStream openAsset(String path) {
        return assetCrypt.openAsset(path);
    }

    public static Collection<String> getAssetPaths() {
        return assetCrypt.getAssetPaths();
    }

    public static AssetManager getAssetManager() {
        return TiApplication.getInstance().getAssets();
    }

    public static ByteArrayOutputStream readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out;
    }
}
