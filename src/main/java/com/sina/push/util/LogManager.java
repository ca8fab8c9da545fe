/*
 * Keeps log entries in files on external storage and uploads them, and records request, network
 * and init events as rows in a content provider. An entry given to recordLog hops from the
 * single-thread executor to TaskExecutor, where LogWriteTask picks a per-device, per-user file
 * under the shared lock and appends the entry's JSON with comma separators. uploadLogs, queued
 * through submitUpload on the same single-thread executor, reads up to three such files, groups
 * the entries by their act value, posts the gzipped JSON and deletes the files only on success.
 * writeLogFile and uploadLogs both synchronize on this instance, so an append and an upload never
 * overlap within it.
 */
package com.sina.push.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.exception.ApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.gdid.HttpUtils;
import com.sina.push.model.LogEntry;
import com.sina.push.parser.JsonResponseParser;
import com.sina.push.response.PushResult;
import com.sina.push.task.SocketPushTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
	
	/**
	 * Process-wide singleton, created by the first getInstance call with that call's context.
	 */
	private static LogManager sInstance;

	/**
	 * Held by LogWriteTask around the file lookup and the append, so the directory-size check and
	 * the write happen as one step per entry.
	 */
	Object lock = new Object();
	
	/**
	 * One worker thread, so dispatches from recordLog and uploads from submitUpload run one at a
	 * time in submission order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private PushPreference config;
	
	/**
	 * Directory under the storage root; getLogPath and buildLogPath append the hashed device and
	 * user segments to it.
	 */
	public static String LOG_PATH_PREFIX = "/sina/.log/";
	
	private Context context;
	
	/**
	 * Checked by scheduleWrite; when false, recorded entries are dropped before any file is
	 * touched.
	 */
	private static boolean logEnabled = true;
	
	private LogManager(Context context) {
		this.context = context;
		
		config = PushPreference.getInstance(context);
	}

	/**
	 * Synchronized lazy init; later calls ignore their context argument and return the first
	 * instance.
	 */
	public static synchronized LogManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogManager(context);
		}
		return sInstance;
	}
	
		/**
		 * Gives the file for one of three slots: 1 is hashed device id plus hashed uid, 2 is
		 * hashed device id plus the anonymous user, 3 is the unauthapp device plus the anonymous
		 * user. Without a device id or a positive uid, the matching segment in slot 1 stays empty.
		 * Returns the empty string when external storage is not mounted or the type is not 1, 2 or
		 * 3.
		 */
		private String buildLogPath(int type) {
	        if (FileUtils.isExternalStorageMounted()) {
	           	String md5Did = "";
            	String md5Uid = "";
            	if (config.getDeviceIdOrDefault() != null) {
            		md5Did = Md5Utils.md5Hex(config.getDeviceIdOrDefault());
            	}
            	if (config.getUid() > 0) {
            		md5Uid = Md5Utils.md5Hex(String.valueOf(config.getUid()));
            	}
            	switch (type) {
            	case 1: {
//            		Uid不为空的的log文件。
                    return FileUtils.getStoragePath() + LOG_PATH_PREFIX + md5Did + "/"
                            + md5Uid + "/mps_push_log.txt";
            	}
            	case 2: {
//            		Uid为空的的log文件。
                    return FileUtils.getStoragePath() + LOG_PATH_PREFIX + md5Did + "/"
                            + Md5Utils.md5Hex("anonymous") + "/mps_push_log.txt";
            	}
            	case 3: {
//            		无did的log文件
                    return FileUtils.getStoragePath() + LOG_PATH_PREFIX + Md5Utils.md5Hex("unauthapp")
                            + "/" + Md5Utils.md5Hex("anonymous") + "/mps_push_log.txt";
            	}
            	}
	        }
            return "";
	    }
	
	
	/**
	 * Turns one entry object into a single JSON text with no brackets or separator; writeLogFile
	 * adds the commas.
	 */
	private String serialize(JSONObject values) {
		Logger.debug("Before Format in format");
		String content = values.toString();
        Logger.debug("writeLog: " + values.toString());
        return "" + content;
    }
	
	/**
	 * Returns the empty string for a null entry or when toJsonObject throws JSONException, so the
	 * caller always gets a non-null string.
	 */
	private String formatLog(LogEntry entry) {
        StringBuilder builder = new StringBuilder();
        JSONObject jsonObject ;
        if(entry == null){
        	Logger.debug("log is null");
        	return "";
        }else{
        	try {
        		jsonObject = entry.toJsonObject();
        		Logger.debug("before format, args: " + entry.toString());
        		builder.append(serialize(jsonObject));
        	} catch (JSONException e) {
        		Logger.warn("formatLog JsonException");
        		e.printStackTrace();
        		return "";
        	}
        	return builder.toString();
        }
       
    }
	

	/**
	 * Appends one entry, writing a leading comma when the file already has content, so the file
	 * holds objects like {..},{..} that buildUploadJson later wraps in brackets. The channel's
	 * exclusive lock spans the length check and the write, and both lock and stream are released
	 * in finally. IO and number-format failures are logged and swallowed, so a failed write just
	 * loses that entry.
	 */
	synchronized void writeLogFile(File logFile, LogEntry entry){
		FileLock fileLock = null;
        FileOutputStream fos = null;
        Logger.debug("Before write File，log =" + entry.toString());
		try {
			fos = new FileOutputStream(logFile, true);
			fileLock = fos.getChannel().lock();
			if(logFile.length() > 0){
				Logger.debug("LogFile existed");
				fos.write(",".getBytes());
				fos.write(formatLog(entry).getBytes("UTF-8"));
			}else{
				Logger.debug("LogFile is empty");
				fos.write(formatLog(entry).getBytes("UTF-8"));
			}
			fos.flush();
		} catch(IOException e){
			Logger.warn("recordLog IO Exception");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Logger.warn("recordLog Numberformat Exception"+e.getMessage());
			e.printStackTrace();
		} finally {
			if (fileLock != null) {
				try {
					fileLock.release();
				} catch (Exception e) {
                    e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Second hop: moves the file work off the single-thread executor onto TaskExecutor.
	 */
	void scheduleWrite(LogEntry entry){
		if(logEnabled){
			TaskExecutor.getInstance().execute(new LogWriteTask(this,entry));
		}
	}
	
	/**
	 * Returns the target file, or null to skip the write. Only types mpslog and gdlog that config
	 * marks loggable are written, and only with external storage mounted and a device id present.
	 * Once the whole log directory exceeds 3145728 bytes (3 × 1024 × 1024, 3 MiB), entries are
	 * dropped. The directory is created even when the entry is then rejected, and any exception
	 * also yields null.
	 */
	final File getLogFile(LogEntry entry) {
        File logFile = null;
        try {
            String name = entry.getType();
            if (("mpslog".equals(name) || "gdlog".equals(name))
                    && config.isLoggable(name)
                    && FileUtils.isExternalStorageMounted()) {
                File mpsLogDir = new File(getLogDir());
                if (!mpsLogDir.exists()) {
                    boolean mkd = mpsLogDir.mkdirs();
                    Logger.error("logDir 不存在 ，新建 result =  " + mkd);
                }
                long size = PushUtils.getFileSize(mpsLogDir);
                if (size > 3145728L) {
                    Logger.error("logFile overload!");
                } else if (config.getDeviceIdOrDefault() == null) {
                    Logger.error("Parameter missing, can't write log!");
                } else {
                    logFile = new File(mpsLogDir, "mps_push_log.txt");
                    Logger.debug("Prepare logFile: " + logFile.getAbsolutePath() + File.separator + logFile.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logFile;
    }
	
	   /**
	    * Builds the upload body: the three slot files, each holding comma-joined objects, are
	    * joined with single commas and wrapped in brackets. Example: slot 1 holds
	    * {"act":"a","x":1},{"act":"b"} and slot 2 holds {"act":"a","y":2}; the result is
	    * [{"act":"a","logs":[{"x":1},{"y":2}]},{"act":"b","logs":[{}]}], with group order set by
	    * the HashMap.
	    */
	   private String buildUploadJson() {
			JSONArray uploadArray = new JSONArray();
	        Map<String, JSONArray> source = new HashMap<String, JSONArray>();
	        StringBuilder logString = new StringBuilder();
	        String uniScene = "";
	        String uniAct = "";
        	logString.append("[");
	        uniScene = buildLogPath(1);
	        uniAct = FileUtils.readFileContent(uniScene);
	        if(!TextUtils.isEmpty(uniAct)){
	            logString.append(uniAct);
	        }
	        
	        uniScene = buildLogPath(2);
	        uniAct = FileUtils.readFileContent(uniScene);
	        if(!TextUtils.isEmpty(uniAct)){
	        	if(logString.charAt(logString.length() - 1) != ',')
	        		logString.append(',');
				logString.append(uniAct);
	        }
	        
	        uniScene = buildLogPath(3);
	        uniAct = FileUtils.readFileContent(uniScene);
	        if(!TextUtils.isEmpty(uniAct)){
	        	if(logString.charAt(logString.length() - 1) != ',')
	        		logString.append(',');
				logString.append(uniAct);
	        }

        	logString.append("]");
        	try {
    			JSONArray logJsonArray = new JSONArray(logString.toString());
				for (int i = 0; i < logJsonArray.length(); i++) {
					// Elements that are not objects give null and are skipped; an entry without
					// act is grouped under the empty-string key.
					JSONObject json = logJsonArray.optJSONObject(i);
					if (json != null) {
						String actKey = json.optString("act");
						JSONArray jsonArray = source.get(actKey);
						if (jsonArray == null) {
							jsonArray = new JSONArray();
							source.put(actKey, jsonArray);
						}
						// The act value moves up to its group, so each stored entry drops it.
						json.remove("act");
						jsonArray.put(json);
					}
				}
			} catch (JSONException e) {
				// Content that does not parse cannot be uploaded, so all three slot files are
				// deleted and the result stays empty.
				Logger.warn("buildJsonString JSONException");
				FileUtils.deleteFileWithRetry(buildLogPath(1), 0);
				FileUtils.deleteFileWithRetry(buildLogPath(2), 0);
				FileUtils.deleteFileWithRetry(buildLogPath(3), 0);
				e.printStackTrace();
			}

            try {
				for (String key : source.keySet()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("act", key);
					jsonObject.put("logs", source.get(key));
					uploadArray.put(jsonObject);
				}
			} catch (JSONException e) {
					Logger.warn("buildJsonString JSONException");
					FileUtils.deleteFileWithRetry(buildLogPath(1), 0);
					FileUtils.deleteFileWithRetry(buildLogPath(2), 0);
					FileUtils.deleteFileWithRetry(buildLogPath(3), 0);
				e.printStackTrace();
			}
            
            Logger.info("uploadLogs =" + uploadArray.toString());

            // An empty string tells uploadLogs there is nothing to send.
            if (uploadArray.length() != 0) {
                return uploadArray.toString();
            } else {
                return "";
            }
}
	
	/**
	 * Relative path of the current log directory: the hashed device id, or hashed unauthapp if
	 * there is none, then the hashed uid if it is positive, else hashed anonymous, ending with a
	 * slash.
	 */
	public String getLogPath() {
        String path = LOG_PATH_PREFIX;
        if (config.getDeviceIdOrDefault() != null) {
            path += Md5Utils.md5Hex(config.getDeviceIdOrDefault()) + "/";
        } else {
            path += Md5Utils.md5Hex("unauthapp") + "/";
        }
        if (config.getUid() > 0) {
            path += Md5Utils.md5Hex(String.valueOf(config.getUid())) + "/";
        } else {
            path += Md5Utils.md5Hex("anonymous") + "/";
        }
        Logger.info("logPath  =  " + path);
        return path;
    }
	
	/**
	 * Queues the upload on the single-thread executor, behind any pending dispatches.
	 */
	public void submitUpload(SocketPushTask callback, String pkgName, String databaseVer, String appKey){
		LogUploadTask task = new LogUploadTask(this, callback, pkgName, databaseVer, appKey);
		executor.execute(task);
	}
	
	/**
	 * Enqueues the entry and returns at once; the write happens later through LogDispatchTask and
	 * LogWriteTask, and nothing reports its failure back.
	 */
	public void recordLog(LogEntry entry){
		executor.execute(new LogDispatchTask(this,entry));
	}
	
	/**
	 * 记录请求错误记录
	 */
	public void recordRequestError(Exception e,String requestUrl) {
		if (!PushUtils.isProviderAvailable(context)) {
			return;
		}
		// Only an ApiException carries a response, so other exception types are not recorded.
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			PushResult response = apiException.getResponse();

			ContentValues cv = new ContentValues();
			cv.put("device_id", PushPreference.getDeviceId(context));
			cv.put("request_url", requestUrl);
			cv.put("response_code", response.getErrno());
			cv.put("response_data",response.getErrmsg());
			// Timestamp as year_month_day_hour:minute:second in the default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			cv.put("start_time", str.toString());
			
			context.getContentResolver().insert(
						Uri.parse("content://" + context.getPackageName()
								+ ".userlog/pushregisterlog"), cv);
		}
	}
	
	/**
	 * Inserts one netlog row of type mps holding the given string as url; skipped when the
	 * provider is unavailable.
	 */
	public void recordNetLog(String netloglogArgs) {
		if (!PushUtils.isProviderAvailable(context)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("type", "mps");
		cv.put("url", netloglogArgs);
		context.getContentResolver().insert(Uri.parse("content://" + context.getPackageName() + ".userlog/netlog"), cv);
	}
	
	/**
	 * Absolute directory: the external storage root plus getLogPath; getLogFile creates it and
	 * measures its size.
	 */
	public String getLogDir() {
        String path = null;
        String logUriPath = getLogPath();
        if (logUriPath != null) {
            path = Environment.getExternalStorageDirectory().toString() + logUriPath;
        }
        Logger.info("logDir  =  " + path);
        return path;
    }
	
	/**
	 * 上传log;
	 */
	public synchronized void uploadLogs(SocketPushTask callback, String pkgName, String databaseVer, String appKey) {
        // Synchronized on this instance, so it cannot overlap writeLogFile; returns early when any
        // request parameter is null.
        Logger.verbose("LogUpload Start!");
        if (pkgName == null || databaseVer == null || appKey == null) {
            Logger.warn("UploadLogs params Error");
            return;
        }
        String jsonString = buildUploadJson();

        Logger.verbose("Upload Json String: " + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                Bundle params = new Bundle();
                params.putString("aid", pkgName);
                params.putString("wid", databaseVer);
                params.putString("pid", appKey);
                // The body is the gzipped JSON, while aid, wid and pid travel as request
                // parameters.
                byte[] body = FileUtils.gzipCompress(jsonString.toString());
                try {
                    String response = HttpUtils.postBytesWithParams("http://upload.gateway.example/log", params, body, context);
                    JsonResponseParser.checkError(response);
                    PushResult pushResult = JsonResponseParser.parseRetCode(response);
                    Logger.info("Upload logs result: " + pushResult.getStatus());
                    // Only on success are the slot files deleted and the upload time stamped on
                    // the callback with elapsedRealtime; each failure path leaves the files for
                    // the next upload.
                    if (pushResult.isSuccess()) {
                    	boolean delete_succ_uni = FileUtils.deleteFileWithRetry(buildLogPath(1), 0);
                    	boolean delete_succ_act = FileUtils.deleteFileWithRetry(buildLogPath(2), 0);
                    	boolean delete_succ_sce = FileUtils.deleteFileWithRetry(buildLogPath(3), 0);
                        if(delete_succ_uni || delete_succ_act || delete_succ_sce){
                        	Logger.info("Log Deleted");
                        }
                        callback.setUploadInterval(SystemClock.elapsedRealtime());
                    }
                } catch (IOException e) {
                    Logger.exception("Upload Logs IO Exception", e);
                } catch (PushParseException e) {
                    Logger.exception("Upload Logs Parse Exception", e);
                } catch (ApiException e) {
                    Logger.exception("Upload Logs API Exception", e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Upload Logs failed!");
            }
        }
    }
	
	//记录初始化信息
	/**
	 * 记录初始化日志
	 */
	public void recordInitLog(String type) {
		// Inserts one pushinitlog row with the given type, a timestamp in the recordRequestError
		// format and the device id; skipped when the provider is unavailable.
		if (!PushUtils.isProviderAvailable(context)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		cv.put("time", str.toString());
		cv.put("device_id", PushPreference.getDeviceId(context));
		context.getContentResolver().insert(
				Uri.parse("content://" + context.getPackageName()
						+ ".userlog/pushinitlog"), cv);
	}
	
}
