package com.mirenex.android.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's regular text; no font asset ships with the app, so it uses the system font.
 */
public class TextViewOpenSansRegular extends TextView {

	/**
	 * Only the constructor used by layout inflation is provided.
	 */
	public TextViewOpenSansRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
