/*
 * Builds the banner row in code: a fixed-size image, a text column that takes the remaining width,
 * and a close mark. Both the row and the mark send clicks to onClick, which tells them apart by
 * view. It reads the fragment's listener and message at click time, so a message replaced after
 * showMessage is the one handed over.
 */
package com.allalor.android.fragment.dialogs.topdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalor.android.R;
import com.allalor.android.components.ui.BariolBoldTextView;
import com.allalor.android.components.ui.BariolTextView;

/**
 * The banner's row: image, title and text, and a close mark. A tap on the row is the banner's
 * action, a tap on the mark dismisses it.
 */
public final class TopDialogView extends LinearLayout implements View.OnClickListener {

	private final PBTopDialogFragment fragment;
	private final ImageView imageView;
	private final TextView titleView;
	private final TextView textView;
	private final TextView closeView;

	TopDialogView(Context context, PBTopDialogFragment fragment) {
		super(context);
		this.fragment = fragment;
		// Sizes are in dp scaled by density: at density 2.0 the padding is 16 px and the image 96
		// px square.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		int imageSize = (int) (48 * getResources().getDisplayMetrics().density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xF0C2185B);
		setOnClickListener(this);

		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(imageSize, imageSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		titleView = new BariolBoldTextView(context);
		titleView.setTextColor(Color.WHITE);
		textView = new BariolTextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setMaxLines(2);
		texts.addView(titleView);
		texts.addView(textView);
		// Width 0 with weight 1 lets the text column take whatever space the image and the close
		// mark leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		closeView = new BariolBoldTextView(context);
		closeView.setText("\u00D7");
		closeView.setTextColor(Color.WHITE);
		closeView.setTextSize(24);
		closeView.setPadding(padding, 0, padding, 0);
		// The mark has its own listener, so a tap on it is handled there and never counts as a tap
		// on the row.
		closeView.setOnClickListener(this);
		addView(closeView);
	}

	public final void showMessage(TopDialogMessage message) {
		titleView.setText(message.getTitle());
		textView.setText(message.getText());
		// A null image falls back to the bundled default icon, so an image from an earlier message
		// is never left showing.
		if (message.getImage() != null) {
			imageView.setImageBitmap(message.getImage());
		} else {
			imageView.setImageResource(R.drawable.ic_default_top_dialog_fragment_push);
		}
	}

	@Override
	public void onClick(View view) {
		TopDialogListener listener = fragment.listener;
		if (listener == null) {
			return;
		}
		// Any view other than the close mark is the row itself; with no message set, a row tap
		// does nothing.
		if (view == closeView) {
			listener.onDialogDismissed();
		} else if (fragment.message != null) {
			listener.onTopDialogAction(fragment.message);
		}
	}
}
