package com.sina.app.weiboheadline.dao.prefs;

import android.content.SharedPreferences;

import com.sina.common.b.prefs.PreferenceStore;

/**
 * PreferenceStore 上加一层内存缓存：每个值第一次读取后缓存在内存里，setVal 同时更新缓存并返回待提交的 Editor。
 */
public abstract class CachedPrefs extends PreferenceStore {

    public CachedPrefs(SharedPreferences prefs) {
        super(prefs);
    }

    public class Val<T> {
        private final Pref<T> pref;
        private T cached;
        private boolean loaded;

        Val(Pref<T> pref) {
            this.pref = pref;
        }

        public T getVal() {
            if (!loaded) {
                cached = pref.get();
                loaded = true;
            }
            return cached;
        }

        public SharedPreferences.Editor setVal(T value) {
            cached = value;
            loaded = true;
            return pref.put(value);
        }
    }

    public class StringVal extends Val<String> {
        public StringVal(String key, String def) {
            super(new StringPref(key, def));
        }
    }

    public class BoolVal extends Val<Boolean> {
        public BoolVal(String key, boolean def) {
            super(new BooleanPref(key, def));
        }
    }

    public class IntVal extends Val<Integer> {
        public IntVal(String key, int def) {
            super(new IntPref(key, def));
        }
    }

    public class LongVal extends Val<Long> {
        public LongVal(String key, long def) {
            super(new LongPref(key, def));
        }
    }
}
