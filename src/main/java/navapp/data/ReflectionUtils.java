/*
 * Static reflection helpers behind the proxy-based data objects. They classify classes against
 * references loaded by name during class initialization (data, info, collection, list, JSONObject)
 * and classify method names by prefix as getters, attribute getters or setters. They also build
 * and fill list collections, guard the uid and api_level keys of a JSONObject, and compare two
 * data proxies field by field. The comparison walks the public getters of the proxy class and
 * invokes each one reflectively, recursing into nested data objects and JSONObjects; attribute
 * getters compare the stored attribute maps directly. All class references are static final and
 * resolved once, so a DataException from loadClass during initialization makes the whole class
 * unusable.
 */
package navapp.data;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import navapp.errors.DataException;
import navapp.logging.Logger;

public class ReflectionUtils {

    /**
     * Resolved once when the class initializes. isDataClass and isInfoClass test assignability
     * against these references, so a proxy class generated for an interface extending them also
     * matches.
     */
    private static final Class<?> dataClassRef = loadClass("com.tomtom.navapp.internals.Data");
    private static final Class<?> infoClassRef = loadClass("com.tomtom.navapp.Info");
    private static final Class<?> collectionClassRef;
    private static final Class<?> listClassRef;
    private static final Class<?> arrayListClassRef;
    private static final Class<?> jsonObjectClassRef;

    static {
        // These loads only resolve the named classes early and discard the result; a name that
        // cannot be found aborts class initialization with the DataException thrown by loadClass.
        loadClass("com.tomtom.navapp.internals.DataObjectInvocationHandler");
        loadClass("com.tomtom.navapp.internals.Callback");

        loadClass("java.lang.Exception");
        loadClass("java.lang.RuntimeException");

        loadClass("com.tomtom.navui.api.NavAppInternalException");

        // Used by isCollectionClass and newCollection; newCollection always instantiates the
        // ArrayList reference, whatever List type was requested.
        collectionClassRef = loadClass("java.util.Collection");
        listClassRef = loadClass("java.util.List");
        arrayListClassRef = loadClass("java.util.ArrayList");

        jsonObjectClassRef = loadClass("org.json.JSONObject");
        loadClass("org.json.JSONArray");
    }

    /**
     * Maps primitive type names to their classes. isPrimitiveName checks the keys, and loadClass
     * falls back to it because Class.forName cannot resolve names such as "int". Both "bool" and
     * "boolean" map to boolean.class, and "void" counts as a primitive name here too.
     */
    private static final java.util.Map<String, Class<?>> primitiveTypes = new HashMap<String, Class<?>>();

    private static final java.util.List<Class<?>> boxedTypes = new java.util.ArrayList<Class<?>>();

    static {
        primitiveTypes.put("int", int.class);
        primitiveTypes.put("float", float.class);
        primitiveTypes.put("long", long.class);
        primitiveTypes.put("double", double.class);
        primitiveTypes.put("bool", boolean.class);
        primitiveTypes.put("byte", byte.class);
        primitiveTypes.put("short", short.class);
        primitiveTypes.put("char", char.class);
        primitiveTypes.put("void", void.class);
        primitiveTypes.put("boolean", boolean.class);

        boxedTypes.add(Integer.class);
        boxedTypes.add(Float.class);
        boxedTypes.add(Long.class);
        boxedTypes.add(Double.class);
        boxedTypes.add(Boolean.class);
        boxedTypes.add(Byte.class);
        boxedTypes.add(Short.class);
        boxedTypes.add(Character.class);
        boxedTypes.add(Void.class);
    }

    /**
     * Gates only the verbose trace lines in the comparison methods; failure messages need just
     * Logger.debugEnabled.
     */
    public static boolean debugLogging = false;

    // -----------------------------------------------------------------------------
    static boolean addToCollection(Object collObj, Object value) {
        if (!isCollectionClass(collObj.getClass())) {
            throw new DataException("addObjectToCollection - NOT a collection [" + collObj.getClass().getName() + "]");
        }

        @SuppressWarnings("unchecked")
        Collection<Object> o = (Collection<Object>) collObj;
        return o.add(value);
    }

    /**
     * A uid can be set only once and never to zero, because optInt reports a missing key as 0 and
     * 0 therefore means no uid. Example: on a fresh object, setUid(obj, 42) stores 42; a later
     * setUid(obj, 7) finds 42 and throws, and setUid(obj, 0) always throws.
     */
    static void setUid(JSONObject object, final int uid) {
        if (uid == 0) {
            throw new DataException("Trying to remove UID from DataObject");
        }

        if (object.optInt("uid") != 0) {
            throw new DataException("DataObject already contains a UID");
        } else {
            try {
                object.put("uid", uid);
            } catch (JSONException e) {
                throw new DataException("JSONException when trying to add UID", e);
            }
        }
    }

    // -----------------------------------------------------------------------------
    private static boolean compareAttributeGetters(KeyHelper obj1, KeyHelper obj2, Method method, String methodName) {

        if (debugLogging && Logger.debugEnabled) {
            Logger.debug("ReflectionUtils", ">> compareTwoAttributeGetterMethods methodName["+methodName+"]");
        }

        if (!isAttributeGetter(obj1.getClass(), methodName)) {
            if (Logger.debugEnabled) {
                Logger.debug("ReflectionUtils", "compareTwoAttributeGetterMethods fail arg 1 ["+obj1+"] is not a AttributeGetter object");
            }
            return false;
        }

        if (!isAttributeGetter(obj2.getClass(), methodName)) {
            if (Logger.debugEnabled) {
                Logger.debug("ReflectionUtils", "compareTwoAttributeGetterMethods fail arg 2 ["+obj2+"] is not a AttributeGetter object");
            }
            return false;
        }

        Class<?>[] params = method.getParameterTypes();
        if (debugLogging && Logger.debugEnabled) {
            Logger.debug("ReflectionUtils", "   > params["+params.length+"]");
        }

        if (params.length == 1) { // Attribute key is given
            InvocationHandler invHandler1 = Proxy.getInvocationHandler(obj1);
            InvocationHandler invHandler2 = Proxy.getInvocationHandler(obj2);
            JSONObject obj1Object = ((DataObjectInvocationHandler) invHandler1).getJsonObject().optJSONObject(methodName);
            JSONObject obj2Object = ((DataObjectInvocationHandler) invHandler2).getJsonObject().optJSONObject(methodName);
            return compareJsonObjects(obj1Object, obj2Object);
        }

        return true;
    }

    // -----------------------------------------------------------------------------
    public static boolean compareDataObjects(KeyHelper obj1, KeyHelper obj2) {

        if (debugLogging && Logger.debugEnabled) {
            Logger.debug("ReflectionUtils", ">> compareTwoDataObjects obj1["+obj1+"] obj2["+obj2+"]");
        }

        if (obj1 == null || obj2 == null) {
            if (obj1 != obj2) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail obj1["+obj1+"] obj2["+obj2+"]");
                }
                return false;
            }
        } else {
            if (!isDataClass(obj1.getClass())) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail arg 1 ["+obj1+"] is not a Data object");
                }
                return false;
            }

            if (!isDataClass(obj2.getClass())) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail arg 2 ["+obj2+"] is not a Data object");
                }
                return false;
            }

            if (!obj1.getClass().equals(obj2.getClass())) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail Data objects are not the same class");
                }
                return false;
            }

            // Proxies of the same class expose the same methods, so this count check can only fail
            // when the classes differ, and the class check above has already handled that case.
            Method[] methods2 = obj2.getClass().getMethods();
            Method[] methods1 = obj1.getClass().getMethods();
            if (methods1.length != methods2.length) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail different number of methods [" + methods1.length+"]["+methods2.length+"]");
                }
                return false;
            }

            for (Method method : methods1) {
                String methodName = method.getName();
                // Without the proxy-method filter, getClass would pass the get prefix test and be
                // invoked and compared like a data field.
                if (isGetter(methodName) && !isProxyMethod(methodName)) {

                    if (debugLogging && Logger.debugEnabled) {
                        Logger.debug("ReflectionUtils", "   > methodName["+methodName+"]");
                    }

                    Class<?> returnType = method.getReturnType();

                    if (isAttributeGetter(obj1.getClass(), methodName)) {
                        if (debugLogging && Logger.debugEnabled) {
                            Logger.debug("ReflectionUtils", "     isAttributeGetter");
                        }
                        if (!compareAttributeGetters(obj1, obj2, method, methodName)) {
                            return false;
                        }
                    } else {
                        // A DataException from invokeMethod, which wraps reflective argument or
                        // access failures, leaves the value null. The null checks below then
                        // compare it like any other value, so the same failure on both sides still
                        // counts as equal.
                        Object invokeReturn1 = null;
                        try {
                            invokeReturn1 = invokeMethod(method, obj1);
                        } catch (DataException e) {
                            // result stays null
                        }

                        Object invokeReturn2 = null;
                        try {
                            invokeReturn2 = invokeMethod(method, obj2);
                        } catch (DataException e) {
                            // result stays null
                        }

                        // Nested data objects are compared structurally by recursion, not through
                        // their uid-based equals.
                        if (isDataClass(returnType)) {
                            if (debugLogging && Logger.debugEnabled) {
                                Logger.debug("ReflectionUtils", "     isDataClass["+returnType+"]");
                            }

                            if (!compareDataObjects((KeyHelper) invokeReturn1, (KeyHelper) invokeReturn2)) {
                                return false;
                            }
                        } else if (isJsonClass(returnType)) {
                            if (debugLogging && Logger.debugEnabled) {
                                Logger.debug("ReflectionUtils", "     isJsonClass["+returnType+"]");
                            }

                            if (!compareJsonObjects((JSONObject) invokeReturn1, (JSONObject) invokeReturn2)) {
                                return false;
                            }
                        } else {
                            if (debugLogging && Logger.debugEnabled) {
                                Logger.debug("ReflectionUtils", "     comparing ["+invokeReturn1+"]["+invokeReturn2+"]");
                            }
                            // Scalars are compared with equals, so boxed types must match as well
                            // as values. Example: Integer 1 and Long 1 are unequal, and Double 2.0
                            // equals Double 2.0.
                            if (invokeReturn1 == null || invokeReturn2 == null) {
                                if (invokeReturn1 != invokeReturn2) {
                                    if (Logger.debugEnabled) {
                                        Logger.debug("ReflectionUtils", "compareTwoDataObjects fail method["+methodName+"] ret1["+invokeReturn1+"] ret2["+invokeReturn2+"]");
                                    }
                                    return false;
                                }
                            } else if (!invokeReturn1.equals(invokeReturn2)) {
                                if (Logger.debugEnabled) {
                                    Logger.debug("ReflectionUtils", "compareTwoDataObjects fail method["+methodName+"] ret1["+invokeReturn1+"] ret2["+invokeReturn2+"]");
                                }
                                return false;
                            }

                        }
                    }
                }
            }
        }

        return true;
    }

    // -----------------------------------------------------------------------------
    private static boolean compareJsonObjects(JSONObject obj1, JSONObject obj2) {

        if (debugLogging && Logger.debugEnabled) {
            Logger.debug("ReflectionUtils", ">> compareTwoJSONObjects obj1["+obj1+"] obj2["+obj2+"]");
        }

        if (obj1 == null || obj2 == null) {
            if (obj1 != obj2) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail obj1["+obj1+"] obj2["+obj2+"]");
                }
                return false;
            } else {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoJSONObjects both are null");
                }
            }
        } else {
            if (!isJsonClass(obj1.getClass())) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail arg 1 ["+obj1+"] is not a JSONObject");
                }
                return false;
            }
            if (!isJsonClass(obj2.getClass())) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail arg 2 ["+obj2+"] is not a JSONObject");
                }
                return false;
            }

            if (obj1.length() != obj2.length()) {
                if (Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail different number of keys [" + obj1.length()+"]["+obj2.length()+"]");
                }
                return false;
            }

            for (@SuppressWarnings("unchecked")
                 java.util.Iterator<String> it = obj1.keys(); it.hasNext();) {
                String key = it.next();

                if (debugLogging && Logger.debugEnabled) {
                    Logger.debug("ReflectionUtils", "   > json-key["+key+"]");
                }

                // JSONObject.NULL is a non-null sentinel, so explicit JSON nulls go to the equals
                // branch and only absent keys reach the null check.
                Object value1 = obj1.opt(key);
                Object value2 = obj2.opt(key);
                if (value1 == null || value2 == null) {
                    if (debugLogging && Logger.debugEnabled) {
                        Logger.debug("ReflectionUtils", "     comparing ["+value1+"]["+value2+"]");
                    }
                    if (value1 != value2) {
                        if (Logger.debugEnabled) {
                            Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail method["+key+"] ret1["+value1+"] ret2["+value2+"]");
                        }
                        return false;
                    }
                } else {
                    // Nested JSONObjects recurse. Other values use equals, so Integer 1 against
                    // Double 1.0 fails even though both are numerically one.
                    if (isJsonClass(value1.getClass())) {
                        if (debugLogging && Logger.debugEnabled) {
                            Logger.debug("ReflectionUtils", "     isJsonClass["+value1.getClass()+"]");
                        }

                        if (!compareJsonObjects((JSONObject) value1, (JSONObject) value2)) {
                            return false;
                        }
                    } else {
                        if (debugLogging && Logger.debugEnabled) {
                            Logger.debug("ReflectionUtils", "     comparing ["+value1+"]["+value2+"]");
                        }
                        if (!value1.equals(value2)) {
                            if (Logger.debugEnabled) {
                                Logger.debug("ReflectionUtils", "compareTwoJSONObjects fail method["+key+"] ret1["+value1+"] ret2["+value2+"]");
                            }
                            return false;
                        }
                    }
                }

            }
        }

        return true;
    }

    // -----------------------------------------------------------------------------

    static Object newCollection(Class<?> clazz) {
        Class<?> colType = arrayListClassRef;
        if (!isCollectionClass(clazz) || !listClassRef.isAssignableFrom(clazz)) {
            throw new DataException("getCollectionType - non supported Collection type [" + clazz.getName() + "]");
        }

        try {
            return colType.newInstance();
        } catch (InstantiationException e) {
            throw new DataException("Failed instantiating [" + colType.getName() + "]", e);
        } catch (IllegalAccessException e) {
            throw new DataException("Can't access constructor for [" + colType.getName() + "]", e);
        }
    }

    // -----------------------------------------------------------------------------
    static int getApiLevel(JSONObject object) {
        return object.optInt("api_level", 0);
    }

    /**
     * Class.forName first; on failure, a primitive type name is resolved through primitiveTypes,
     * and any other unknown name raises DataException.
     */
    static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            if (Logger.debugEnabled) {
                Logger.debug("ReflectionUtils.getClassFromName", "Cannot find class[" + className + "] trying to find a Primitive type instead...");
            }
            if (primitiveTypes.containsKey(className)) {
                return primitiveTypes.get(className);
            } else {
                throw new DataException("Cannot find class[" + className + "]");
            }
        }
    }

    // -----------------------------------------------------------------------------
    static Method[] getInfoMethods() {
        return infoClassRef.getDeclaredMethods();
    }

    // -----------------------------------------------------------------------------
    static Object invokeMethod(Method method, Object obj, Object... args) {
        Object retObj = null;
        try {
            retObj = method.invoke(obj, (Object[]) args);
        } catch (IllegalArgumentException e) {
            throw new DataException(e);
        } catch (IllegalAccessException e) {
            throw new DataException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        return retObj;
    }

    // -----------------------------------------------------------------------------
    static boolean isCollectionClass(Class<?> clazz) {
        return collectionClassRef.isAssignableFrom(clazz);
    }

    static boolean isDataClass(Class<?> clazz) {
        return dataClassRef.isAssignableFrom(clazz);
    }

    // -----------------------------------------------------------------------------
    static boolean isInfoClass(Class<?> clazz) {
        return infoClassRef.isAssignableFrom(clazz);
    }

    // -----------------------------------------------------------------------------
    static boolean isJsonClass(Class<?> clazz) {
        return jsonObjectClassRef.isAssignableFrom(clazz);
    }

    // -----------------------------------------------------------------------------
    static boolean isGetter(String methodName) {
        return methodName.startsWith("get");
    }

    // -----------------------------------------------------------------------------
    static boolean isAttributeGetter(Class<?> clazz, String methodName) {
        if (isInfoClass(clazz)) {
            if (methodName.startsWith("getAttribute")) { // Found a attribute
                return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------------
    static boolean isSetter(String methodName) {
        return methodName.startsWith("set");
    }

    // -----------------------------------------------------------------------------
    private static boolean isProxyMethod(String methodName) {
        Method[] methods = java.lang.reflect.Proxy.class.getMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    static boolean isPrimitiveName(String typeName) {
        return primitiveTypes.containsKey(typeName);
    }

    /**
     * Level 3 and above enable nested data objects: validate writes api_level, readObject wraps
     * nested values as proxies or lists, and setValue stores a proxy's JSON. Example: level 2
     * returns false, so nested values come back as raw JSON.
     */
    public static boolean isApiLevelSupported(int apiLevel) {
        return apiLevel >= 3;
    }

}
