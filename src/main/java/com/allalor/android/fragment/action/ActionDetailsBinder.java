/*
 * Fills an action detail layout from a MessageNotification once, at construction. It finds three
 * text lines and an image in the given view, formats each message through the same string
 * resource, and either queues the action's image on the shared BitmapDownloader or shows the
 * default drawable. When useOptions is null the views are looked up but left as the layout defined
 * them. The notification, action and event ids are stored, but only the action id is used, to
 * build the image URL and cache key.
 */
package com.allalor.android.fragment.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.api.activity.ActivityImages;
import com.allalor.android.event.model.EventList;
import com.allalor.android.notification.model.MessageNotification;

import java.io.File;

public final class ActionDetailsBinder {

	private View view;
	private Context context;
	private TextView line1View;
	private TextView line2View;
	private TextView line3View;
	private ImageView avatarView;
	private String notificationId;
	private String actionId;
	private String eventId;
	private MessageNotification useOptions;

	private BitmapDownloader imageDownloader;

	public ActionDetailsBinder(final Context context,
			final View view,
			final String notificationId,
			final String actionId,
			final String eventId,
			final MessageNotification useOptions,
			final BitmapDownloader imageDownloader) {
		super();
		this.context = context;
		this.view = view;
		this.imageDownloader = imageDownloader;
		this.line1View = (TextView) this.view.findViewById(R.id.tvMsg1ActionDetailsActivity);
		this.line2View = (TextView) this.view.findViewById(R.id.tvMsg2ActionDetailsActivity);
		this.line3View = (TextView) this.view.findViewById(R.id.tvMsg3ActionDetailsActivity);
		this.avatarView = (ImageView) this.view.findViewById(R.id.ivFaceActionDetailsActivity);
		this.notificationId = notificationId;
		this.actionId = actionId;
		this.eventId = eventId;
		this.useOptions = useOptions;
		// Everything below depends on the notification, so a null useOptions skips all text and
		// image binding.
		if (this.useOptions != null) {
			// The three lines share one format resource and differ only in the message field that
			// is substituted.
			final String line1 = this.context.getString(R.string.tv_use_notification_action_details_fragment, this.useOptions.message1);
			final String line2 = this.context.getString(R.string.tv_use_notification_action_details_fragment, this.useOptions.message2);
			final String line3 = this.context.getString(R.string.tv_use_notification_action_details_fragment, this.useOptions.message3);
			this.line1View.setText(line1);
			this.line2View.setText(line2);
			this.line3View.setText(line3);
			// The image is cached in the events directory, under a key derived from the action id,
			// so the same action reuses one cached file.
			final File dir = EventList.getEventsDirectory();
			final String column = ActivityImages.actionDetailsKey(this.actionId);
			final String url = ActivityImages.activityImageUrl(this.actionId, this.useOptions.createdAt, this.useOptions.detailImageName, this.useOptions.detailAmazon);
			// A null URL means there is no image to fetch, so the bundled default is shown instead
			// of queuing a request.
			if (url != null) {
				this.imageDownloader.addImageRequest(url, dir, column, this.avatarView);
			} else {
				this.avatarView.setImageResource(R.drawable.ic_default_action_details_fragment);
			}
		}
	}

}
