/*
 * Keeps the push client's settings in a cached PushConfig backed by three stores: a shared
 * preferences file opened for multi-process use, a DataCenterStore reached by URIs for the upload
 * token, device ID and app ID, and a one-byte lock file for the network type. Most getters load a
 * value from its store only while the cached field is null or still holds a sentinel. Most setters
 * skip empty or unchanged input, then update the cache and commit to the store. The gsid and aid
 * are kept plain in the cache but DES-encrypted and Base64-encoded in preferences. The
 * constructor's initConfig fills most fields up front and starts SetAppIdTask on TaskExecutor.
 */
package com.sina.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.datacenter.DataCenter;
import com.sina.push.datacenter.DataCenterStore;
import com.sina.push.datacenter.PushConfig;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.gdid.NetworkMonitor.NetworkType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class PushPreference
{

    /**
     * The single shared instance is created lazily by getInstance and keeps the context passed on
     * the first call.
     */
    private static PushPreference instance;

    Context context;

    private SharedPreferences prefs;

    DataCenterStore dataCenter;

    PushConfig config;

    private DesCipher cipher;

    private PushPreference(Context context)
    {

        this.context = context;

        // MODE_MULTI_PROCESS makes the preferences reload values that other processes of the app
        // have committed.
        prefs = context.getSharedPreferences("sina_push_pref",
                Context.MODE_MULTI_PROCESS);

        dataCenter = new DataCenterStore(context);

        config = new PushConfig();
        // The cipher key is the same string as the preferences file name, and setGsid, setAid and
        // their getters all use this one cipher.
        cipher = new DesCipher("sina_push_pref");

        // This runs last because it reads the prefs, cipher and context set above.
        initConfig();

    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized PushPreference getInstance(Context context)
    {

        if (instance == null)
        {

            instance = new PushPreference(context);

        }
        return instance;
    }

    /**
     * 写文件锁来记录加锁时的网络状态
     *
     * @param context
     *            上下文参数
     */
    private void writeFileLock(Context context, int network)
    {
        FileOutputStream stream = null;
        FileChannel fc = null;
        FileLock lock = null;
        try
        {
            String fullPath = context.getFilesDir() + File.separator + "filelock";
            File file = new File(fullPath);
            if (!file.exists())
            {
                file.createNewFile();
            }
            // Opening with append set to false truncates the file, so it holds only the latest
            // byte written.
            stream = new FileOutputStream(file, false);
            fc = stream.getChannel();
            // FileChannel.lock takes an exclusive lock and blocks until any other holder releases
            // it.
            lock = fc.lock();
            if (lock != null)
            {
                // write(int) stores only the low 8 bits, so the network value reads back unchanged
                // only if it lies in 0 to 255.
                stream.write(network);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Released in reverse of the order they were opened: lock, then channel, then
                // stream.
                if (lock != null)
                {
                    lock.release();
                }
                if (fc != null)
                {
                    fc.close();
                }
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Outside the host app the device ID is the aid from PushUtils; inside it, a helper class is
     * found and called by reflection, and any reflective failure leaves the result null.
     */
    public static String getDeviceId(Context context)
    {

        String deviceid = null;

        if (!PushUtils.isHostApp(context))
        {

            deviceid = PushPreference.getInstance(context).getAid();

            return deviceid;

        }

        try
        {
            Class deviceidHelper = Class.forName("com.sina.deviceidjnisdk.DeviceId");
            Method method = deviceidHelper.getMethod("getDeviceId",Context.class);
            deviceid = (String) method.invoke(deviceidHelper, context);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return deviceid;
    }

    /**
     * Reads the byte that writeFileLock stored, without taking the lock; it returns -1 when the
     * file is missing or unreadable, and read() also gives -1 on an empty file.
     */
    private int readFileLock(Context ctx)
    {
        File dir = ctx.getFilesDir();

        int network = -1;

        if (!dir.exists())
        {
            // Creates the files directory if it is absent; a missing file still ends in
            // FileNotFoundException and -1.
            dir.mkdirs();
        }
        File file = new File(ctx.getFilesDir() + File.separator + "filelock");

        FileInputStream in = null;

        try
        {
            in = new FileInputStream(file);

            network = in.read();


        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return network;
    }

    public String getAppVersion()
    {
        // Loaded from prefs only while the cached value is null; after that, setAppVersion keeps
        // the cache and prefs in step.
        if (config.getAppVersion() == null)
        {
            config.setAppVersion(prefs.getString("key.app.version", ""));
        }
        return config.getAppVersion();
    }

    public String getSocks5Username()
    {

        // Non-host apps always get this fixed name; host apps get the reflected value, or null if
        // the lookup fails.
        String username = "test";

        if (!PushUtils.isHostApp(context))
        {

            return username;

        }

        // null when the lookup below fails
        username = null;

        try
        {
            Class clazz = Class.forName("com.sina.weibo.business.UnicomCenter");
            Method method = clazz.getMethod("getSocks5Username");
            username = (String) method.invoke(clazz);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return username;
    }

    public boolean isProxy()
    {

        // Rereads prefs on every call, so a value committed by another process is picked up.
        config.setProxy(prefs.getBoolean("key.isproxy", false));

        return config.isProxy();
    }

    public NetworkType getNetworkType()
    {

        // Refreshes the cached type from the lock file on each call; for example a stored 1 maps
        // to WIFI, 0 maps to MOBILE, and -1 from a missing file falls through to UNKNOW.
        config.setNetworkType(readFileLock(context));

        NetworkType type = NetworkType.UNKNOW;

        switch (config.getNetworkType())
        {
        	case 0:
        	    type = NetworkType.MOBILE;
        	    break;
        	case 1:
        	    type = NetworkType.WIFI;
        	    break;
        }

        return type;

    }

    public int getAlreadyInit()
    {

        int init = config.getAlreadyInit();
        // -1 in config means not yet set; the pref value is returned but not cached, so every such
        // call reads prefs again.
        if (init == -1)
        {
            init = prefs.getInt("key.push.already.init", 0);
        }

        return init;
    }

    /**
     * Order matters: the channel ID is read before the push channel is derived from it, and the
     * service action uses whatever device ID config holds at that point.
     */
    public void initConfig()
    {

        this.config.setPackageName(this.context.getPackageName());

        this.config.setFrom(PushUtils.getFrom(context));

        this.config.setLang(PushUtils.getLang(context));

        this.config.setSocketAction(PushUtils.getSocketAction(context));
        this.config.setAid(PushUtils.getAid(context));
        this.config.setCanPush(prefs.getInt("key.can_push", 0));

        this.config.setChannelId(prefs.getString("key.channnelid", ""));
        this.config.setPushChannel(PushConfig.toPushChannel(config.getChannelId()));
        // 16414 is the default here and also the sentinel that getLoggable treats as not loaded.
        this.config.setCommandLoggable(prefs.getInt("key.command.loggable",
                16414));
        this.config.setFromValue(prefs.getString("key.from", ""));
        this.config.setNormalLoggable(prefs.getInt("key.normal.loggable",
                0));

        this.config.setPushEnabled(prefs.getBoolean("key.push.enable", true));

        // If config has no device ID yet, string concatenation makes this action end in null,
        // which getServiceAction detects and rebuilds.
        this.config.setServiceAction("sina.push.action.service."
                + this.config.getDeviceId());

        this.config.setWm(prefs.getString("key.wm", ""));

        // Both decryptions share one try, so a failure on the gsid leaves the aid unset for its
        // lazy getter to retry.
        try
        {
            this.config.setGsid(cipher.decrypt(prefs.getString("key.gsid", "")));
            this.config.setAidValue(cipher.decrypt(prefs.getString("key.aid", "")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        this.config.setGwid(prefs.getString("key.gwid", ""));

        try
        {
            // A missing uid is stored as the text 0, which getUid parses back to 0.
            this.config.setUid(Long.toString(prefs.getLong(
                    "key.uid.new", 0)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The task runs on the executor, so the app ID may not be loaded when the constructor
        // returns; getAppId also loads it lazily.
        SetAppIdTask task = new SetAppIdTask(this);
        TaskExecutor.getInstance().execute(task);

        this.config.setAppVersion(prefs.getString("key.app.version", ""));
    }

    public void setLoggable(int val)
    {

        if (config.getCommandLoggable() != val)
        {
            config.setCommandLoggable(val);
            prefs.edit().putInt("key.command.loggable", val).commit();
        }
    }

    public void setUploadSuccessTime(long val)
    {

        // Zero, negative and repeated times are ignored, so prefs keep the last positive time.
        if (val > 0 && config.getUploadSuccessTime() != val )
        {
            config.setUploadSuccessTime(val);

            prefs.edit().putLong("key.upload.success.time", val)
                    .commit();
        }
    }

    public void setNetworkType(NetworkType val)
    {

        // Only the in-memory copy and the lock file are written; preferences are left untouched.
        config.setNetworkType( val.ordinal());

        writeFileLock(context, val.ordinal());

    }

    public void setUploadToken(String val)
    {

        if (TextUtils.isEmpty(val)
                || val.equals(config.getUploadToken()))
        {
            return;
        }

        config.setUploadToken(val);

        Uri uri = null;

        // Channel 0 uses the primary token URI and channel 1 the secondary; any other channel
        // leaves uri null.
        switch (config.getPushChannel())
        {

        	case 0:
        	{

        	    uri = DataCenter.getPrimaryTokenUri(context);

        	    break;
        	}
        	case 1:
        	{

        	    uri = DataCenter.getSecondaryTokenUri(context);

        	    break;

        	}
        }

        dataCenter.put(uri, val);

    }

    public void setPushEnabled(boolean val)
    {
        Logger.warn("PreferenceUtil.isPushServiceEnabled=" + val);
        config.setPushEnabled(val);

        prefs.edit().putBoolean("key.push.enable", val).commit();
    }

    public void setUploadLogsInterval(int val)
    {
        if (val > 0 && config.getUploadLogsInterval() != val)
        {
            config.setUploadLogsInterval(val);

            prefs.edit().putInt("key.upload.logs.interval", val)
                    .commit();

            // Reads the value back from prefs, with 30 as the default, so the log shows what was
            // actually stored.
            Logger.info("Set Time Interval in pref is : "
                    + String.valueOf(prefs.getInt(
                            "key.upload.logs.interval",
                            30)));
        }

    }

    public void setSocketDuration(long val)
    {
        if (val > 0)
        {
            config.setSocketDuration(val);

            prefs.edit().putLong("key.socket.duration", val)
                    .commit();
        }
    }

    public void setDeviceId(String val)
    {

        if (TextUtils.isEmpty(val)
                || val.equals(config.getDeviceId()))
        {
            return;
        }
        config.setDeviceId(val);

        // The device ID goes to the data center rather than preferences, which is where
        // getDeviceIdOrDefault reads it from.
        dataCenter.put(DataCenter.getDeviceIdUri(context), val);
    }

    public void setNormalLoggable(boolean flag)
    {
        int val = 0;
        if (flag)
        {
            val = 1;
        }

        // The flag maps to 1 or 0, and a commit happens only when that differs from the cached
        // value.
        if (config.getNormalLoggable() != val)
        {
            config.setNormalLoggable(val);

            prefs.edit().putInt("key.normal.loggable", val).commit();
        }
    }

    public boolean isPushEnabled()
    {

        // Logs the cached value but returns the preference, so a change from another process is
        // seen even when config is stale.
        Logger.warn("PreferenceUtil.isPushServiceEnabled=" + config.isPushEnabled());

        return prefs.getBoolean("key.push.enable", true);
    }

    public String getUploadToken()
    {

        // The token is fetched from the data center only while the cache is null, using the same
        // channel-to-URI choice as setUploadToken.
        if (config.getUploadToken() == null)
        {
            Uri uri = null;

            switch (config.getPushChannel())
            {

            	case 0:
            	{

            	    uri = DataCenter.getPrimaryTokenUri(context);

            	    break;
            	}
            	case 1:
            	{

            	    uri = DataCenter.getSecondaryTokenUri(context);

            	    break;

            	}
            }
            config.setUploadToken(dataCenter.get(uri));
        }
        return config.getUploadToken();
    }

    public void setCanPush(int val)
    {

        if (config.getCanPush() != val)
        {
            config.setCanPush(val);
            prefs.edit().putInt("key.can_push", val).commit();
        }
    }

    public void setChannelId(String val)
    {

        if (TextUtils.isEmpty(val)
                || val.equals(config.getChannelId()))
        {
            return;
        }

        config.setChannelId(val);

        prefs.edit().putString("key.channnelid", val).commit();

    }

    public void setProxy(boolean val)
    {

        config.setProxy(val);

        prefs.edit().putBoolean("key.isproxy", val).commit();

    }

    public String getDeviceIdOrDefault()
    {

        if (config.getDeviceId() == null)
        {
            config.setDeviceId(dataCenter.get(DataCenter.getDeviceIdUri(context)));
        }
        return config.getDeviceId();
    }

    public void setCommandLoggable(int flag)
    {
        // Writes flag only to the cached push channel; no preference and no loggable field
        // changes.
        if (config.getPushChannel() != flag)
        {
            config.setPushChannel(flag);
        }
    }

    public void setGsid(String val)
    {

        if (TextUtils.isEmpty(val)
                || val.equals(this.config.getGsid()))
        {
            return;
        }

        this.config.setGsid(val);

        String enVal = "";
        try
        {
            // Config keeps the plain gsid, while prefs get the Base64 DES text, or an empty string
            // if encryption throws.
            enVal = cipher.encrypt(val);
        }
        catch (Exception e)
        {
            Logger.error("encrypt gsid error");
            e.printStackTrace();
        }
        prefs.edit().putString("key.gsid", enVal).commit();
        Logger.debug("gsid saved");

    }

    public String getChannelId()
    {

        if (config.getChannelId() == null)
        {
            config.setChannelId(prefs.getString("key.channnelid", ""));
        }
        return config.getChannelId();
    }

    public void setAlreadyInit(int val)
    {
        config.setAlreadyInit(val);
        prefs.edit().putInt("key.push.already.init", val).commit();
    }

    public void setGwid(String val)
    {
        if (TextUtils.isEmpty(val)
                || val.equals(config.getGwid()))
        {
            return;
        }

        config.setGwid(val);
        prefs.edit().putString("key.gwid", val).commit();
    }

    public String getGwid()
    {

        if (config.getGwid() == null)
        {
            config.setGwid(prefs.getString("key.gwid", ""));
        }

        return config.getGwid();
    }

    public void setUid(String uid)
    {
        if (TextUtils.isEmpty(uid)
                || uid.equals(this.config.getUid()))
        {
            return;
        }

        this.config.setUid(uid);

        // uid is expected to be a decimal long; for other text parseLong throws
        // NumberFormatException, and config already holds the new value by then.
        prefs.edit().putLong("key.uid.new", Long.parseLong(uid))
                .commit();

    }

    public String getGsid()
    {

        // Decrypts the stored value once while the cache is null; a decrypt failure caches an
        // empty string instead.
        if (this.config.getGsid() == null)
        {
            String val = "";
            try
            {
                val = cipher.decrypt(prefs.getString("key.gsid", ""));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            this.config.setGsid(val);
        }

        if (this.config.getGsid() == null)
        {
            this.config.setGsid("");
        }

        Logger.debug("gsid loaded");
        return this.config.getGsid();
    }

    public void setLang(String lang)
    {

        if (TextUtils.isEmpty(lang)
                || lang.equals(this.config.getLang()))
        {
            return;
        }
        this.config.setLang(lang);
        prefs.edit().putString("key.lang", lang).commit();
    }

    /**
     * Returns 0 when no uid is stored or the cached text is not a number; a parse failure is
     * logged but not cached.
     */
    public long getUid()
    {
        long uid = 0;
        try
        {
            if (TextUtils.isEmpty(this.config.getUid()))
            {

                this.config.setUid(Long.toString(prefs.getLong(
                        "key.uid.new", 0)));
            }

            if (!TextUtils.isEmpty(this.config.getUid()))
            {
                uid = Long.parseLong(this.config.getUid());
            }
        }
        catch (NumberFormatException e)
        {
            Logger.error("parse uid error" + e.getMessage());
        }

        return uid;
    }

    public void setSocketSecret(String secret)
    {
        // Stores secret as the service action, after the same empty and unchanged checks the other
        // setters use.
        if (TextUtils.isEmpty(secret)
                || secret.equals(config.getServiceAction()))
        {
            return;
        }
        config.setServiceAction(secret);
    }

    public String getPackageName()
    {

        if (config.getPackageName() == null)
        {

            config.setPackageName(this.context.getPackageName());

        }
        return config.getPackageName();
    }

    public boolean isLoggable(String tag)
    {
        // Bit 15 enables mpslog and bit 14 enables gdlog; -1 and 2 disable both, and any other tag
        // gives false. For example, the default 16414 is 16384 + 30, so bit 14 is set and bit 15
        // is clear, giving true for gdlog and false for mpslog.
        int loggableFlag = getLoggable();
        boolean ret = false;

        if (loggableFlag == -1 || loggableFlag == 2)
        {
            return false;
        }

        Logger.debug("LoggableFlag = " + Integer.toBinaryString(loggableFlag));
        int mpslogFlag = loggableFlag & 1 << 15;
        int gdlogFlag = loggableFlag & 1 << 14;

        if ("mpslog".equals(tag))
        {
            if (mpslogFlag == (1 << 15))
            {
                ret = true;
            }
        }
        else if ("gdlog".equals(tag))
        {
            if (gdlogFlag == (1 << 14))
            {
                ret = true;
            }
        }

        return ret;

    }

    public String getFrom()
    {

        if (config.getFrom() == null)
        {
            config.setFrom(PushUtils.getFrom(context));
        }
        return config.getFrom();
    }

    public void setWm(String wm)
    {
        if (TextUtils.isEmpty(wm)
                || wm.equals(config.getWm()))
        {
            return;
        }
        config.setWm(wm);
        prefs.edit().putString("key.wm", wm).commit();
    }

    public String getLang()
    {
        if (config.getLang() == null)
        {
            config.setLang(PushUtils.getLang(context));
        }

        return config.getLang();
    }

    public void setFrom(String from)
    {
        // Compares against fromValue, the stored from string, not the value PushUtils computes for
        // getFrom.
        if (TextUtils.isEmpty(from)
                || from.equals(config.getFromValue()))
        {
            return;
        }
        config.setFromValue(from);

        prefs.edit().putString("key.from", from).commit();
    }

    public String getAid()
    {
        if (config.getAid() == null)
        {
            config.setAid(PushUtils.getAid(context));
        }

        return config.getAid();
    }

    public void setAid(String aid)
    {

        // As with the gsid, config keeps the plain aid and prefs hold the encrypted text, which is
        // empty if encryption fails.
        if (TextUtils.isEmpty(aid)
                || aid.equals(this.config.getAidValue()))
        {
            return;
        }

        this.config.setAidValue(aid);

        String val = "";
        try
        {
            val = cipher.encrypt(aid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        prefs.edit().putString("key.aid", val).commit();

    }

    public String getShortDeviceId()
    {

        String shortDeviceId = "";

        // Goes through the static getDeviceId, so non-host apps get the aid here.
        String deviceId = getDeviceId(context);

        if (!TextUtils.isEmpty(deviceId))
        {
            try
            {
                int length = deviceId.length();
                // Cuts the ID to at most 20 characters: a 25-character ID gives its first 20, and
                // a 12-character ID is kept whole.
                if (length > 19)
                {
                    shortDeviceId = deviceId.substring(0, 20);
                }
                else
                {
                    shortDeviceId = deviceId.substring(0, length);
                }
            }
            catch (Exception e)
            {
                Logger.error("getShortDeviceID: " + e.getMessage());
            }
        }

        return shortDeviceId;
    }

    public void setAppVersion(String ver)
    {
        if (TextUtils.isEmpty(ver)
                || ver.equals(config.getAppVersion()))
        {
            return;
        }

        config.setAppVersion(ver);
        prefs.edit().putString("key.app.version", ver).commit();
    }

    public String getGwidOrShortDeviceId()
    {

        String gwid = getGwid();

        if (TextUtils.isEmpty(gwid))
        {
            gwid = getShortDeviceId();
            // Saves the fallback as gwid so later calls reuse it; setGwid ignores it if it is
            // empty.
            setGwid(gwid);
        }

        return gwid;
    }

    public String getSocketAction()
    {
        if (config.getSocketAction() == null)
        {
            config.setSocketAction(PushUtils.getSocketAction(context));
        }

        return config.getSocketAction();
    }

    public String getServiceAction()
    {
        String action = config.getServiceAction();

        // Rebuilt when the action is missing or was built before a device ID was known, such as
        // the value ending in null from initConfig.
        if (action == null
                || (action != null && action.endsWith("null")))
        {
            config.setServiceAction("sina.push.action.service."
                    + config.getDeviceId());
        }

        return config.getServiceAction();
    }

    public int getLoggable()
    {

        // The default 16414 doubles as the not-loaded sentinel, so if the stored value equals it,
        // prefs are read on every call.
        if (config.getCommandLoggable() == 16414)
        {
            config.setCommandLoggable(prefs.getInt("key.command.loggable",
                    16414));
        }

        return config.getCommandLoggable();
    }

    public int getUploadLogsInterval()
    {

        // 30 works the same way as a sentinel; whenever it is hit, prefs are read and logged on
        // each call.
        if (config.getUploadLogsInterval() == 30)
        {
            config.setUploadLogsInterval(prefs.getInt("key.upload.logs.interval",
                    30));

            Logger.info("Get Time Interval in pref is : "
                    + String.valueOf(prefs.getInt(
                            "key.upload.logs.interval",
                            30)));
        }

        return config.getUploadLogsInterval();
    }

    public long getUploadSuccessTime()
    {
        long now = SystemClock.elapsedRealtime();

        // Config changes only when the key exists, so now serves only as getLong's required
        // default; without the key, the cached time is returned.
        if (prefs.contains("key.upload.success.time"))
        {
            config.setUploadSuccessTime(prefs.getLong(
                    "key.upload.success.time", now));
        }

        return config.getUploadSuccessTime();
    }

    public long getSocketDuration()
	{
		// Always read from prefs and copied into config, so 0 means no positive duration was
		// stored or it was reset.
		long val = prefs
				.getLong("key.socket.duration", 0);

		if (config.getSocketDuration() != val)
		{
			config.setSocketDuration(val);
		}

		return val;
	}

	public void resetSocketDuration()
	{

		// Clears both copies, so getSocketDuration returns 0 afterward.
		config.setSocketDuration(0L);

		prefs.edit()
				.putLong("key.socket.duration", 0L)
				.commit();
	}

    public String getWm()
    {
        if (config.getWm() == null)
        {
            config.setWm(prefs.getString("key.wm", ""));
        }
        return config.getWm();
    }

    public String getFromValue()
    {
        if (config.getFromValue() == null)
        {
            config.setFromValue(prefs.getString("key.from", ""));
        }

        return config.getFromValue();
    }

    public String getAidValue()
    {
        if (this.config.getAidValue() == null)
        {
            try
            {
                this.config.setAidValue(cipher.decrypt(prefs
                        .getString("key.aid", "")));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        if (this.config.getAidValue() == null)
        {
            this.config.setAidValue("");
        }

        return this.config.getAidValue();
    }

    public int getCanPush()
    {
        // -1 marks can-push as not loaded; prefs default to 0.
        if (config.getCanPush() == -1)
        {
            config.setCanPush(prefs.getInt("key.can_push", 0));
        }

        return config.getCanPush();
    }

    public int getPushChannel()
    {
        if (config.getPushChannel() == -1)
        {
            // Derived again from the cached channel ID while the sentinel -1 is present.
            config.setPushChannel(PushConfig.toPushChannel(config.getChannelId()));
        }

        return config.getPushChannel();
    }

    /**
     * init 时传入的ID(与 getDeviceIdOrDefault 同一项)，由 SetAppIdTask 从数据中心读入
     */
    public String getAppId()
    {
        if (config.getAppId() == null)
        {
            config.setAppId(dataCenter.get(DataCenter.getAppId(context)));
        }
        return config.getAppId();
    }

    /**
     * 连接和登录时上报的来源，即 init 时传入的 from
     */
    public String getSource()
    {
        return getFromValue();
    }

    public String getUserId()
    {
        return String.valueOf(getUid());
    }

    /**
     * 用户的登录凭证 gsid
     */
    public String getUserToken()
    {
        return getGsid();
    }

    public String getUserAgent()
    {
        // Built as manufacturer-model, then the package, app version, the word android and the OS
        // release, joined by double underscores.
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL + "__" + getPackageName() + "__"
                + getAppVersion() + "__android__" + android.os.Build.VERSION.RELEASE;
    }
}
