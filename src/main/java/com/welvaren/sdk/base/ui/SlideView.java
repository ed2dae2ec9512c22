package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row that slides sideways to show its delete button, which sits past the row's right
 * edge.
 */
public class SlideView extends HorizontalScrollView {
	public SlideView(Context context, View content, View deleteButton) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		content.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		LinearLayout row = new LinearLayout(context);
		row.addView(content);
		row.addView(deleteButton);
		addView(row);
	}
}
