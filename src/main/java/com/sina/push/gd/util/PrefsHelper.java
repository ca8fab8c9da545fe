/*
 * Static wrapper over two SharedPreferences files. "GU" is opened private and written through a
 * committer chosen by SDK level. "GU_MULTI" is opened with MODE_MULTI_PROCESS and written with a
 * blocking commit. Each put opens a fresh editor, sets one key and saves it at once; each get
 * returns the caller's default when the key is absent. EditorCommitter is created lazily once, and
 * its ApplyCommitter falls back to commit when apply is not implemented.
 */
package com.sina.push.gd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsHelper {

    private static SharedPreferences getPrefs(Context context) {

        // getSharedPreferences returns the same cached instance per file name, so opening it on
        // every call does not reread the file.
        return context.getSharedPreferences("GU", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {

        return getPrefs(context).edit();
    }

    public static int getInt(Context context, String key, int defVal) {

        return getPrefs(context).getInt(key, defVal);
    }

    public static String getString(Context context, String key, String defVal) {

        return getPrefs(context).getString(key, defVal);
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {

        return getPrefs(context).getBoolean(key, defVal);
    }


    public static long getLong(Context context, String key, long defVal) {

        return getPrefs(context).getLong(key, defVal);
    }


    public static void putInt(Context context, String key, int val) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, val);
        applyEditor(editor);
    }

    public static void putLong(Context context, String key, long val) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, val);
        applyEditor(editor);
    }

    public static void putString(Context context, String key, String val) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, val);
        applyEditor(editor);
    }

    public static void putBoolean(Context context, String key, boolean val) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, val);
        applyEditor(editor);
    }

    private static SharedPreferences getMultiPrefs(Context context) {

        // MODE_MULTI_PROCESS makes getSharedPreferences check the file for changes written by
        // other processes of the app, which the private "GU" file does not do.
        return context.getSharedPreferences("GU_MULTI", Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences.Editor getMultiEditor(Context context) {

        return getMultiPrefs(context).edit();
    }

    public static long getLongMulti(Context context, String key, long defVal) {

        return getMultiPrefs(context).getLong(key, defVal);
    }

    public static void putLongMulti(Context context, String key, long val) {

        SharedPreferences.Editor editor = getMultiEditor(context);
        editor.putLong(key, val);
        // commit blocks until the value is on disk, so another process reading this file
        // afterwards sees it.
        editor.commit();
    }

    /**
     * Goes through the singleton so the SDK-level choice is made once per process rather than on
     * every write.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {

        EditorHolder.EditorCommitter.getInstance().apply(editor);
    }

    public static class EditorHolder {
        public static class EditorCommitter {
            private final EditorOp committer;
            private static EditorCommitter instance;

            private EditorCommitter() {

                // Editor.apply exists from GINGERBREAD on and writes to disk asynchronously; older
                // platforms get the blocking commit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    committer = new ApplyCommitter();
                } else {
                    committer = new CommitCommitter();
                }
            }

            public static EditorCommitter getInstance() {

                if (null == instance) instance = new EditorCommitter();
                return instance;
            }

            public void apply(SharedPreferences.Editor editor) {

                committer.apply(editor);
            }

            private interface EditorOp {

                void apply(SharedPreferences.Editor editor);
            }

            private static class CommitCommitter implements EditorOp {

                @Override
                public void apply(SharedPreferences.Editor editor) {

                    editor.commit();
                }
            }

            private static class ApplyCommitter implements EditorOp {

                @Override
                public void apply(SharedPreferences.Editor editor) {

                    try {
                        editor.apply();
                    } catch (AbstractMethodError unused) {
                        editor.commit();
                    }
                }
            }
        }
    }
}
