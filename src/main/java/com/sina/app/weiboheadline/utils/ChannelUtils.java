/*
 * Resolves the distribution channel name. When the configured channel is "headline", it searches
 * the installed APK's zip entries for a name containing a marker; otherwise it returns the
 * configured value unchanged.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    public static String getChannel(Context context) {
        String channel;
        if (TextUtils.equals(AppGlobals.getConfig().channel, "headline")) {
            channel = readChannelFromApk(context);
            // An APK with no marker entry, or one that cannot be read, yields "unknown".
            if (TextUtils.isEmpty(channel)) {
                channel = "unknown";
            }
        } else {
            channel = AppGlobals.getConfig().channel;
        }
        return channel;
    }

    private static String readChannelFromApk(final Context context) {
        // 从apk包中名称含 hlchannel_ 的文件获取渠道名
        final String channelPrefix = "hlchannel_";
        String channel = "";

        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK, which is a zip archive that ZipFile can
            // open.
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String fileName = entry.getName();
                LogPrinter.logInfo("ChannelUtils", "fileName文件名：" + fileName);
                if (fileName.contains(channelPrefix)) {
                    // Takes everything after the first hlchannel_ in the entry name, so
                    // "META-INF/hlchannel_abc" gives "abc". Only the first matching entry counts.
                    channel = fileName.substring(fileName.indexOf(channelPrefix) + channelPrefix.length());
                    break;
                }
            }
        } catch (Exception e) {
            LogPrinter.logError("ChannelUtils" , "取渠道名异常：", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    LogPrinter.logError("ChannelUtils" ,"异常", e);
                }
            }
        }
        return channel;
    }

    public static boolean isSpecialChannel() {
        // Compares the configured channel, not the one read from the APK.
        return TextUtils.equals(AppGlobals.getConfig().channel, "9889_0051");
    }
}
