package com.bratatix.tools.printersetting.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Values kept in SharedPreferences. The file names the preferences; the section and key name one
 * value in it as "section.key" (just "key" when the section is empty), so several groups of values
 * can share a file without their keys clashing.
 */
public class PreferencesSettings {

    public static int ReadInt(Context context, String file, String section, String key, int defaultValue) {
        return Prefs(context, file).getInt(Key(section, key), defaultValue);
    }

    public static String ReadString(Context context, String file, String section, String key, String defaultValue) {
        return Prefs(context, file).getString(Key(section, key), defaultValue);
    }

    public static void SaveInt(Context context, String file, String section, String key, int value) {
        Prefs(context, file).edit().putInt(Key(section, key), value).apply();
    }

    public static void SaveString(Context context, String file, String section, String key, String value) {
        Prefs(context, file).edit().putString(Key(section, key), value).apply();
    }

    /**
     * Loads every public boolean, int, float and String field of values from the key named after
     * it, so a settings class persists through its fields alone instead of a get/put pair per
     * field. A field with no saved value keeps the value it has, which is its default.
     */
    public static void ReadFields(Context context, String file, String section, Object values) {
        Map<String, ?> saved = Prefs(context, file).getAll();
        try {
            for (Field field : StoredFields(values)) {
                Object value = saved.get(Key(section, field.getName()));
                if (value != null) {
                    field.set(values, value);
                }
            }
        } catch (IllegalAccessException e) {
            // Only public fields are listed, so access cannot be refused.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the fields that ReadFields loads, in one edit. A null String removes its key, so it
     * loads as the field's default again.
     */
    public static void SaveFields(Context context, String file, String section, Object values) {
        SharedPreferences.Editor editor = Prefs(context, file).edit();
        try {
            for (Field field : StoredFields(values)) {
                String key = Key(section, field.getName());
                Object value = field.get(values);
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else if (value instanceof Float) editor.putFloat(key, (Float) value);
                else editor.putString(key, (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.apply();
    }

    /**
     * Static fields are constants and other types are nested objects, which their owner stores
     * under a section of their own.
     */
    private static List<Field> StoredFields(Object values) {
        List<Field> fields = new ArrayList<>();
        for (Field field : values.getClass().getFields()) {
            Class<?> type = field.getType();
            if (!Modifier.isStatic(field.getModifiers())
                    && (type == boolean.class || type == int.class || type == float.class || type == String.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static SharedPreferences Prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static String Key(String section, String key) {
        return section.isEmpty() ? key : section + "." + key;
    }
}
