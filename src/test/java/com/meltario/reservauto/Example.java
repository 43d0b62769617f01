package com.meltario.reservauto;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The project started as the runtime would: Robolectric boots the app from the manifest, and this
 * class plays the runtime's part. Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ITiAppInfo info = TiApplication.getInstance().getAppInfo();
        System.out.println("App: " + info.getName() + ", id " + info.getId() + ", version " + info.getVersion()
            + ", by " + info.getPublisher() + ", " + info.getUrl());
        System.out.println("Scripts listed: " + KrollAssetHelper.getAssetPaths().size());
        for (String path : new String[] {"Resources/app.js", "Resources/Globals.js", "Resources/ti.main.js"}) {
            System.out.println(path + ": " + String.valueOf(KrollAssetHelper.readAsset(path)).trim());
        }
    }
}
