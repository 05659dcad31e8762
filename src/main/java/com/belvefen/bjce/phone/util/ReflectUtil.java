/*
 * Builds an object of a given class from a JSONObject by reflection, and also offers regex checks
 * for input strings. init creates the instance through its no-argument constructor. For each
 * declared field whose name is a key in the JSON, it turns the value's string form into the
 * field's type with getObjectFromString and sets it. Lists are parsed as JSON arrays with one
 * conversion per element. Plain types are parsed with fallback values, and other classes recurse
 * back into init. A field declared as T takes its class from the obj_child instance the caller
 * passes in. Any exception inside init is swallowed.
 */
package com.belvefen.bjce.phone.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectUtil {

    private static Object instance(Class<?> clazz) throws Exception {
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        // A constructor is opened only when its modifiers equal exactly 2, which is
        // Modifier.PRIVATE. A missing no-argument constructor throws NoSuchMethodException here.
        if (constructor.getModifiers() == 2) {
            constructor.setAccessible(true);
        }
        return constructor.newInstance();
    }

    /**
     * obj_child only supplies a runtime class for fields declared as T, and obj_sec_child is
     * passed on as the child for lists and nested objects. If instantiation fails the result is
     * null. A failure on a later field stops the loop and returns the partly filled object.
     */
    public static Object init(JSONObject jsonObject, Class<?> cla_parent, Object obj_child,
                              Object obj_sec_child) {
        Object object_parent = null;
        try {
            object_parent = instance(cla_parent);
            Field[] fields = cla_parent.getDeclaredFields();
            for (Field field : fields) {
                // Every instance field is opened, whatever its access; static fields are not.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                }
                String fieldName = field.getName();
                if (jsonObject.has(fieldName)) {
                    // Nested objects and arrays are also turned into text and parsed again by the
                    // converters. A JSON null becomes "null", which the String branch maps to
                    // null.
                    String fieldValue = jsonObject.get(fieldName).toString();
                    Object fieldObject = getObjectFromString(field, fieldValue, obj_child,
                            obj_sec_child);
                    field.set(object_parent, fieldObject);
                }
            }
            return object_parent;
        } catch (Exception object_class) {
        }
        return object_parent;
    }

    /**
     * Despite the throws clause, the four-argument init catches every Exception, so nothing
     * reaches the caller.
     */
    public static Object init(JSONObject jsonObject, Class<?> cla_parent) throws Exception {
        return init(jsonObject, cla_parent, null, null);
    }

    public static Object init(JSONObject jsonObject, Class<?> cla_parent, Object obj_child)
            throws Exception {
        return init(jsonObject, cla_parent, obj_child, null);
    }

    private static Object getObjectFromString(Field field, String fieldValue,
                                              Object obj_child, Object obj_list_child) throws Exception {
        Object objectFromString = null;
        Type mapMainType = field.getGenericType();
        // Only a type variable literally named T matches. Its value is built as an instance of
        // obj_child's class, with obj_list_child handed down.
        if (mapMainType.toString().equals("T") && obj_child != null) {
            objectFromString = getObjectFromString(obj_child.getClass(), fieldValue, obj_list_child);
        } else {
            Type temType = mapMainType;
            if (temType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) mapMainType;
                Type basicType = parameterizedType.getRawType();
                basicType = (Class<List>) basicType;
                // This handles fields declared as parameterized List itself, not subtypes. For
                // List<Integer> with ["5","x"], each item is read with getString and converted,
                // giving [5, -1]. Non-basic elements are read as JSON objects and rebuilt through
                // the class-based converter.
                if (basicType == List.class) {
                    objectFromString = new ArrayList<Object>();
                    Class fieldGenericType = getFieldGenericType(field, 0);
                    try {
                        Class<?> genericClass = fieldGenericType;

                        JSONArray jsonArray = new JSONArray(fieldValue);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String itemValue;
                            if (isBasicType(genericClass)) {
                                itemValue = jsonArray.getString(i);
                            } else {
                                itemValue = jsonArray.getJSONObject(i).toString();
                            }
                            Object object = getObjectFromString(genericClass, itemValue, null);
                            ((List<Object>) objectFromString).add(object);
                        }
                    } catch (JSONException e) {
                        // On a malformed array the elements added so far are kept and returned.
                        e.printStackTrace();
                    }
                    return objectFromString;
                }
            }
            Class<List> listClass = List.class;
            Class<?> clazz = field.getType();
            // This catches List-assignable fields that were not handled above, such as a raw List
            // or a parameterized ArrayList. Each element must be a JSON object and is built with
            // init into the first type argument, or into Object when there is none.
            if (listClass.isAssignableFrom(clazz)) {
                objectFromString = new ArrayList<Object>();
                Class fieldGenericType = getFieldGenericType(field, 0);
                try {
                    Class<?> genericClass = fieldGenericType;
                    JSONArray jsonArray = new JSONArray(fieldValue);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ((List<Object>) objectFromString).add(init(jsonArray.getJSONObject(i),
                                genericClass, null, null));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                objectFromString = getObjectFromString(clazz, fieldValue, null);
            }
        }
        return objectFromString;
    }

    /**
     * Converts text by target class. Parse failures do not propagate: a boolean becomes false, and
     * a char or number becomes -1 of its type. For example, "12.5" for an int gives -1, which
     * cannot be told apart from a real -1.
     */
    private static Object getObjectFromString(Class<?> clazz, String fieldValue, Object obj_list_child)
            throws Exception {
        Object value;
        if ((clazz == boolean.class) || (clazz == Boolean.class)) {
            try {
                // parseBoolean never throws, and any text other than a case-insensitive "true"
                // gives false.
                value = Boolean.parseBoolean(fieldValue);
            } catch (Exception e) {
                value = false;
            }
        } else if ((clazz == char.class) || (clazz == Character.class)) {
            try {
                value = fieldValue.charAt(0);
            } catch (Exception e) {
                // Failed char and numeric parses fall back to -1 of the target type.
                value = (char) -1;
            }
        } else if ((clazz == byte.class) || (clazz == Byte.class)) {
            try {
                value = Byte.parseByte(fieldValue);
            } catch (Exception e) {
                value = (byte) -1;
            }
        } else if ((clazz == short.class) || (clazz == Short.class)) {
            try {
                value = Short.parseShort(fieldValue);
            } catch (Exception e) {
                value = (short) -1;
            }
        } else if ((clazz == int.class) || (clazz == Integer.class)) {
            try {
                value = Integer.parseInt(fieldValue);
            } catch (Exception e) {
                value = -1;
            }
        } else if ((clazz == long.class) || (clazz == Long.class)) {
            try {
                value = Long.parseLong(fieldValue);
            } catch (Exception e) {
                value = -1L;
            }
        } else if ((clazz == float.class) || (clazz == Float.class)) {
            try {
                value = Float.parseFloat(fieldValue);
            } catch (Exception e) {
                value = -1f;
            }
        } else if ((clazz == double.class) || (clazz == Double.class)) {
            try {
                value = Double.parseDouble(fieldValue);
            } catch (Exception e) {
                value = -1d;
            }
        } else if (clazz == String.class) {
            // Empty text and "null" in any letter case both yield null rather than a string.
            if (fieldValue == null || "".equals(fieldValue)
                    || "null".equalsIgnoreCase(fieldValue)) {
                value = null;
            } else {
                value = fieldValue;
            }
        } else if (List.class.isAssignableFrom(clazz)) {
            // Without field type information, elements are built into obj_list_child's class, or
            // into plain Object instances when it is null. An array that fails to parse yields
            // null rather than a partial list.
            value = new ArrayList<Object>();
            try {
                JSONArray jsonArray = new JSONArray(fieldValue);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ((List<Object>) value).add(init(jsonArray.getJSONObject(i),
                            obj_list_child != null ? obj_list_child.getClass() : Object.class, null, null));
                }
            } catch (JSONException e) {
                value = null;
            }
        } else {
            value = null;
            try {
                // Text that is not a JSON object leaves the value null. obj_list_child becomes the
                // T provider of the nested object.
                value = init(new JSONObject(fieldValue), clazz, obj_list_child, null);
            } catch (JSONException e) {

            }
        }
        return value;
    }

    /**
     * Decides whether a list element is read as a plain string or as a JSON object before
     * conversion.
     */
    private static Boolean isBasicType(Class<?> clazz) {
        return ((clazz == boolean.class) || (clazz == Boolean.class)
                || ((clazz == char.class) || (clazz == Character.class))
                || ((clazz == byte.class) || (clazz == Byte.class))
                || ((clazz == short.class) || (clazz == Short.class))
                || ((clazz == int.class) || (clazz == Integer.class))
                || ((clazz == long.class) || (clazz == Long.class))
                || ((clazz == float.class) || (clazz == Float.class))
                || ((clazz == double.class) || (clazz == Double.class)) || clazz == String.class);
    }

    /**
     * Gives the class of the type argument at index. A field type that is not parameterized gives
     * Object.class. An index out of range throws a RuntimeException with an empty message. An
     * argument that is not a Class, such as a wildcard or a nested generic, fails the cast.
     */
    public static Class<?> getFieldGenericType(Field field, int index) {
        Type genericFieldType = field.getGenericType();
        Class genericClass = null;

        // 如果是泛型参数的类型
        if (genericFieldType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericFieldType;
            Type[] fieldArgTypes = parameterizedType.getActualTypeArguments();
            if (index >= fieldArgTypes.length || index < 0) {
                throw new RuntimeException("");
            }
            genericClass = (Class) fieldArgTypes[index];
        } else {
            genericClass = Object.class;
        }

        return genericClass;
    }

    //判断是不是数字
    public static boolean isNumberNO(String mobiles, int num) {

        // Up to num digits, optionally followed by a dot and one or two digits.
        // With num 3, "123" and "123.45" match, but "1234" does not.
        Pattern p = Pattern.compile("^\\d{1," + num + "}+(\\.[0-9]{1,2})?$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是纯字母数字组合
    public static boolean isUserNO(String mobiles) {

        // The text must be made only of ASCII letters and digits and contain at least one of each,
        // so "a1" matches while "abc" and "123" do not.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]*(([a-zA-Z]+[0-9]+)|([0-9]+[a-zA-Z]+))[a-zA-Z0-9]*$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是正则数字
    public static boolean isNumberdNO(String mobiles, int num) {
        // Matches 1 to num digits only, with no sign or dot, so "" and "12a" fail.
        Pattern p = Pattern.compile("^\\d{1," + num + "}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是中文
    public static boolean isChineseNO(String mobiles) {
        // Because of the * quantifier, the empty string also counts as Chinese.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA5]*$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是车牌号
    public static boolean isPlatesNO(String mobiles) {
        // The text must be exactly seven characters under matches(). They are one CJK ideograph
        // and one uppercase letter, then five uppercase letters, digits or underscores.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是身份证
    public static boolean isId(String mobiles) {
        // Only length and characters are checked: 15 or 18 digits, or 17 digits followed by X or
        // x.
        Pattern p = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //判断是不是手机号
    public static boolean isPhoneNO(String mobiles) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isEmail(String email) {
        // Null and empty input return false before any matching.
        if (email == null || "".equals(email)) {
            return false;
        }
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(email);
        return m.matches();
    }

}
