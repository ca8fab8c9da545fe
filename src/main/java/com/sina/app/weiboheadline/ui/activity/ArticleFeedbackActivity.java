/*
 * Shows the article feedback web page in a WebView and sends what the page submits to the server.
 * The page reaches the activity through a JavaScript object named showContent. It can close the
 * screen, or submit a value and tag that are sent together with the mid, oid and kind extras from
 * the launch intent. The outcome goes back to the page through showResultForApp, or appears as a
 * toast when the network is up but the request failed. Links to other hosts open outside, and a
 * long rightward fling or back press closes the screen.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.request.FeedbackArticleRequest;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;

import org.json.JSONObject;

public class ArticleFeedbackActivity extends BaseActivity {
	private static final String FEEDBACK_URL = "http://m.feedback.example/pubs/article/feedback";
	/**
	 * Created as the activity is constructed on the main thread, so posted work runs there; it is
	 * used to close the screen after a successful submit.
	 */
	private Handler handler = new Handler();
	private WebView webView;
	private GestureDetector gestureDetector;

    private String mid;
    private String oid;
    private String kind;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(getApplicationContext());
		setContentView(webView);
		// Without any connection the feedback address is not requested.
		if (NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
            webView.loadUrl(FEEDBACK_URL);
        }
        else{
            webView.loadUrl("");
        }

        // Any of these extras may be null when absent; they are passed unchanged into the request.
        Intent i=getIntent();
        mid=i.getStringExtra("mid");
        oid=i.getStringExtra("oid");
        kind=i.getStringExtra("kind");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link with the feedback scheme and host stays in this WebView, and any other
				// link goes to the system as ACTION_VIEW. If no app handles it, the tap is only
				// logged. Returning true stops the WebView's own navigation in both cases.
				if (isFeedbackPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		// JavaScript must be on for the page to call the bridge and for the showResultForApp calls
		// to run.
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setBackgroundColor(0);
		// The page sees this object as window.showContent, and only its @JavascriptInterface
		// methods can be called from script.
		webView.addJavascriptInterface(jsInterface, "showContent");
		webView.setWebChromeClient(chromeClient);
		gestureDetector = new GestureDetector(getApplicationContext(),
				new FlingCloseListener());
	}

	public ShowContentJavaScriptInterface jsInterface = new ShowContentJavaScriptInterface();
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// The dialog is built on the activity, not the application context the WebView uses,
			// because a dialog needs an activity window.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ArticleFeedbackActivity.this);
			builder.setTitle("toast");
			builder.setMessage(message);
			builder.create();
			builder.show();
			// confirm lets the script continue past alert(), and returning true tells the WebView
			// the alert was handled here.
			result.confirm();
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every touch first, but its result is ignored so the WebView still
		// receives the event for scrolling.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * js调用的接口
	 * 
	 */
	public class ShowContentJavaScriptInterface {

		@JavascriptInterface
		public void backForAndroid() {
			// Bridge methods are called off the UI thread, so finish and WebView calls are posted
			// to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});		}

		@JavascriptInterface
        public void submitFeedback(final String value, final String tag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The current URL is checked again on the UI thread, so a submit is sent only
					// while a page on the feedback host is showing.
					if (isFeedbackPage(webView.getUrl())) {
						sendFeedback(value, tag);
					}
				}
			});
		}
	}

	/**
	 * Compares only scheme and host, ignoring case, path, port and query. A null URL, or one with
	 * no scheme or host, gives false, and the same host over https instead of http also gives
	 * false.
	 */
	private static boolean isFeedbackPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Uri base = Uri.parse(FEEDBACK_URL);
		return base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}

	public void sendFeedback( String value, String tag){
        FeedbackArticleRequest request=new FeedbackArticleRequest(mid,oid,value,kind,tag);
        request.enqueue("ArticleFeedbackActivity", createSuccessListener(), createErrorListener());
    }
    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject json) {
                try {
                    // optInt gives 0 when status is missing or not a number, so anything but
                    // status 1 counts as failure.
                    int state = json.optInt("status");
                    if(1 == state){
                        webView.loadUrl("javascript:showResultForApp('1')");
                        // Closing one second later rather than at once keeps the page's success
                        // state on screen for that long.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }else{
                        // Without a network the page shows the failure itself; with a network up,
                        // the failure appears as a toast.
                        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
                            webView.loadUrl("javascript:showResultForApp('0')");
                        } else {
                            ToastUtils.showError(thisContext, getString(R.string.toast_request_fail));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response falls back to the same failure
                    // reporting as a status other than 1.
                    if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
                        webView.loadUrl("javascript:showResultForApp('0')");
                    } else {
                        ToastUtils.showError(thisContext, getString(R.string.toast_request_fail));
                    }
                }
            }
        };
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // Transport errors get the same two-way failure reporting as a failed status.
                if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
                    webView.loadUrl("javascript:showResultForApp('0')");
                } else {
                    ToastUtils.showError(thisContext, getString(R.string.toast_request_fail));
                }
            }
        };
    }
	@Override
	public void onBackPressed() {
		finish();

	}

    private class FlingCloseListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			try {
				// Closes when the finger moves more than 120dp to the right with horizontal speed
				// over 200 pixels per second. Returning false leaves the gesture unconsumed.
				if ((event2.getX() - event1.getX()) > DisplayUtils.dpToPx(120.0F)
						&& Math.abs(velocityX) > 200) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
