package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for the Android design library's TextInputLayout: written on the platform, a
 * vertical LinearLayout holding its EditText (the app only finds it and sets its visibility).
 */
public class TextInputLayout extends LinearLayout {

	public TextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
