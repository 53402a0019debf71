package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Build;

import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalScannerAPIException;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// utility class for loading classes from DEX/APK files through DexClassLoader instances
public class DexLoaderUtil
{
    /**
     * Loads from dexFilename the class named after cLibInterfaceClass minus its last character,
     * stores that Class in destLibInterfaceClass.value, and returns a proxy implementing it,
     * backed by a ProxyHandler built from that name and interfaceImpl. Throws
     * ClassNotFoundException when the file lacks that class.
     */
    public static Object createProxy(Context context, String dexFilename, Class cLibInterfaceClass, Object interfaceImpl, ObjectHolder destLibInterfaceClass) throws ClassNotFoundException
    {
        // proxy needs to be used when communicating between interfaces across class loaders

        // use the registered loader, or create a new one
        DexClassLoader classLoader = CDadosCarregados.classLoaders.get(dexFilename);
        // A loader built here is not stored in classLoaders, so each call without a prior
        // registerLoader builds a new loader and extracts native libs again.
        if (classLoader == null)
        {
            // get a directory where it is permitted to create/extract files
            File codeCacheDir = null;
            // From API 26 DexClassLoader ignores its optimized directory, so null is passed;
            // extractNativeLibs then picks its own directory.
            if (Build.VERSION.SDK_INT >= 26) ; // directory no longer needed for API levels 26 and greater
            else if (Build.VERSION.SDK_INT < 21) codeCacheDir = context.getCacheDir();
            else codeCacheDir = context.getCodeCacheDir();

            // extract native libs...
            String libSearchPath = extractNativeLibs(context, dexFilename, codeCacheDir);

            // create class loader
            classLoader = new DexClassLoader(dexFilename, (codeCacheDir == null ? null : codeCacheDir.getAbsolutePath()), libSearchPath, context.getClassLoader());
        }

        // load the class named like the given interface class without its last character
        String simpleClassName = cLibInterfaceClass.getName();
        // A name of 10 characters keeps its first 9.
        simpleClassName = CUtil.leftSubstring(simpleClassName, simpleClassName.length() - 1);
        destLibInterfaceClass.value = classLoader.loadClass(simpleClassName);

        // create a proxy instance implementing the loaded class
        Object interfaceImplProxy = Proxy.newProxyInstance(((Class)destLibInterfaceClass.value).getClassLoader(),
                new Class[]{(Class)destLibInterfaceClass.value},
                new ProxyHandler(simpleClassName, interfaceImpl));

        return interfaceImplProxy;
    }

    /**
     * Requires an accessible no-argument constructor on className; loader handling matches
     * createProxy.
     */
    static Object loadAndInstantiate(Context context, String dexFilename, String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // use the registered loader, or create a new one
        DexClassLoader classLoader = CDadosCarregados.classLoaders.get(dexFilename);
        if (classLoader == null)
        {
            // get a directory where it is permitted to create/extract files
            File codeCacheDir = null;
            if (Build.VERSION.SDK_INT >= 26) ; // directory no longer needed for API levels 26 and greater
            else if (Build.VERSION.SDK_INT < 21) codeCacheDir = context.getCacheDir();
            else codeCacheDir = context.getCodeCacheDir();

            // extract native libs...
            String libSearchPath = extractNativeLibs(context, dexFilename, codeCacheDir);

            // create class loader
            classLoader = new DexClassLoader(dexFilename, (codeCacheDir == null ? null : codeCacheDir.getAbsolutePath()), libSearchPath, context.getClassLoader());
        }

        // instantiate "className" class
        Object newObj = classLoader.loadClass(className).newInstance();

        return newObj;
    }

    /**
     * Extracts the native libraries for Build.CPU_ABI from the zip at dexFilename into a folder
     * under codeCacheDir and returns those folders joined with File.pathSeparator. Returns null
     * when nothing was extracted or any step throws.
     */
    static String extractNativeLibs(Context context, String dexFilename, File codeCacheDir)
    {
        // if function fails, returns null and does not throw exception
        ZipInputStream zip = null;

        // Callers on API 26 and later pass null, but extraction still needs a directory.
        if (codeCacheDir == null)
        {
            if (Build.VERSION.SDK_INT < 21) codeCacheDir = context.getCacheDir();
            else codeCacheDir = context.getCodeCacheDir();
        }

        try
        {
            zip = new ZipInputStream(new FileInputStream(dexFilename));

            int slashPos = dexFilename.lastIndexOf('/');
            // With no '/' in the path, the whole filename names the extraction folder.
            String extractionDirName = (slashPos >= 0 ? CUtil.rightSubstring(dexFilename, slashPos + 1) : dexFilename);
            String extractionPath = CUtil.withTrailingSeparator(codeCacheDir.getAbsolutePath(), false) + extractionDirName;
            File extractionDir = new File(extractionPath);

            // extract native libs

            ArrayList<String> extractionDirs = new ArrayList<>(); // directories holding the extracted libs
            boolean nativeLibExtracted = false;

            ZipEntry entry = zip.getNextEntry();
            byte extractedData[] = new byte[1024];

            while (entry != null)
            {
                // make sure we aren't extracting and loading outside of the main extraction directory
                String nextDirPath = CUtil.withTrailingSeparator(extractionPath, false) + entry.getName();
                File canonicalNextDirPath = new File(nextDirPath);
                String nextDirPathName = canonicalNextDirPath.getCanonicalPath();
                // Canonical paths resolve "..", so an entry such as "lib/../../x.so" that would
                // land outside the extraction folder is skipped.
                if (nextDirPathName.startsWith(extractionDir.getCanonicalPath()))
                {
                    // extract new entry
                    if (entry.getName().startsWith("lib/") && entry.getName().contains(Build.CPU_ABI))
                    {
                        int slashPos2 = entry.getName().lastIndexOf('/');

                        // Directory part of the entry: for "lib/arm64-v8a/libx.so" the last slash
                        // is at 13, giving "lib/arm64-v8a".
                        File newDir = new File(CUtil.withTrailingSeparator(extractionPath, false) + CUtil.leftSubstring(entry.getName(), slashPos2));
                        newDir.mkdirs();
                        // Keeps each lib folder only once in the returned search path.
                        boolean exists = false;  // check if lib dir is already in the list
                        for (String s : extractionDirs)
                        {
                            if (s.equals(newDir.getAbsolutePath()))
                            {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists)
                        {
                            extractionDirs.add(newDir.getAbsolutePath());
                        }

                        String fileOutput = CUtil.withTrailingSeparator(extractionPath, false) + entry.getName();

                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileOutput));
                        int bytesRead;
                        // zip.read returns only the current entry's data and gives -1 at its end.
                        // Existing files are overwritten.
                        while ((bytesRead = zip.read(extractedData)) > 0)
                        {
                            out.write(extractedData, 0, bytesRead);
                        }
                        out.flush();
                        out.close();

                        nativeLibExtracted = true;
                    }
                }
                // get next entry
                entry = zip.getNextEntry();
            }

            // Only a successful extraction yields a search path; otherwise the loader gets none.
            if (nativeLibExtracted)
            {
                String libPathList = "";

                for (String s2 : extractionDirs)
                {
                    if (!libPathList.equals("")) libPathList += File.pathSeparator;
                    libPathList += s2;
                }

                // This flag makes unregisterLoader keep the loader for this file.
                CDadosCarregados.loadedFlags.put(dexFilename, true);
                return libPathList;
            }

            zip.close();
        }
        catch (Exception errObj)
        {
        }

        return null;
    }

    /**
     * Creates and stores one loader per dexFilename; later calls reuse it. Except for the one file
     * name tested below (case ignored), the new loader is spliced in as the parent of the app's
     * class loader, so with parent-first delegation the app's own loader finds classes from the
     * file. Unlike the other methods, the code cache directory is passed on every API level.
     */
    static void registerLoader(Context context, String dexFilename)
    {
        DexClassLoader classLoader = CDadosCarregados.classLoaders.get(dexFilename);
        if (classLoader == null)
        {
            // get a directory where it is permitted to create/extract files
            File codeCacheDir = null;
            if (Build.VERSION.SDK_INT < 21) codeCacheDir = context.getCacheDir();
            else codeCacheDir = context.getCodeCacheDir();

            // extract native libs...
            String libSearchPath = extractNativeLibs(context, dexFilename, codeCacheDir);
            ClassLoader parentLoader = context.getClassLoader();

            if (dexFilename.toLowerCase().endsWith("/zebrahudinterface.apk"))
                classLoader = new DexClassLoader(dexFilename, (codeCacheDir == null ? null : codeCacheDir.getAbsolutePath()), libSearchPath, parentLoader);
            else
            {
                // The new loader takes over the app loader's previous parent, keeping the chain
                // above it intact: app loader, new loader, old parent.
                ParentOverrideClassLoader icLoader = new ParentOverrideClassLoader(dexFilename, (codeCacheDir == null ? null : codeCacheDir.getAbsolutePath()), libSearchPath, parentLoader.getParent(), parentLoader);
                classLoader = icLoader;

                // insert the new loader as the parent of the app's class loader
                try
                {
                    // ClassLoader.parent is a private field, so it is set by reflection.
                    Field parentField = ClassLoader.class.getDeclaredField("parent");
                    if (parentField != null)
                    {
                        parentField.setAccessible(true);
                        parentField.set(parentLoader, icLoader);
                    }
                }
                catch (Exception ignored)
                {
                    // the loader is still registered, just not inserted into the hierarchy
                }
            }

            // Stored even when splicing failed, so later lookups still find it.
            CDadosCarregados.classLoaders.put(dexFilename, classLoader);
        }
    }

    /**
     * Loads className through the registered or a new loader and invokes a public static method on
     * it. The lookup tries paramClassesHC first, then paramClassesPrimitives if given. Errors
     * thrown by the target arrive wrapped in InvocationTargetException.
     */
    static Object invokeStatic(Context context, String dexFilename, String className, String method, Object args[],
                                      Class[] paramClassesHC, Class[] paramClassesPrimitives)
            throws Exception
    {
        // use the registered loader, or create a new one
        DexClassLoader classLoader = CDadosCarregados.classLoaders.get(dexFilename);
        if (classLoader == null)
        {
            // get a directory where it is permitted to create/extract files
            File codeCacheDir = null;
            if (Build.VERSION.SDK_INT >= 26) ; // directory no longer needed for API levels 26 and greater
            else if (Build.VERSION.SDK_INT < 21) codeCacheDir = context.getCacheDir();
            else codeCacheDir = context.getCodeCacheDir();

            // extract native libs...
            String libSearchPath = extractNativeLibs(context, dexFilename, codeCacheDir);

            // create class loader
            classLoader = new DexClassLoader(dexFilename, (codeCacheDir == null ? null : codeCacheDir.getAbsolutePath()), libSearchPath, context.getClassLoader());
        }

        // now get the class object, and invoke the method...

        // load "className" class
        Class destLibInterfaceClass = classLoader.loadClass(className);

        // retrieve the method
        Method ctMethod;
        try
        {
            ctMethod = destLibInterfaceClass.getMethod(method, paramClassesHC);
        }
        catch (Exception errObj)
        {
            // may need to be using primitive Java classes
            if (paramClassesPrimitives == null)
                throw errObj;
            try
            {
                ctMethod = destLibInterfaceClass.getMethod(method, paramClassesPrimitives);
            }
            catch (Exception errObj2)
            {
                // Rethrows the first lookup error, so the message refers to the paramClassesHC
                // signature.
                throw errObj;
            }
        }

        // Checked after lookup because getMethod also returns instance methods.
        if (!Modifier.isStatic(ctMethod.getModifiers())) throw new Exception("Can only invoke static methods!");

        // invoke the method (passing "null" as "this" object since the method is static)
        return ctMethod.invoke(null, args);
    }

    /**
     * Invokes a public method, inherited ones included, on obj with the same two-step signature
     * lookup as invokeStatic. A null obj throws NullPointerException.
     */
    static Object invokeMethod(Object obj, String method, Object args[],
                               Class[] paramClassesHC, Class[] paramClassesPrimitives)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Class destLibInterfaceClass = obj.getClass();

        // retrieve the method
        Method ctMethod;
        try
        {
            ctMethod = destLibInterfaceClass.getMethod(method, paramClassesHC);
        }
        catch (Exception errObj)
        {
            // may be using primitive java classes
            if (paramClassesPrimitives == null)
                throw errObj;
            try
            {
                ctMethod = destLibInterfaceClass.getMethod(method, paramClassesPrimitives);
            }
            catch (Exception errObj2)
            {
                throw errObj;
            }
        }

        // invoke the method (passing "obj" as "this" object since the method is instance-level)
        try
        {
            return ctMethod.invoke(obj, args);
        }
        catch (InvocationTargetException e)
        {
            // a plug-in's own error goes to the caller's catch block for it, not wrapped
            if (e.getCause() instanceof KExternalRfidAPIException) throw (KExternalRfidAPIException) e.getCause();
            if (e.getCause() instanceof KExternalScannerAPIException) throw (KExternalScannerAPIException) e.getCause();
            // Any other cause stays wrapped in InvocationTargetException.
            throw e;
        }
    }

    /**
     * Undoes registerLoader: splices the loader out of the app's loader chain and drops it from
     * classLoaders. Files whose native libs were extracted keep their loader registered.
     */
    static void unregisterLoader(Context context, String dexFilename)
    {
        Boolean native_libs_extracted = CDadosCarregados.loadedFlags.get(dexFilename);

        if (native_libs_extracted != null && native_libs_extracted) return;

        DexClassLoader classLoader = CDadosCarregados.classLoaders.get(dexFilename);
        if (classLoader != null)
        {
            if (!dexFilename.toLowerCase().endsWith("/zebrahudinterface.apk"))
            {
                try
                {
                    // find the loader whose parent is our loader
                    ClassLoader parentLoader = context.getClassLoader();
                    ClassLoader curr = parentLoader;
                    // Walks up from the app loader until it finds the link whose parent is the
                    // registered loader.
                    while (curr != null)
                    {
                        ClassLoader childLoader = curr.getParent();
                        if (childLoader == classLoader)
                        {
                            // remove our loader from the hierarchy
                            Field parentField = ClassLoader.class.getDeclaredField("parent");
                            if (parentField != null)
                            {
                                parentField.setAccessible(true);
                                // Bypasses the removed loader by pointing its child at the
                                // loader's own parent.
                                parentField.set(curr, classLoader.getParent());
                            }
                            break;
                        }

                        curr = childLoader;
                    }
                }
                catch (Exception errObj)
                {
                    // ignore; the loader is unregistered anyway
                }
            }

            CDadosCarregados.classLoaders.remove(dexFilename);
        }
        // Only asks for a collection; runs even when no loader was registered.
        System.gc();
    }
}
