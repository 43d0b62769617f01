/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo interface;
 * every getter returns a hard-coded literal, so no state is read or shared and calls may come in
 * any order.
 */
package com.meltario.reservauto;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class MeltarioAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	public MeltarioAppInfo(TiApplication app)
	{
	}
	@Override
	public String getBuildType()
	{ 
		return "";
	}
	@Override
	public String getCopyright()
	{ 
		return "Exemple Auto inc."; 
	}
	@Override
	public String getDeployType()
	{ 
		return "production"; 
	}
	@Override
	public String getDescription()
	{ 
		return ""; 
	}
	@Override
	public String getGUID()
	{ 
		return "YOUR_APP_GUID"; 
	}
	@Override
	public String getIcon()
	{ 
		return "@mipmap/ic_launcher.png"; 
	}
	@Override
	public String getId()
	{ 
		return "com.meltario.reservauto"; 
	}
	@Override
	public String getName()
	{ 
		return "Autopartage"; 
	}
	@Override
	public String getPublisher()
	{ 
		return "Exemple Auto inc."; 
	}
	@Override
	public String getUrl()
	{ 
		return "https://www.autopartage.example"; 
	}
	@Override
	public String getVersion()
	{ 
		// Same text as BuildConfig.VERSION_NAME, but nothing links the two, so a version change
		// must edit both.
		return "1.218.0"; 
	}
	@Override
	public boolean isFullscreen()
	{ 
		return false; 
	}
	@Override
	public boolean isAnalyticsEnabled()
	{ 
		// Returning false reports analytics as disabled to the runtime.
		return false; 
	}
}
