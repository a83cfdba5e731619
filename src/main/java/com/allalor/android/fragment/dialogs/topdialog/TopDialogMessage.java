/*
 * Holds one banner entry without change: every field is set once in the constructor and read back
 * through getters, and TopDialogView shows the title, text and image.
 */
package com.allalor.android.fragment.dialogs.topdialog;

import android.graphics.Bitmap;

/**
 * One push shown in the top banner. The type tells what data holds: 1 a talk Bundle, 2 a
 * StoredNotification.
 */
public final class TopDialogMessage {

	private String title;
	private String text;
	private Bitmap image;
	private int type;
	private Object data;

	public TopDialogMessage(String title, String text, Bitmap image, int type, Object data) {
		this.title = title;
		this.text = text;
		this.image = image;
		this.type = type;
		this.data = data;
	}

	public final String getTitle() {
		return title;
	}

	public final String getText() {
		return text;
	}

	public final Bitmap getImage() {
		return image;
	}

	public final int getType() {
		return type;
	}

	/**
	 * The caller casts this according to getType; nothing here checks that the two agree.
	 */
	public final Object getData() {
		return data;
	}
}
