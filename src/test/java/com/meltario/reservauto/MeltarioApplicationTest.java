/*
 * Checks that Robolectric, starting the app from the manifest, makes MeltarioApplication the
 * TiApplication instance with MeltarioAppInfo and an asset crypt installed. It also checks that
 * scripts come back decrypted through KrollAssetHelper, both as strings and as streams, and that
 * reads which cannot succeed give null rather than throw.
 */
package com.meltario.reservauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as Android starts it from the manifest, and its scripts read through the installed crypt.
 * The ".bin" files under src/test/assets hold scripts of the tests' own.
 */
@RunWith(RobolectricTestRunner.class)
public class MeltarioApplicationTest {
    /**
     * Must match the decrypted ".bin" content exactly, trailing newline included, since
     * assertEquals compares whole strings.
     */
    static final String APP_JS = "Ti.API.info(\"app.js: the first script\");\n";
    static final String GLOBALS_JS = "var Globals = { city: \"Montréal\" };\n";

    @Test
    public void startInstallsAppInfoAndCrypt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeltarioApplication);
        // Proves the singleton is the very object Robolectric created, so
        // MeltarioApplication.onCreate ran on it.
        assertSame(RuntimeEnvironment.getApplication(), TiApplication.getInstance());
        assertTrue(TiApplication.getInstance().getAppInfo() instanceof MeltarioAppInfo);
        assertEquals(APP_JS, KrollAssetHelper.readAsset("Resources/app.js"));
    }

    @Test
    public void appInfoAnswersTheAppsMetadata() {
        ITiAppInfo info = TiApplication.getInstance().getAppInfo();
        assertEquals("Autopartage", info.getName());
        // Id and version are compared with BuildConfig, so the test follows whatever the build
        // sets instead of fixed strings.
        assertEquals(BuildConfig.APPLICATION_ID, info.getId());
        assertEquals(BuildConfig.VERSION_NAME, info.getVersion());
        assertEquals("Exemple Auto inc.", info.getPublisher());
        assertEquals("Exemple Auto inc.", info.getCopyright());
        assertEquals("https://www.autopartage.example", info.getUrl());
        assertEquals("production", info.getDeployType());
        assertFalse(info.isFullscreen());
        assertFalse(info.isAnalyticsEnabled());
    }

    @Test
    public void readAssetDecryptsListedScripts() {
        assertEquals(APP_JS, KrollAssetHelper.readAsset("Resources/app.js"));
        assertEquals(GLOBALS_JS, KrollAssetHelper.readAsset("Resources/Globals.js"));
    }

    @Test
    public void readAssetGivesNullWhenItCannot() {
        // Shipped in the assets, but not listed.
        assertNull(KrollAssetHelper.readAsset("Resources/app.js.bin"));
        // Listed, with no ".bin".
        assertNull(KrollAssetHelper.readAsset("Resources/ti.main.js"));
        // Listed, with a ".bin" encrypted under another key.
        assertNull(KrollAssetHelper.readAsset("Resources/alloy/CFG.js"));
    }

    @Test
    public void openAssetStreamsTheDecryptedScript() throws Exception {
        // Decoded as UTF-8 because GLOBALS_JS contains a non-ASCII letter; try-with-resources
        // closes the stream even when the assertion fails.
        try (InputStream in = KrollAssetHelper.openAsset("Resources/Globals.js")) {
            assertEquals(GLOBALS_JS, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An unlisted path gives null from openAsset, not an exception.
        assertNull(KrollAssetHelper.openAsset("Resources/unknown.js"));
    }

    @Test
    public void assetPathsAreTheListedScripts() {
        Collection<String> paths = KrollAssetHelper.getAssetPaths();
        // The exact count pins the listing: adding or dropping a listed script makes this fail.
        assertEquals(466, paths.size());
        assertTrue(paths.contains("Resources/app.js"));
        assertTrue(paths.contains("Resources/_app_props_.json"));
        // assertSame shows that repeated calls hand back one collection rather than a new one each
        // time.
        assertSame(paths, KrollAssetHelper.getAssetPaths());
    }
}
