/*
 * Builds a dialog's view in code and wraps an Android Dialog around it. The view is a vertical
 * column holding a bold title, a message, and an end-aligned row of two borderless buttons. Every
 * part starts hidden (GONE), and each setter fills one part and makes it visible, so only the
 * parts that were set take up space. The remaining methods pass straight through to the wrapped
 * Dialog.
 */
package com.mirenex.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and up to two buttons, its view built in code.
 */
public class MaterialDialog {
	/**
	 * Created once in the constructor and never replaced, so every call below acts on the same
	 * window.
	 */
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMessage;
	private Button btnPositive;
	private Button btnNegative;

	public MaterialDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 24 dp is padded on the sides and top; at a density of 2.0 that is 48 px. The bottom gets
		// only 8 dp because the button row already sits at the end.
		int padding = dp(context, 24);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, dp(context, 8));

		txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle);

		txtMessage = new TextView(context);
		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMessage.setPadding(0, dp(context, 16), 0, dp(context, 16));
		txtMessage.setVisibility(View.GONE);
		root.addView(txtMessage);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		// The negative button is added before the positive one, so in layout order the positive
		// button sits at the END edge of the row.
		btnNegative = new Button(context, null, android.R.attr.borderlessButtonStyle);
		btnNegative.setVisibility(View.GONE);
		buttons.addView(btnNegative);
		btnPositive = new Button(context, null, android.R.attr.borderlessButtonStyle);
		btnPositive.setVisibility(View.GONE);
		buttons.addView(btnPositive);
		root.addView(buttons);

		dialog.setContentView(root);
	}

	private static int dp(Context context, int value) {
		// The cast truncates toward zero: 24 dp at density 1.5 gives 36 px, and 8 dp at density
		// 0.75 gives 6 px.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	public void setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
		txtMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * A second call replaces the earlier text and listener. Nothing in this class dismisses the
	 * dialog on a click, so the listener has to call dismiss itself.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		btnPositive.setText(text);
		btnPositive.setOnClickListener(listener);
		btnPositive.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		btnNegative.setText(text);
		btnNegative.setOnClickListener(listener);
		btnNegative.setVisibility(View.VISIBLE);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
