package com.milerel.kclientlibv50;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

/**
 * Tries fallbackLoader first, with its parent temporarily swapped to this loader's parent, then
 * falls back to normal dex loading.
 */
@SuppressWarnings("rawtypes")
class ParentOverrideClassLoader extends DexClassLoader
	{
	ClassLoader fallbackLoader = null;
	
	public ParentOverrideClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, ClassLoader fallbackLoader)
		{
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
		this.fallbackLoader = fallbackLoader;
		}

	@Override
	public Class<?> loadClass(String className) throws ClassNotFoundException
		{
		try
			{
			// Temporarily give the fallback loader this loader's parent as its parent
			Field parentField = ClassLoader.class.getDeclaredField("parent");
			if (parentField != null)
				{
				parentField.setAccessible(true);
				Class result = null;
				// Locking fallbackLoader keeps two lookups through this method from interleaving
				// the swap and the restore.
				synchronized (fallbackLoader)
					{
					parentField.set(fallbackLoader, this.getParent());

					try {result = fallbackLoader.loadClass(className);}
					catch (Exception ex) {}	// do nothing 
					finally
						{
						// Restore this loader as the fallback loader's parent
						parentField.set(fallbackLoader, this);
						}
					}

				if (result != null)
					return result;
				}
			}
		catch (Exception ex)
			{
			}

		// Try normal approach when other didn't find the class
		return super.loadClass(className);
		}
	}
