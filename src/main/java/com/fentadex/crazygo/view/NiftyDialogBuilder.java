package com.fentadex.crazygo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;

/**
 * Dialog with a title, a divider, a message or a custom view, and up to two buttons; set up by
 * chained calls and faded in over withDuration milliseconds when shown. A part stays hidden
 * until it is given. The buttons do only what their click listeners do.
 */
public class NiftyDialogBuilder extends Dialog {
	private View root, divider;
	private TextView title, message;
	private FrameLayout custom;
	private Button button1, button2;
	private int duration;

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nifty_dialog);
		root = findViewById(R.id.nifty_root);
		title = (TextView) findViewById(R.id.nifty_title);
		divider = findViewById(R.id.nifty_divider);
		message = (TextView) findViewById(R.id.nifty_message);
		custom = (FrameLayout) findViewById(R.id.nifty_custom);
		button1 = (Button) findViewById(R.id.nifty_button1);
		button2 = (Button) findViewById(R.id.nifty_button2);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		message.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	/** Shows view in place of any earlier custom view. */
	public NiftyDialogBuilder setCustomView(View view, Context context) {
		custom.removeAllViews();
		custom.addView(view);
		custom.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(duration);
		root.startAnimation(fadeIn);
	}
}
