package com.mirenex.android.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's title text: the system font in bold, as no font asset ships with the app.
 */
public class TextViewOpenSansSemibold extends TextView {

	public TextViewOpenSansSemibold(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getTypeface() keeps any family set in XML; only the bold style is added.
		setTypeface(getTypeface(), Typeface.BOLD);
	}
}
