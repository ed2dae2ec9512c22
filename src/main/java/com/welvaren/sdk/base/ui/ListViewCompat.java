/*
 * A ListView subclass that adds only a one-argument constructor.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.widget.ListView;

/**
 * The account list's view.
 */
public class ListViewCompat extends ListView {
	public ListViewCompat(Context context) {
		super(context);
	}
}
