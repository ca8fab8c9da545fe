/*
 * Finds a declared field by name on an object's class or its superclasses, and writes a value into
 * it after forcing access.
 */
package com.sina.app.weiboheadline.utils;

import java.lang.reflect.Field;

/**
 * Java反射操作工具类
 */
public class ReflectionUtils {
    /** 
     * 查找object的字段信息，可以访问父类的字段。 
     */
    public static Field findField(Object object, String name) {
        // Walks up the class chain and stops before Object, so Object's own fields are never
        // searched. Null means no class in the chain declared the name.
        Class clazz = object.getClass();

        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * 设置对象的字段值。 
     */
    public static void setFieldValue(final Object object, final String name, final Object value) {
        // The field must exist, because findField returns null otherwise and setAccessible then
        // throws. IllegalArgument and IllegalAccess errors are printed and swallowed.
        final Field field = findField(object, name);
        field.setAccessible(true);
        try {
            field.set(object, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
