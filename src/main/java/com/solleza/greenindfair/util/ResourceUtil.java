/*
 * Looks up app string resources either by numeric id or by name, and falls back to a default when
 * the lookup fails. A dotted name is turned into an R.string field name and resolved to an id by
 * reflection. The overloads that take a map, an array or a list first resolve the string this way,
 * then hand it with the values to StringUtil.replace. Every lookup uses the application's
 * resources, so no context is passed in.
 */
package com.solleza.greenindfair.util;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TCApplication;

import java.util.List;
import java.util.Map;

/**
 * 提供获得String方法
 */
public class ResourceUtil {

        /**
         * 获得相应的资源
         */
        public static String getString(String key) {
            // With a null default, a missing resource yields null.
            return ResourceUtil.getString(key, (String) null);
        }

        /**
         * 获得相应的资源，按名称查找，键中的"."换成"_"
         */
        public static String getString(String key, String defaultString) {
            // A dotted key becomes an R.string field name, so "login.title" becomes login_title.
            String _key = transferKey(key);
            String resourceString = null;
            try {
                // Reflection reads the static int id of that field; a name with no matching field
                // throws, the exception is swallowed, and resourceString stays null so the default
                // is returned.
                resourceString = getString(R.string.class.getDeclaredField(_key)
                        .getInt(null), defaultString);
            } catch (Exception e) {

            }
            // getString(int, String) already returns the default on failure, so this check only
            // matters when the reflection step itself failed.
            if (resourceString != null) {
                return resourceString;
            }
            return defaultString;
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id) {
            return getString(id, (String) null);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, String defaultString) {
            String resourceString = null;
            try {
                // A missing id makes getString throw, and the catch turns that into the default.
                resourceString = TCApplication.getApplication().getString(id);
            } catch (Exception e) {

            }
            if (resourceString != null) {
                return resourceString;
            }
            return defaultString;
        }

        private static String transferKey(String key) {
            // Keys are written with dots where resource names use underscores.
            return StringUtil.replace(key, ".", "_");
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, Map<String, String> valueMap) {
            return getString(key, (String) null, valueMap);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, String defaultString,
                                       Map<String, String> valueMap) {
            // When the resource is missing, the default itself goes through the replacement too.
            return StringUtil.replace(getString(key, defaultString), valueMap);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, String[] values) {
            return getString(key, (String) null, values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, String defaultString,
                                       String[] values) {
            return StringUtil.replace(getString(key, defaultString), values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, List<String> values) {
            return getString(key, (String) null, values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(String key, String defaultString,
                                       List<String> values) {
            return StringUtil.replace(getString(key, defaultString), values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, Map<String, String> valueMap) {
            return getString(id, (String) null, valueMap);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, String defaultString,
                                       Map<String, String> valueMap) {
            return StringUtil.replace(getString(id, defaultString), valueMap);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, String[] values) {
            return getString(id, (String) null, values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, String defaultString,
                                       String[] values) {
            return StringUtil.replace(getString(id, defaultString), values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, List<String> values) {
            return getString(id, (String) null, values);
        }

        /**
         * 获得相应的资源
         */
        public static String getString(int id, String defaultString,
                                       List<String> values) {
            return StringUtil.replace(getString(id, defaultString), values);
        }
    }
