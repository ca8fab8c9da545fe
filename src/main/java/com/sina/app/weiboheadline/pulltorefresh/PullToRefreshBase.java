/*
 * Drives pull-to-refresh by scrolling this vertical layout itself: scrollY 0 hides the header, and
 * -mHeaderHeight shows it fully. onInterceptTouchEvent decides from isReadyForPull and the move's
 * direction whether a drag starts. onTouchEvent then feeds moves to pullEvent, and on release
 * either starts refreshing or scrolls back. During a drag mState flips between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. It becomes REFRESHING on release or MANUAL_REFRESHING through setRefreshing,
 * and leaves those two states through adjustHeaderForRefresh, which onRefreshComplete calls.
 */
package com.sina.app.weiboheadline.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.pulltorefresh.internal.LoadingLayout;

/**
 * Pull-to-refresh container: the header LoadingLayout sits above the refreshable view, hidden by
 * a negative top padding. Pulling down from the top scrolls this layout up to the header's height
 * into view; released past the header's height it refreshes and tells the OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{

	/**
	 * With a single constant, canPullDown is true for every Mode value here.
	 */
	public enum Mode
	{
		PULL_DOWN_TO_REFRESH;

		public boolean canPullDown()
		{
			return this == PULL_DOWN_TO_REFRESH;
		}
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}

	/**
	 * Values of mState; isRefreshing treats both REFRESHING and MANUAL_REFRESHING as refreshing.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	/** Refreshing started by setRefreshing() rather than by a pull. */
	static final int MANUAL_REFRESHING = 3;

	/** The pull moves the header by half the finger's distance. */
	private static final float FRICTION = 2.0f;
	/**
	 * Milliseconds for each smoothScrollTo animation.
	 */
	private static final int SCROLL_DURATION = 190;

	protected T mRefreshableView;

	private LoadingLayout mHeaderLayout;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private Mode mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
	private boolean mPullToRefreshEnabled = true;
	/**
	 * While a refresh runs and this is true, both touch handlers consume every event, so neither
	 * the header nor the inner view scrolls.
	 */
	private boolean mDisableScrollingWhileRefreshing = true;
	/**
	 * Chooses where refreshing parks the header: -mHeaderHeight keeps it fully shown, 0 hides it.
	 */
	private boolean mShowViewWhileRefreshing = true;
	private OnRefreshListener mOnRefreshListener;

	private int mTouchSlop;
	/**
	 * Y of the down event where a pull may start; pullEvent measures the pull from this point, not
	 * from where the drag was recognised.
	 */
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Set only by onInterceptTouchEvent once a move qualifies; onTouchEvent handles moves and
	 * releases only while it is true.
	 */
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context)
	{
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Measured with UNSPECIFIED specs before any layout pass so its natural height is known at
		// once; that height gives both the hiding top padding and the release threshold.
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());

		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 makes the inner view take all the height left below the
		// header.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its first row at the top, so a pull down may start.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView()
	{
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable)
	{
		mPullToRefreshEnabled = enable;
	}

	public void setDisableScrollingWhileRefreshing(boolean disable)
	{
		mDisableScrollingWhileRefreshing = disable;
	}

	public boolean getShowViewWhileRefreshing()
	{
		return mShowViewWhileRefreshing;
	}

	public final boolean isRefreshing()
	{
		return mState == REFRESHING || mState == MANUAL_REFRESHING;
	}

	/**
	 * Shows the refreshing header as if the user had pulled; the OnRefreshListener is not called.
	 */
	public final void setRefreshing()
	{
		// Repeated calls while refreshing do nothing, so the header is not re-animated.
		if (!isRefreshing())
		{
			setRefreshingInternal(true);
			// setRefreshingInternal has just set REFRESHING; overwriting it marks this refresh as
			// started without a pull.
			mState = MANUAL_REFRESHING;
		}
	}

	public final void onRefreshComplete()
	{
		// Every other state is reset, including RELEASE_TO_REFRESH in the middle of a drag.
		if (mState != PULL_TO_REFRESH)
		{
			adjustHeaderForRefresh();
		}
	}

	public void setPullLabel(String pullLabel, String context, Mode mode)
	{
		// New labels are only stored; the header shows them at its next state change, because
		// LoadingLayout sets its text only in its state methods.
		if (mode.canPullDown())
		{
			mHeaderLayout.setPullLabel(pullLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel, Mode mode)
	{
		if (mode.canPullDown())
		{
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel, Mode mode)
	{
		if (mode.canPullDown())
		{
			mHeaderLayout.setReleaseLabel(releaseLabel);
		}
	}

	protected final LoadingLayout getHeaderLayout()
	{
		return mHeaderLayout;
	}

	protected final int getHeaderHeight()
	{
		return mHeaderHeight;
	}

	protected final Mode getCurrentMode()
	{
		return mCurrentMode;
	}

	protected final int getState()
	{
		return mState;
	}

	protected final void setHeaderScroll(int y)
	{
		// Cancels any running animation so its next frame does not overwrite the finger-driven
		// position.
		if (mScrollAnimator != null)
		{
			mScrollAnimator.cancel();
		}
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y)
	{
		if (mScrollAnimator != null)
		{
			mScrollAnimator.cancel();
		}
		// A previous animation is already cancelled here, so a call with the current position also
		// stops any movement in progress.
		if (getScrollY() == y)
		{
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// Negative values scroll the content down and bring the header into view.
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/**
	 * Ends a refresh: the header goes back to its pull state and is scrolled away.
	 */
	protected void adjustHeaderForRefresh()
	{
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		smoothScrollTo(0);
	}

	protected void setRefreshingInternal(boolean doScroll)
	{
		mState = REFRESHING;
		if (mCurrentMode.canPullDown())
		{
			mHeaderLayout.refreshing();
		}
		if (doScroll)
		{
			// Called with true both on release after a pull and from setRefreshing.
			smoothScrollTo(mShowViewWhileRefreshing ? -mHeaderHeight : 0);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (!mPullToRefreshEnabled)
		{
			return false;
		}
		// Claiming the gesture here sends every event to onTouchEvent, which swallows it as well.
		if (isRefreshing() && mDisableScrollingWhileRefreshing)
		{
			return true;
		}
		final int action = event.getAction();
		// Up or cancel ends any drag; returning false lets the child receive the release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
		{
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every further move stays with this view.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged)
		{
			return true;
		}
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when a pull could begin; the down itself is not
				// claimed, so the child still receives it.
				if (isReadyForPull())
				{
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull())
				{
					final float y = event.getY();
					// Until a drag starts, mLastMotionY is still the down position, so dy is the
					// total distance moved since the down.
					final float dy = y - mLastMotionY;
					final float dx = Math.abs(event.getX() - mLastMotionX);
					// Only a downward move, longer than the slop and mostly vertical, starts a pull.
					if (dy > mTouchSlop && dy > dx && mCurrentMode.canPullDown())
					{
						// Only mLastMotionY moves here; mInitialMotionY stays at the down point,
						// so the first pullEvent already includes the slop distance.
						mLastMotionY = y;
						mIsBeingDragged = true;
					}
				}
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (!mPullToRefreshEnabled)
		{
			return false;
		}
		if (isRefreshing() && mDisableScrollingWhileRefreshing)
		{
			return true;
		}
		// A down that the system flags as touching a screen edge is not handled here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
		{
			return false;
		}
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull())
				{
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged)
				{
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged)
				{
					mIsBeingDragged = false;
					// A release past the header's height refreshes and notifies the listener; any
					// shorter pull scrolls the header away.
					if (mState == RELEASE_TO_REFRESH)
					{
						setRefreshingInternal(true);
						if (mOnRefreshListener != null)
						{
							mOnRefreshListener.onRefresh();
						}
					}
					else
					{
						smoothScrollTo(0);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Moves the header with the finger and switches between pull and release state at the
	 * header's height.
	 */
	private void pullEvent()
	{
		// Worked example: with a start at 100 and the finger at 400, min(-300, 0) / 2 gives -150,
		// so scrollTo(0, -150). Moving above the start point clamps to 0. With mHeaderHeight 120,
		// |-150| > 120 switches the state to RELEASE_TO_REFRESH.
		final int newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		setHeaderScroll(newHeight);
		// At 0 the state is left as it is, so the finger back at its start does not flip the
		// header.
		if (newHeight != 0)
		{
			if (mState == PULL_TO_REFRESH && mHeaderHeight < Math.abs(newHeight))
			{
				mState = RELEASE_TO_REFRESH;
				mHeaderLayout.releaseToRefresh();
			}
			else if (mState == RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newHeight))
			{
				mState = PULL_TO_REFRESH;
				mHeaderLayout.pullToRefresh();
			}
		}
	}
}
