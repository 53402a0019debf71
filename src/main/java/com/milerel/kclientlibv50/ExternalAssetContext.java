/*
 * Wraps a context so that assets, resources and the theme come from a separate APK file instead of
 * the host package. The constructor builds all three once, and the overrides return them.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class ExternalAssetContext extends ContextWrapper 
{
	AssetManager assets = null;
	Resources resources = null;
	Resources.Theme theme = null;

	ExternalAssetContext(Context context, String apkFilename)
	{
		super(context);

		try 
		{
			AssetManager manager = AssetManager.class.newInstance();
			// addAssetPath is reached by reflection, and any failure aborts construction with
			// IllegalStateException.
			manager.getClass().getMethod("addAssetPath", String.class).invoke(manager, apkFilename);
			assets = manager;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new IllegalStateException("Unable to add asset path: " + apkFilename, e);
		}

		Resources baseRes = context.getResources();
		// Display metrics and configuration come from the base context, so values resolve as they
		// would for the host.
		resources = new Resources(assets, baseRes.getDisplayMetrics(), baseRes.getConfiguration());

		theme = resources.newTheme();
		theme.setTo(context.getTheme());
	}

	@Override
	public AssetManager getAssets() 
	{
		return assets;
	}

	@Override
	public Resources getResources() 
	{
		return resources;
	}

	@Override
	public Resources.Theme getTheme() 
	{
		return theme;
	}
}
