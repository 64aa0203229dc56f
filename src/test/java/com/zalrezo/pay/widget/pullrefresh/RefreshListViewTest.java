/*
 * Checks when RefreshListView calls its OnLoadListener: the list is filled with 20 rows, laid out,
 * and scroll-idle events are sent by hand. A second event while a load is running, one after
 * loadErr, and one after a short page add no load. A tap on the footer retries a failed load.
 */
package com.zalrezo.pay.widget.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paged screens fetch their next page when their list reaches its end after a full page. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

	/**
	 * Counts onLoad calls; JUnit builds a new instance for each test, so it starts at zero.
	 */
	private int loads;

	@Test
	public void reachingTheEndLoadsOnlyAfterAFullPage() {
		RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, rows));
		list.setOnLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loads++;
			}
		});
		// A result size of 20 equals the row count, which makes it a full page, so reaching the
		// end may load more.
		list.setResultSize(20);
		// Without measure and layout the list has no children, so it could neither reach its end
		// nor show a footer.
		layOut(list);

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The first load was never completed, so this second event adds nothing.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("one load while the first is running", 1, loads);

		list.loadErr();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a failed load waits for a tap", 1, loads);
		// The footer is looked up as the last child and its view found by resource name, since its
		// id is not referenced here.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.findViewById(footer.getResources().getIdentifier("kp_refresh_footer_ly", "id",
				footer.getContext().getPackageName())).performClick();
		assertEquals(2, loads);

		list.loadComplete();
		// 7 is less than the 20-row page, so the next event at the end must not load.
		list.setResultSize(7);
		layOut(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a short page ends the list", 2, loads);
	}

	/**
	 * The 8000-pixel height is enough to lay out all 20 rows plus the footer at once.
	 */
	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 8000);
	}
}
