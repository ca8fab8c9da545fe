/*
 * Reports an x86 CPU when the os.arch system property contains "x86" or "i686"; false if unset.
 */
package com.sina.app.weiboheadline.utils;

public class ArchUtils {
    public static Object[] invalidValues = {"-1", -1, "-1"};
    private static String[] archCache = null;

    public static boolean isX86() {
        String osArch = System.getProperty("os.arch");
        return null != osArch && (osArch.contains("x86") || osArch.contains("i686"));
    }

}
