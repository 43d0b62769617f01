package com.meltario.reservauto;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * The application that the manifest names: installs the app info and the asset crypt.
 */
public final class MeltarioApplication extends TiApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		appInfo = new MeltarioAppInfo(this);
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
	}
}
