/*
 * A ListView with pull-to-refresh. The head layout is added as a non-selectable header and hidden
 * by a negative top padding equal to its own height. onTouchEvent tracks drags that begin while
 * the first row is visible and moves the head down by a third of the finger distance, switching
 * between the pull and release states. Releasing past the head's height enters REFRESHING and
 * calls the listener. The owner must call onRefreshComplete when its reload ends to hide the head
 * again.
 */
package com.mivolix.caibao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolix.caibao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：头部(head)作为第0行，下拉超过头部高度后松开即刷新
 */
public class MyListView extends ListView {

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** 手指移动距离与头部下移距离之比 */
	private static final int RATIO = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int startY;
	/** 本次触摸是否已记下起点(列表在顶部时) */
	private boolean isRecored;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified specs before layout, so the head's natural height is known for
		// the padding maths.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		// Starting in DONE applies the negative padding, which hides the head.
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The start point is taken once per gesture and only when the first row is visible, so
			// a drag that begins mid-list starts counting when it reaches the top.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Example: the finger is 300 px below startY, so with RATIO 3 the offset is 100.
				// With a 60 px head that gives RELEASE_TO_REFRESH and a top padding of 40.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only RELEASE_TO_REFRESH starts a refresh; a short pull just snaps back.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared so the next gesture records a fresh start point.
			isRecored = false;
			break;
		}
		// The event still goes to ListView, so normal scrolling works alongside the head handling.
		return super.onTouchEvent(event);
	}

	/** 按当前状态显示头部 */
	private void changeHeaderViewByState() {
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow turns 180 degrees while releasing would refresh.
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			tipsTextview.setText("正在刷新...");
			// Zero padding keeps the whole head visible while refreshing.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			tipsTextview.setText("下拉刷新");
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束，头部回到初始状态 */
	public void onRefreshComplete() {
		state = DONE;
		// Stamps the end of this refresh in minutes, as year-month-day hour:minute.
		lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}
}
