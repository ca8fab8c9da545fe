/*
 * Static HTTP helpers built on HttpURLConnection: a multipart POST used for gdid registration, a
 * raw byte POST with optional query parameters, a bitmap fetch, and a file download into the
 * external Download folder. Every request opens its connection through openMultipartConnection or
 * openFormConnection. These refuse to connect when NetworkMonitor reports an unknown network,
 * route mobile traffic through the system proxy, and accept gzip or deflate. Both POST paths read
 * the reply through readResponse, which requires HTTP 200.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.packetprocess.PacketProcessor;
import com.sina.push.response.ACTS;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class HttpUtils {


    /**
     * Returns null for an empty url, a non-200 reply, an undecodable stream or any exception. A
     * decoded bitmap is also passed to PushUtils.cacheBitmap under its url.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream stream = null;
        HttpURLConnection conn = null;


        try {
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Connection", "Keep-Alive");
                // Timeouts of 0 make HttpURLConnection wait without limit. Passing doOutput as
                // false keeps the default GET method and skips the multipart Content-Type.
                conn = HttpUtils.openMultipartConnection(url, false, headers, 0, 0);

                int retCode = conn.getResponseCode();

                Bitmap decoded = null;
                if (retCode == HttpURLConnection.HTTP_OK) {
                    stream = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    decoded = BitmapFactory.decodeStream(stream, null, options);
                    if (decoded != null) {
                        PushUtils.cacheBitmap(url, decoded);
                    }
                }
                bitmap = decoded;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close errors are swallowed so they cannot replace the result, and the disconnect
            // runs either way.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    public static String postMultipart(String url, Bundle hashMap, Context context) throws IOException {
        return postMultipart(url, hashMap, null, 10000, 30000, context);
    }

    private static String postMultipart(String url, Bundle hashMap, Map<String, String> headers, int connTimeout, int readTimeout, Context context) throws IOException {
        HttpURLConnection conn = null;
        OutputStream out = null;
        String resp = null;
        long postDataLength = 0;
        // Only one attempt is made. An IOException drops i to 0 and is rethrown. Any other
        // exception is logged, the loop's own decrement ends the loop, and resp stays null.
        for (int i = 1; i > 0; i--) {
            try {
                Logger.verbose("retry:" + i);
                conn = HttpUtils.openMultipartConnection(url, true, headers, connTimeout, readTimeout);
                out = new BufferedOutputStream(conn.getOutputStream());

                // Collects every byte[] value in the Bundle. Each one is written afterwards as a
                // separate file part.
                Bundle byteKeys = new Bundle();

                Set<String> keys = hashMap.keySet();

                for (String key : keys) {

                    Object param = hashMap.get(key);
                    if (param != null) {
                        if (param instanceof byte[]) {
                            if (hashMap.getByteArray(key) != null) {
                                byteKeys.putByteArray(key, hashMap.getByteArray(key));
                            }
                        }
                    }

                }
                // This boundary must match the one in the Content-Type header set by
                // openMultipartConnection, or the server cannot split the parts.
                out.write("--7cd4a6d158c\r\n".getBytes());

                String postbodyValue = PushUtils.encodeMultipartBody(hashMap, "7cd4a6d158c");
                Logger.verbose("postbody:" + postbodyValue);
                out.write(postbodyValue.getBytes("UTF-8"));
                out.write("\r\n--7cd4a6d158c".getBytes());

                // postDataLength mirrors each write but is only logged. Chunked streaming sends no
                // Content-Length.
                postDataLength += ("--7cd4a6d158c\r\n".getBytes().length);
                postDataLength += (postbodyValue.getBytes("UTF-8").length);
                postDataLength += ("\r\n--7cd4a6d158c".getBytes().length);

                if (!byteKeys.isEmpty()) {
                    keys = byteKeys.keySet();
                    for (String key : keys) {
                        Logger.verbose("byte key:" + key);
                        // Each byte part follows the previous boundary, uses the key as both field
                        // name and filename, and ends with a boundary so the next part or the
                        // closing marker can follow.
                        out.write(("\r\nContent-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + "\r\n").getBytes());
                        out.write(("Content-Type: multipart/form-data" + "\r\n\r\n").getBytes());
                        out.write(byteKeys.getByteArray(key));
                        Logger.verbose("byte len:" + byteKeys.getByteArray(key).length);
                        PushUtils.dumpBytes("zq", byteKeys.getByteArray(key));
                        out.write("\r\n--7cd4a6d158c".getBytes());

                        postDataLength += (("\r\nContent-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + "\r\n").getBytes().length);
                        postDataLength += (("Content-Type: multipart/form-data" + "\r\n\r\n").getBytes().length);
                        postDataLength += (byteKeys.getByteArray(key).length);
                        postDataLength += ("\r\n--7cd4a6d158c".getBytes().length);
                    }
                }
                // Appended to the last boundary, this gives the closing "--boundary--" line.
                out.write("--\r\n".getBytes());
                postDataLength += ("--\r\n".getBytes().length);

                out.flush();
                Logger.verbose("post postDataLength:" + postDataLength);

                // A non-200 status arrives here as an IOException from readResponse and takes the
                // rethrow path.
                resp = HttpUtils.readResponse(conn, context);
                Logger.verbose("post respone:" + resp);

                break;
            } catch (IOException e) {

                Logger.warn("post io ex:" + e.getMessage());

                i--;
                if (i <= 0) {
                    throw e;
                }

            } catch (Exception e) {

                Logger.warn("post io ex:" + e.getMessage());

                i--;
            } finally {
                // Runs after every attempt, including a rethrow, so the stream and connection are
                // released before an exception leaves the method.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Logger.warn("post err : " + e.toString());
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        return resp;
    }


    /**
     * Encoded parameters are joined with "&" when the url already contains "?", and with "?"
     * otherwise. A null or empty Bundle leaves the url unchanged.
     */
    public static String postBytesWithParams(String url, Bundle param, byte[] bytes, Context context) throws IOException {
        StringBuffer urlbuffer = new StringBuffer(url);

        if (param != null && !param.isEmpty()) {

            String urlparams = PushUtils.encodeUrlParams(param);

            if (urlbuffer.indexOf("?") > -1) {
                urlbuffer.append("&").append(urlparams);
            } else {
                urlbuffer.append("?").append(urlparams);
            }
        }

        return postBytes(urlbuffer.toString(), bytes, context);
    }

    public static String postBytes(String url, byte[] bytes, Context context) throws IOException {
        return postBytes(url, bytes, null, 10000, 30000, context);
    }

    /**
     * bytes must be non-null, because its length is read before connecting. There is a single
     * attempt: an IOException is logged and rethrown, while other exceptions are logged and null
     * is returned.
     */
    private static String postBytes(String url, byte[] bytes, Map<String, String> headers, int connTimeout, int readTimeout, Context context) throws IOException {
        HttpURLConnection conn = null;
        OutputStream out = null;
        String resp = null;
        int len = bytes.length;
        long postDataLength = len;

        for (int i = 1; i > 0; i--) {
            try {
                Logger.verbose("retry:" + i);
                conn = HttpUtils.openFormConnection(url, true, headers, connTimeout, readTimeout);
                out = new BufferedOutputStream(conn.getOutputStream());

                out.write(bytes);
                out.flush();

                Logger.verbose("post postDataLength:" + postDataLength);

                resp = HttpUtils.readResponse(conn, context);
                Logger.verbose("post respone:" + resp);
                break;
            } catch (IOException e) {
                Logger.warn("post io ex:" + e.getMessage());
                throw e;


            } catch (Exception e) {
                Logger.warn("post io ex:" + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Logger.warn("post err : " + e.toString());
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
        return resp;
    }

    /**
     * Closes only the stream it opens, not the connection. Closing a GZIP or Inflater wrapper also
     * closes the underlying stream. If the wrapper's constructor throws, stream still points at
     * the raw stream.
     */
    private static String readResponse(HttpURLConnection conn, Context context) throws IOException {
        InputStream stream = null;

        try {

            int responseCode = conn.getResponseCode();

            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("responseCode : " + responseCode);
            }

            stream = conn.getInputStream();

            String encoding = conn.getHeaderField("Content-Encoding");

            // The header is matched case-insensitively by substring, and gzip is checked first.
            // Any other encoding, or none, is read as is.
            if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().indexOf("gzip") > -1) {
                stream = new GZIPInputStream(stream);
            } else if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().indexOf("deflate") > -1) {
                stream = new InflaterInputStream(stream);
            }

            return PushUtils.readString(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Throws IOException before any socket work when the network type is unknown, so callers treat
     * it as a network error. Caller headers are applied last and replace same-named properties set
     * above.
     */
    private static HttpURLConnection openMultipartConnection(String url, boolean doOutput, Map<String, String> headers, int connTimeout, int readTimeout) throws IOException {
        if (NetworkMonitor.networkType == NetworkMonitor.NetworkType.UNKNOW) {
            throw new IOException("NoSignalException");
        }

        HttpURLConnection conn = null;
        Proxy proxy = getProxy();

        if (proxy == null) {
            URL url_ = new URL(url);
            conn = (HttpURLConnection) url_.openConnection();
        } else {
            URL url_ = new URL(url);
            conn = (HttpURLConnection) url_.openConnection(proxy);
        }

        Logger.info("url : " + url);
        if (doOutput) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);// 防止使用缓存的缓存
            conn.setChunkedStreamingMode(0);// 使用分块流式模式
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=7cd4a6d158c");

        }

        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

        if (NetworkMonitor.proxyAuthorization != null) {// 设置代理
            conn.setRequestProperty("Proxy-Authorization", NetworkMonitor.proxyAuthorization);
        }
        conn.setRequestProperty("Transfer-Encoding", "chunked");
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();

            for (String key : keys) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        return conn;
    }

    /**
     * WIFI and every type other than MOBILE get no proxy. On mobile, the system default host is
     * used when set, with port 80 when the port is not positive. Locale.ENGLISH keeps the
     * lowercasing independent of the device locale.
     */
    private static Proxy getProxy() {
        Proxy proxy = null;

        if (NetworkMonitor.networkType == NetworkMonitor.NetworkType.WIFI) {
            proxy = null;
        } else if (NetworkMonitor.networkType == NetworkMonitor.NetworkType.MOBILE) {

            final String host = android.net.Proxy.getDefaultHost();

            int port = android.net.Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(host)) {
                if (port <= 0)
                    port = 80;
                String domian = host.toLowerCase(Locale.ENGLISH);
                SocketAddress sa = new InetSocketAddress(domian, port);
                proxy = new Proxy(Proxy.Type.HTTP, sa);
            }

        }
        return proxy;
    }

    /**
     * The first action argument is the url and the second the file name. onStart fires before
     * connecting, and onComplete only on a 200 reply; any other status returns with no further
     * callback. The timeouts are 10 s to connect and 180 s per read.
     */
    public static void downloadFile(ACTS act, PacketProcessor.DownloadListener2 downloadListen) throws IOException {
        String url = act.getArgs().get(0);
        String filename = act.getArgs().get(1);

        downloadListen.onStart(filename);
        InputStream input = null;
        File file = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            conn = HttpUtils.openMultipartConnection(url, false, null, 10 * 1000, 180 * 1000);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String lengthHeader = conn.getHeaderField("Content-Length");
                // A missing Content-Length gives 0, which keeps progress at 0, so no progress is
                // reported while the file is still written. A non-numeric value throws
                // NumberFormatException.
                long filesize = TextUtils.isEmpty(lengthHeader) ? 0 : Long.parseLong(lengthHeader.trim());
                Logger.info("download filesize:" + filesize);
                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, filename);
                // The name comes from the action, so a name such as "../x" that resolves outside
                // the folder is rejected before anything is written.
                if (!isInsideDirectory(dir, file)) {
                    throw new IOException("invalid file name: " + filename);
                }
                input = conn.getInputStream();
                fos = new FileOutputStream(file);
                int downloaded = 0;
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                int progress = 0;
                int lastProgress = 0;
                while ((len = input.read(buffer, 0, bufferSize)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                    downloaded += len;
                    // Multiplying by 100L keeps the product in long. For example, 60 of 1000 bytes
                    // gives 6, which is more than 5 above 0 and is reported.
                    progress = filesize > 0 ? (int) (downloaded * 100L / filesize) : 0;
                    // report only every >5 percent, and always near the end
                    if (progress - lastProgress > 5 || progress > 95) {
                        downloadListen.onProgress(progress);
                        lastProgress = progress;
                    }

                }
                Uri uri = Uri.fromFile(file);
                downloadListen.onComplete(uri);


            }
        } finally {
            // Runs whether the download finished, returned on a non-200 reply or threw.
            if (input != null) {
                input.close();
            }

            if (fos != null) {
                fos.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Canonical paths resolve ".." segments and symbolic links first. The added separator stops a
     * sibling such as Download2/x from passing as inside Download, and the folder itself does not
     * count as inside.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Same setup as openMultipartConnection, except that POST bodies are declared as
     * application/x-www-form-urlencoded, which postBytes relies on.
     */
    private static HttpURLConnection openFormConnection(String url, boolean doOutput, Map<String, String> headers, int connTimeout, int readTimeout) throws IOException {
        if (NetworkMonitor.networkType == NetworkMonitor.NetworkType.UNKNOW) {
            throw new IOException("NoSignalException");
        }

        HttpURLConnection conn = null;
        Proxy proxy = getProxy();

        if (proxy == null) {
            URL url_ = new URL(url);
            conn = (HttpURLConnection) url_.openConnection();
        } else {
            URL url_ = new URL(url);
            conn = (HttpURLConnection) url_.openConnection(proxy);
        }

        Logger.info("url : " + url);
        if (doOutput) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);// 防止使用缓存的缓存
            conn.setChunkedStreamingMode(0);// 使用分块流式模式
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        }

        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

        if (NetworkMonitor.proxyAuthorization != null) {// 设置代理
            conn.setRequestProperty("Proxy-Authorization", NetworkMonitor.proxyAuthorization);
        }
        conn.setRequestProperty("Transfer-Encoding", "chunked");
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();

            for (String key : keys) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        return conn;
    }


}
