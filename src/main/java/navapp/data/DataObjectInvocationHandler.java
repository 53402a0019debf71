package navapp.data;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import navapp.errors.DataException;
import navapp.logging.Logger;

/**
 * Wrapper for a generic {@link org.json.JSONObject}. A DataObjectInvocationHandler must always have a defined class
 * which extends either {@link Data} or {@link Info}
 * <p>
 * The object uses supported getter and setters (see set and invokeSetter to find all supported ones) to get,
 * set and update the data within this object.
 *
 */
public class DataObjectInvocationHandler implements InvocationHandler {

    /**
     * Filled on the first hasMethod call and then reused. It holds the methods declared on
     * dataClass and, for Info classes, those declared on Info as well.
     */
    private Method[] methodCache = null;
    private final JSONObject data;
    private final int apiLevel;
    private final Class<?> dataClass;

    /**
     * Constructor for a new Data object. No data will be set by this constructor
     * @param dataClass The Data class to back this object (e.g. should have this type when casing the object)
     */
    public DataObjectInvocationHandler(Class<?> dataClass, int apiLevel) {
        // Starts from an empty JSON object, so validate writes api_level only if the given level
        // is 3 or higher.
        this(dataClass, apiLevel, null);
    }

    /**
     * Constructor for a new Data object. The data will be set to the given data. Note that the data set
     * need to fulfill certain criteria (e.g. api level) otherwise this method will do weird stuff (e.g. exception)
     * @param dataClass The Data class to back this object (e.g. should have this type when casing the object)
     * @param data JSON data to be used for this data object.
     */
    public DataObjectInvocationHandler(Class<?> dataClass, JSONObject data) {
        this.data = data;
        // The level comes from the JSON itself. A missing api_level key yields 0, which is treated
        // as unsupported.
        apiLevel = ReflectionUtils.getApiLevel(data);
        this.dataClass = dataClass;
        validate();
    }

    /**
     * Constructs a new data object.
     * @param dataClass Data interface extending either Info or Data
     * @param apiLevel Which API level to use for this data object
     * @param data JSON data in string format that should be the base for this data object. If null an empty JSON object
     * will be used.
     */
    private DataObjectInvocationHandler(Class<?> dataClass, int apiLevel, String data) {
        if (data == null) {
            this.data = new JSONObject();
            this.apiLevel = apiLevel;
            this.dataClass = dataClass;
            validate();
        } else {
            try {
                this.data = new JSONObject(data);
                // When a string is given, the apiLevel argument is ignored and the level is read
                // from the parsed JSON instead.
                this.apiLevel = ReflectionUtils.getApiLevel(this.data);
                this.dataClass = dataClass;
                validate();
            } catch (JSONException e) {
                throw new DataException("Failed creating JSON from String");
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // make sure that the dataObject looks reasonable
    /**
     * Check this data object for consistency errors.
     */
    private void validate() {
        // Checks run in this order. api_level is written only for supported levels (3 and up), so
        // lower levels leave the JSON without that key, and a later reload of that JSON reads 0.
        if (dataClass == null) {
            throw new DataException("Data object need to have an associated class");
        } else if (!ReflectionUtils.isDataClass(dataClass)) {
            throw new DataException("Data object should be derived from Data class, check [" + dataClass.getName() +"]");
        } else if (ReflectionUtils.isApiLevelSupported(apiLevel)) {
            try {
                data.put("api_level", apiLevel);
            } catch (JSONException e) {
                throw new DataException("JSONException when trying to add API level", e);
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    private boolean hasMethod(String methodName) {
        // uid and api_level are not interface methods, but they are accepted here so that
        // invokeSetter can write them.
        if (methodName.equals("uid")) {
            return true;
        }
        if (methodName.equals("api_level")) {
            return true;
        }

        if (methodCache == null) {
            methodCache = dataClass.getDeclaredMethods();

            // Info subtypes also accept the methods declared on Info itself, which
            // getDeclaredMethods on the subtype does not return.
            if (ReflectionUtils.isInfoClass(dataClass)) {
                List<Method> tmpCol = new ArrayList<Method>();
                tmpCol.addAll(Arrays.asList(methodCache));
                tmpCol.addAll(Arrays.asList(ReflectionUtils.getInfoMethods()));
                methodCache = tmpCol.toArray(new Method[tmpCol.size()]);
            }
        }

        for (Method m : methodCache) {
            if (methodName.equals(m.getName())) {
                return true;
            }
        }

        return false;
    }

    // --------------------------------------------------------------------------------------------
    private Object parseCollection(Class<?> dataClazz, Method method, Object json) {
        // Only List types are accepted, and the result is always an ArrayList. Each element of the
        // JSON array must be a JSON object.
        Object col = ReflectionUtils.newCollection(dataClazz);

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json.toString());
            final int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject tmpJson = jsonArray.getJSONObject(i);
                // The element type comes from the generic return type, e.g. List<Foo> gives Foo. A
                // raw collection type throws.
                Type genericType = method.getGenericReturnType();
                Class<?> cls;
                if (genericType instanceof ParameterizedType) {
                    cls = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
                } else {
                    throw new DataException("Not supported collection ["+method.getName()+"]. " +
                            "Only collections of Data objects are supported.");
                }

                if (ReflectionUtils.isDataClass(cls)) {
                    Object infoData = new DataObjectInvocationHandler(cls, tmpJson).createProxy();
                    ReflectionUtils.addToCollection(col, infoData);
                } else {
                    throw new DataException("Not supported collection ["+cls.getName()+"]. " +
                            "Only collections of Data objects are supported.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return col;
    }

    // --------------------------------------------------------------------------------------------
    /* For example Info objects */
    private Object parseDataObject(Class<?> dataClazz, Object json) {
        // Only a JSONObject value can become a nested proxy, and its own api_level decides how
        // deeply its nested values are parsed.
        if (ReflectionUtils.isJsonClass(json.getClass())) {
            return new DataObjectInvocationHandler(dataClazz, (JSONObject) json).createProxy();
        } else {
            throw new DataException("Class [" + json.getClass().getName() + "] is NOT JSON");
        }
    }

    /**
     * @param method The calling method
     * @param methodName The methods name, used to call getAttribute for the
     * @param params An array containing the parameter (value) we want to get. Should be the string to search for, not
     *               the actual values
     * @return Object with result or default value if attribute does not exist
     */
    private Object invokeAttributeGetter(final Method method, final String methodName, final Object[] params) {
        // params[0] is the attribute key and must be a String. An optional params[1] is the
        // fallback returned when the key is absent.
        Object keyObject = params[0];
        Object defObject = null;
        if (params.length == 2) {
            defObject = params[1];
        }

        if (Logger.debugEnabled) {
            Logger.debug("DataObjectInvocationHandler", "  invokeMethodAttributeGetter() methodName[" + methodName + "] key["+keyObject+"] fallback["+defObject+"]");
        }

        if (String.class.isAssignableFrom(keyObject.getClass())) {
            Object retData = null;
            Class<?> retClass = method.getReturnType();
            String retClassName = retClass.getName();

            // Attributes live in a sub-object stored under the getter's own name, e.g.
            // {"getAttribute": {"k": v}}.
            JSONObject attrObject = data.optJSONObject(methodName);
            if (attrObject != null) {
                retData = attrObject.opt((String) keyObject);
            }

            // Fallback order: the stored value, then the caller's default, then the return type's
            // zero value or null.
            if (retData == null) {
                // index not found in data, set to default value
                if (defObject != null) {
                    retData = defObject;
                } else {
                    retData = defaultValue(retClassName);
                }
            }

            return retData; // return data else null/default value
        } else {
            throw new DataException("Attribute getter must have String key");
        }
    }

    /**
     * @param method The calling method
     * @param methodName The methods name, used to call getAttribute for the
     * @return Object containing value associated with the method
     */
    private Object invokeGetter(Method method, String methodName) {
        Object retData = null;
        Class<?> retClass = method.getReturnType();
        String retClassName = retClass.getName();

        // Narrow primitives are read as wider JSON numbers and cast down, so out-of-range values
        // wrap. A stored 300 read as byte gives 44, and 70000 read as short gives 4464.
        if (retClassName.equals("float")) {
            return Double.valueOf(data.optDouble(methodName, 0)).floatValue();
        } else if (retClassName.equals("byte")) {
            return Integer.valueOf((byte) data.optInt(methodName, 0)).byteValue();
        } else if (retClassName.equals("short")) {
            return Integer.valueOf((short) data.optInt(methodName, 0)).shortValue();
        } else if (retClassName.equals("char")) {
            // A char is the first character of the stored string. A missing or empty string gives
            // '\0'.
            String tmp = data.optString(methodName, "");
            if (tmp == null || tmp.length() <= 0) {
                retData = Character.valueOf('\0');
            } else {
                retData = Character.valueOf(tmp.charAt(0));
            }
            return retData;
        } else if (retClassName.equals("boolean")) {
            // A missing boolean reads as false. Any stored value is returned as stored.
            retData = data.opt(methodName);
            if (retData == null) {
                retData = Boolean.FALSE;
            }
            return retData;
        } else { // if class is data class, return dataInvocationHandler proxy
            return readObject(method, methodName, retClass, retClassName);
        }
    }

    private Object readObject(Method method, String methodName, Class<?> clazz, String className) {
        Object retData;
        retData = data.opt(methodName);
        // A missing long or double reads as 0 of its wrapper. Any other primitive name reads as
        // Integer 0.
        if (retData == null && ReflectionUtils.isPrimitiveName(className)) {
            if (className.equals("long")) {
                retData = Long.valueOf(0);
            } else if (className.equals("double")) {
                retData = Double.valueOf(0);
            } else {
                retData = Integer.valueOf(0);
            }
            return retData;
        } else if (retData != null && ReflectionUtils.isApiLevelSupported(apiLevel)) {
            if (ReflectionUtils.isDataClass(clazz)) {
                retData = parseDataObject(clazz, retData);
            } else if (ReflectionUtils.isCollectionClass(clazz)) {
                retData = parseCollection(clazz, method, retData);
            }
        }
        return retData;
    }

    private boolean isEqualTo(Object object) {
        if (object != null) {
            // object must be a proxy instance, otherwise Proxy.getInvocationHandler throws
            // IllegalArgumentException.
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(object);
            if (DataObjectInvocationHandler.class.isAssignableFrom(invocationHandler.getClass())) {
                DataObjectInvocationHandler jInvHandler = (DataObjectInvocationHandler) invocationHandler;
                // When this object has a non-zero uid, equality is by uid alone. Otherwise all
                // getters are compared one by one.
                int uidObj1 = data.optInt("uid");
                if (uidObj1 != 0) { // Use UID for comparison
                    int uidObj2 = jInvHandler.data.optInt("uid");
                    return uidObj1 == uidObj2;
                } else {
                    return ReflectionUtils.compareDataObjects((KeyHelper) createProxy(), (KeyHelper) jInvHandler.createProxy());
                }
            }
        }
        return false;
    }

    /**
     * Zero value per primitive return type, with int used for byte, short, float, char and
     * similar. Object types get null.
     */
    private static Object defaultValue(String retClassName) {
        if (ReflectionUtils.isPrimitiveName(retClassName)) {
            if (retClassName.equals("boolean")) {
                return Boolean.FALSE;
            } else if (retClassName.equals("long")) {
                return Long.valueOf(0);
            } else if (retClassName.equals("double")) {
                return Double.valueOf(0);
            }
            return Integer.valueOf(0);
        } else {
            return null;
        }
    }

    /**
     * @param methodName The methods name, used to call getAttribute for the
     * @param key A string containing the key to set
     * @param value Object containing value associated with the method
     */
    private void setAttribute(String methodName, Object key, Object value) {
        // An empty key is rejected, so setProperty (which passes "") cannot be used on attribute
        // getters.
        if ("".equals(key)) {
            throw new DataException("key for attribute setter is needed for attribute getter");
        }

        // The existing attribute map is reused so its other keys are kept. The map is written back
        // under methodName on each call.
        JSONObject attrObject = data.optJSONObject(methodName);
        if (attrObject == null) {
            attrObject = new JSONObject();
        }

        if (String.class.isAssignableFrom(key.getClass())) {
            try {
                attrObject.put((String) key, value);
                data.put(methodName, attrObject);
            } catch (JSONException e) {
                throw new DataException("JSONException when calling attribute setter["+methodName+"] key["+key+"] value["+value+"]", e);
            }
        } else {
            throw new DataException("Attribute setter must have String key");
        }
    }

    /**
     * @param methodName The methods name
     * @param fl A string containing the value to set
     */
    private void setValue(String methodName, Object fl) {
        try {
            // At level 3 and up, a Data proxy is stored as its backing JSON so it can be read back
            // as a nested object. Otherwise the value is stored as given.
            if (ReflectionUtils.isApiLevelSupported(apiLevel) && fl != null && ReflectionUtils.isDataClass(fl.getClass())) {
                InvocationHandler invHandler = Proxy.getInvocationHandler(fl);
                DataObjectInvocationHandler dataInvocationHandler = (DataObjectInvocationHandler) invHandler;
                data.put(methodName, dataInvocationHandler.getJsonObject());
            } else {
                data.put(methodName, fl);
            }
        } catch (JSONException e) {
            throw new DataException("JSONException when calling setter["+methodName+"] arg["+fl+"]", e);
        }
    }

    /**
     * Create a Data Proxy that will work as a wrapper for the Data object.
     *
     * @return Information Proxy Object
     */
    public Object createProxy() {
        // The proxy implements only dataClass and routes every call, including toString, equals
        // and hashCode, through invoke.
        return java.lang.reflect.Proxy.newProxyInstance(dataClass.getClassLoader(), new Class[]{ dataClass }, this);
    }

    // --------------------------------------------------------------------------------------------
    JSONObject getJsonObject() {
        return data;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public Object invoke(Object proxy, Method method, Object[] params) {

        // proxy is the proxy instance and method is the interface method
        final String methodName = method.getName();

        if (Logger.debugEnabled) {
            Logger.debug("DataObjectInvocationHandler", "invoke() [" + methodName+"] api["+apiLevel+"]");
        }

        // Attribute getters must be tested before plain getters, since their names also start with
        // get.
        if (ReflectionUtils.isAttributeGetter(dataClass, methodName)) {
            return invokeAttributeGetter(method, methodName, params);
        } else if (ReflectionUtils.isGetter(methodName)) {
            return invokeGetter(method, methodName);
        } else {
            if (methodName.equals("toString")) {
                return data.toString();
            } else if (methodName.equals("equals")) {
                return isEqualTo(params[0]);
            } else if (methodName.equals("hashCode")) {
                // hashCode is the uid, so all objects without a uid hash to 0.
                return data.optInt("uid");
            } else if (ReflectionUtils.isSetter(methodName)) {
                // Note: Assumes that all getters and setters have the same name
                String getMethodName = "g" + methodName.substring(1);

                // One argument sets a plain value, and two set an attribute key and value. Any
                // other count is only logged and ignored.
                if (params.length == 1) {
                    Object instance = params[0];
                    setProperty(getMethodName, instance);
                } else if (params.length == 2) {
                    Object keyObj = params[0];
                    Object valueObj = params[1];
                    invokeSetter(getMethodName, keyObj, valueObj);
                } else {
                    if (Logger.warnEnabled) {
                        Logger.warn("DataObjectInvocationHandler", "invoke() called with [" + params.length + "] number of arguments");
                    }
                }

                // setter has return type void
                return null;
            } else {
                throw new DataException("Can't find implementation for ["+methodName+"]");
            }
        }
    }

    /**
     * Set a property on the data object
     * @param methodName The methods name
     * @param value Value to set
     */
    public void setProperty(String methodName, Object value) {
        // The empty key marks a plain value. For attribute getters, setAttribute rejects it.
        invokeSetter(methodName, "", value);
    }

    /**
     * @param methodName The methods name
     * @param key name of the value being set in the data blob
     * @param value The value being set
     */
    public void invokeSetter(String methodName, Object key, Object value) {
        if (Logger.debugEnabled) {
            Logger.debug("DataObjectInvocationHandler", "setter() methodName[" + methodName + "] key[" + key + "] value[" + value+"] api["+apiLevel+"]");
        }

        // methodName must be a getter name (or uid or api_level) declared on dataClass or, for
        // Info classes, on Info.
        if (!hasMethod(methodName)) {
            throw new DataException("Method ["+methodName+"] does not exist in [" + dataClass.getName() +"]");
        } else if (ReflectionUtils.isAttributeGetter(dataClass, methodName)) {
            setAttribute(methodName, key, value);
        } else if (ReflectionUtils.isGetter(methodName)) {
            setValue(methodName, value);
        } else if (methodName.equals("uid")) {
            // The uid must be a non-zero Integer and can be set only once. A second set throws.
            ReflectionUtils.setUid(data, (Integer) value);
        } else if (methodName.equals("api_level")) {
            try {
                data.put(methodName, (Integer) value);
            } catch (JSONException e) {
                throw new DataException("JSONException when calling setter["+methodName+"] arg["+value+"]", e);
            }
        } else {
            throw new DataException("Should be called with getter name ["+methodName+"]");
        }
    }
}
