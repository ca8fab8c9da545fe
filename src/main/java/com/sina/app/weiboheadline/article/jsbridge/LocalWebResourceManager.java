/*
 * Maps local files to generated web URIs so a WebView can load them. generateLocalWebResourceUri
 * stores a LocalWebResource under a random id and returns its URI. getWebResourceResponse later
 * resolves that URI back to an open file stream. A single lazily created instance holds the map,
 * so ids stay valid until clearResource empties it.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.sina.app.weiboheadline.article.jsbridge.model.LocalWebResource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalWebResourceManager {
	/**
	 * Prefix of every generated URI; the resource id forms its first path segment.
	 */
	private static final String LOCAL_RES_URI = "http://local-resource.example/";

	private Map<String, LocalWebResource> resources;

	private static LocalWebResourceManager instance;

	private LocalWebResourceManager() {
		resources = new HashMap<String, LocalWebResource>();
	}

	public static LocalWebResourceManager getInstance() {
		if (null == instance) {
			instance = new LocalWebResourceManager();
		}
		return instance;
	}

	public String generateLocalWebResourceUri(LocalWebResource res) {
		String resId = generateResourceId();
		resources.put(resId, res);

		return LOCAL_RES_URI + resId;
	}

	private String generateResourceId() {
		// A random UUID with its dashes removed gives a 32-character hex id.
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Returns null when the URI is not registered or the file cannot be opened; otherwise the open
	 * stream is handed to the response.
	 */
	public WebResourceResponse getWebResourceResponse(String webResUri) {
		WebResourceResponse response = null;
		
		LocalWebResource localRes = getLocalWebResource(webResUri);
		if (null != localRes) {
			String mimeType = localRes.getMimeType();
			String encodeing = localRes.getEncodeing();
			String localPath = localRes.getLocalPath();
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(localPath);
			} catch (FileNotFoundException e) {
				Log.e("LocalResourceManager", "", e);
				fin = null;
			}
			if(null != fin) {
				response = new WebResourceResponse(mimeType, encodeing, fin);
			}
		}
		return response;
	}

	public LocalWebResource getLocalWebResource(String webResUri) {
		LocalWebResource localRes = null;

		Uri uri = Uri.parse(webResUri);
		if (!uri.isHierarchical()) {
			return localRes;
		}
		// Only URIs under the local prefix are looked up, and the id is taken from the first path
		// segment after it.
		if (!webResUri.startsWith(LOCAL_RES_URI)) {
			return localRes;
		}
		List<String> segments = uri.getPathSegments();
		String resId = segments.get(0);
		if (TextUtils.isEmpty(resId)) {
			return localRes;
		}
		localRes = resources.get(resId);
		return localRes;
	}
	
	public void clearResource() {
		resources.clear();
	}
}
