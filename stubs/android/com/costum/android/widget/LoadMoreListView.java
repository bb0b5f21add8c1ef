// Stand-in for com.costum.android.widget.LoadMoreListView (a load-more list widget; no registry
// serves it). Written from the app's callers: a ListView placed in XML that asks its
// OnLoadMoreListener for the next page when the list is scrolled to its last row, and not again
// until the app calls onLoadMoreComplete().
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

	/** Called when the list has been scrolled to its last row. */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** Lets the next scroll to the last row ask for more again. */
	public void onLoadMoreComplete() {
		loading = false;
	}

	/**
	 * Asks for more when the last row (footer included) is on screen and the list has been scrolled
	 * away from its top; a list whose rows all fit on screen cannot be scrolled and asks for nothing.
	 */
	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onLoadMoreListener == null || loading || totalItemCount == 0
				|| firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		boolean scrolled = firstVisibleItem > 0
				|| (getChildCount() > 0 && getChildAt(0).getTop() < getPaddingTop());
		if (!scrolled) {
			return;
		}
		loading = true;
		onLoadMoreListener.onLoadMore();
	}
}
