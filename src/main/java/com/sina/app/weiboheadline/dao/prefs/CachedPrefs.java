package com.sina.app.weiboheadline.dao.prefs;

import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装：每个值第一次读取后缓存在内存里，setVal 同时更新缓存并返回待提交的 Editor。
 */
public abstract class CachedPrefs {
    private final SharedPreferences prefs;

    public CachedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public abstract class Val<T> {
        private final String key;
        private final T def;
        private T cached;
        private boolean loaded;

        Val(String key, T def) {
            this.key = key;
            this.def = def;
        }

        public T getVal() {
            if (!loaded) {
                cached = prefs.contains(key) ? read(key, def) : def;
                loaded = true;
            }
            return cached;
        }

        public SharedPreferences.Editor setVal(T value) {
            cached = value;
            loaded = true;
            SharedPreferences.Editor editor = prefs.edit();
            write(editor, key, value);
            return editor;
        }

        abstract T read(String key, T def);

        abstract void write(SharedPreferences.Editor editor, String key, T value);
    }

    public class StringVal extends Val<String> {
        public StringVal(String key, String def) {
            super(key, def);
        }

        @Override
        String read(String key, String def) {
            return prefs.getString(key, def);
        }

        @Override
        void write(SharedPreferences.Editor editor, String key, String value) {
            editor.putString(key, value);
        }
    }

    public class BoolVal extends Val<Boolean> {
        public BoolVal(String key, boolean def) {
            super(key, def);
        }

        @Override
        Boolean read(String key, Boolean def) {
            return prefs.getBoolean(key, def);
        }

        @Override
        void write(SharedPreferences.Editor editor, String key, Boolean value) {
            editor.putBoolean(key, value);
        }
    }

    public class IntVal extends Val<Integer> {
        public IntVal(String key, int def) {
            super(key, def);
        }

        @Override
        Integer read(String key, Integer def) {
            return prefs.getInt(key, def);
        }

        @Override
        void write(SharedPreferences.Editor editor, String key, Integer value) {
            editor.putInt(key, value);
        }
    }

    public class LongVal extends Val<Long> {
        public LongVal(String key, long def) {
            super(key, def);
        }

        @Override
        Long read(String key, Long def) {
            return prefs.getLong(key, def);
        }

        @Override
        void write(SharedPreferences.Editor editor, String key, Long value) {
            editor.putLong(key, value);
        }
    }
}
