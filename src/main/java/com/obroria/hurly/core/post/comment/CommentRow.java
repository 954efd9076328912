/*
 * One adapter row: the layout to inflate and how to fill it.
 */
package com.obroria.hurly.core.post.comment;

import android.view.View;

public abstract class CommentRow {

	public abstract int getLayoutId();
	
	public abstract void bindView(View view);
}
