package com.sina.common.b.prefs;

import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的存储基类。子类用 BooleanPref/IntPref/LongPref/StringPref 声明要保存的字段，
 * 每个字段读写同一个文件中自己的 key。
 */
public abstract class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * 一个保存在 key 下的值。put 返回写入了新值的 Editor，由调用方 commit 或 apply；set 写入后即 apply。
     */
    public abstract class Pref<T> {
        protected final String key;
        protected final T defaultValue;

        protected Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (!preferences.contains(key)) {
                return defaultValue;
            }
            return read(key, defaultValue);
        }

        public T getValue() {
            return get();
        }

        public SharedPreferences.Editor put(T value) {
            SharedPreferences.Editor editor = preferences.edit();
            write(editor, key, value);
            return editor;
        }

        public SharedPreferences.Editor putValue(T value) {
            return put(value);
        }

        public SharedPreferences.Editor set(T value) {
            SharedPreferences.Editor editor = put(value);
            editor.apply();
            return editor;
        }

        protected abstract T read(String key, T defaultValue);

        protected abstract void write(SharedPreferences.Editor editor, String key, T value);
    }

    public class BooleanPref extends Pref<Boolean> {
        public BooleanPref(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Boolean read(String key, Boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String key, Boolean value) {
            editor.putBoolean(key, value);
        }
    }

    public class IntPref extends Pref<Integer> {
        public IntPref(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Integer read(String key, Integer defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String key, Integer value) {
            editor.putInt(key, value);
        }
    }

    public class LongPref extends Pref<Long> {
        public LongPref(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long read(String key, Long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String key, Long value) {
            editor.putLong(key, value);
        }
    }

    public class StringPref extends Pref<String> {
        public StringPref(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String read(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String key, String value) {
            editor.putString(key, value);
        }
    }
}
