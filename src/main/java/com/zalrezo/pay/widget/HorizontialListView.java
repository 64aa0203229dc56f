/*
 * The landscape sign-in strip: a horizontally scrolling row holding one view per adapter item,
 * rebuilt whenever the adapter's data changes. scrollTo(position) brings that item to the left
 * edge; asked before the items exist or are laid out, it is done after the next layout.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontialListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private int pendingPosition = -1;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillRow();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/** Scrolls so that the item at position is the first one shown. */
	public void scrollTo(int position) {
		pendingPosition = position;
		requestLayout();
	}

	private void fillRow() {
		row.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				row.addView(adapter.getView(i, null, row));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingPosition >= 0 && pendingPosition < row.getChildCount()) {
			scrollTo(row.getChildAt(pendingPosition).getLeft(), 0);
			pendingPosition = -1;
		}
	}
}
