/*
 * Fills an event details layout from an EventDetails object: date, name, venue, address, image,
 * start and doors times, followers, check-ins and friends. The constructor looks up each child
 * view once and then calls bindEvent. bindEvent can be called again to show another event in the
 * same view. Taps go through small listener classes that read the binder's listener and event
 * fields at tap time, so those fields must stay visible to the package. Image loading is handed to
 * the given BitmapDownloader together with the ImageView.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.data.location.Address;
import com.allalor.android.utils.DateFormatter;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.util.List;

public final class EventDetailsBinder {
    /**
     * Root of the filled layout, exposed so callers can reach the view the binder works on.
     */
    public View view;

    private Context context;
    private View locationItem;
    private TextView dayText;
    private TextView monthText;
    private ImageView image;
    private TextView nameText;
    private TextView addressText;
    private TextView venueText;
    private View timeItem;
    private TextView hourText;
    private TextView doorsText;
    private TextView ticketText;
    private TextView followersText;
    private TextView checkinsText;
    private TextView friendsText;

    /**
     * Click listeners read this when tapped, so they act on whichever event was bound last.
     */
    EventDetails event;
    /**
     * May be null; every click listener then ignores the tap.
     */
    EventDetailsListener listener;

    private BitmapDownloader imageDownloader;

    /**
     * The layout must contain each id looked up below. A null event leaves the views as the layout
     * defines them.
     */
    public EventDetailsBinder(Context context, View v,
            EventDetails event, BitmapDownloader imageDownloader, EventDetailsListener listener) {

        this.context = context;
        this.view = v;
        this.listener = listener;
        this.imageDownloader = imageDownloader;

        locationItem = view.findViewById(R.id.rlLocationItemEventDetailsView);
        timeItem = view.findViewById(R.id.rlTimeEventDetailsView);
        dayText = (TextView) view.findViewById(R.id.tvDayEventDetailsView);
        monthText = (TextView) view.findViewById(R.id.tvMonthEventDetailsView);
        hourText = (TextView) view.findViewById(R.id.tvHourEventDetailsView);
        doorsText = (TextView) view.findViewById(R.id.tvDoorsEventDetailsView);
        image = (ImageView) view.findViewById(R.id.ivDetailsEventDetailsView);
        nameText = (TextView) view.findViewById(R.id.tvNameEventDetailsView);
        addressText = (TextView) view.findViewById(R.id.tvAddressEventDetailsView);
        venueText = (TextView) view.findViewById(R.id.tvVenueEventDetailsView);
        ticketText = (TextView) view.findViewById(R.id.tvTicketEventDetailsView);
        followersText = (TextView) view.findViewById(R.id.tvFollowersEventDetailsView);
        checkinsText = (TextView) view.findViewById(R.id.tvCheckinsEventDetailsView);
        friendsText = (TextView) view.findViewById(R.id.tvFriendsEventDetailsView);

        bindEvent(event);
    }


    /**
     * A null event only clears the stored event; the views keep what they last showed.
     */
    public final void bindEvent(EventDetails event) {
        this.event = event;
        if (this.event != null) {
            // Day and month come from the same event date, formatted separately for their two text
            // views.
            String day = DateFormatter.formatDay(this.event.eventList.getDate());
            dayText.setText(day);

            String month = DateFormatter.formatMonth(this.event.eventList.getDate());
            monthText.setText(month);

            nameText.setText(this.event.eventList.name.toUpperCase());
            // Name and venue are shown upper-cased, and a missing venue shows as empty text.
            venueText.setText(this.event.eventList.venue != null ? this.event.eventList.venue.toUpperCase() : "");
            addressText.setText(formatAddress(this.event.eventList.getLocation()));

            String imageUrl;
            // With active ads, the ads image and the ads-until time come from eventList.
            // Otherwise event.image is used. The 2 goes to both builders unchanged.
            if (event.eventList.hasActiveAds()) {
                imageUrl = EventImageUrlBuilder.buildAdsImageUrl(
                    "images/events",
                    event.eventList.getCreatedAt(),
                    event.eventId,
                    event.eventList.adsImage,
                    2,
                    event.eventList.getAdsUntil(),
                    event.inAmazon
                );

            } else {
                imageUrl = EventImageUrlBuilder.buildImageUrl(
                    "images/events",
                    event.eventList.getCreatedAt(),
                    event.eventId,
                    event.image,
                    2,
                    event.inAmazon
                );
            }

            // Only a URL that starts with "http" (which includes "https") is downloaded; a null
            // URL or any other value shows the default event image.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                imageDownloader.addImageRequest(
                    imageUrl,
                    EventDetails.getEventsDirectory(),
                    EventDetails.columnName(this.event.eventId, this.event.eventList.hasActiveAds()),
                    image
                );
            } else {
                image.setImageResource(R.drawable.iv_event_list_default);
            }

            // Start time and doors time use the same formatter, and each is filled into its own
            // string resource.
            String formatedHour = DateFormatter.formatTime(this.event.eventList.getDate());
            hourText.setText(context.getString(R.string.tv_hour_event_details_fragment, formatedHour));

            String formatedDoors = DateFormatter.formatTime(this.event.eventList.getDoorsAt());
            doorsText.setText(context.getString(R.string.tv_doors_event_details_fragment, formatedDoors));

            // Listeners are created again on every bind and keep the binder rather than the event,
            // so a tap uses the event bound at that moment.
            ticketText.setOnClickListener(new TicketClickListener(this));
            locationItem.setOnClickListener(new LocationClickListener(this));
            timeItem.setOnClickListener(new TimeClickListener(this));

            // Zero or negative counts use the no-followers text and exactly one uses the singular
            // text. Larger counts go into the plural text; for example, 5 fills the plural string
            // with 5.
            int followers = this.event.eventList.followers;
            if (followers <= 0) {
                followersText.setText(R.string.tv_no_followers_event_details_fragment);
            } else if (followers == 1) {
                followersText.setText(context.getString(R.string.tv_one_follower_event_details_fragment));
            } else {
                followersText.setText(context.getString(
                    R.string.tv_followers_event_details_fragment,
                    followers
                ));
            }

            followersText.setOnClickListener(new FollowersClickListener(this));

            // With no check-ins the text is hidden and its click listener removed, so a rebind
            // after an event with check-ins leaves no handler on the hidden view.
            int checkers = this.event.eventList.checkers;
            if (checkers <= 0) {
                checkinsText.setVisibility(View.GONE);
                checkinsText.setOnClickListener(null);
            } else {
                checkinsText.setOnClickListener(new CheckinsClickListener(this));
                checkinsText.setVisibility(View.VISIBLE);
                checkinsText.setText(context.getString(R.string.tv_checkins_event_details_fragment, checkers));
            }

            // One name uses the one-friend text. Two names with friendsInEvent 2 use the two-names
            // text. For example, two names with friendsInEvent 7, or three or more names, show the
            // first two names plus friendsInEvent in the "more" text.
            List<String> friends = this.event.getFriendsList();
            if (friends != null && friends.size() > 0) {
                if (friends.size() == 1) {
                    friendsText.setText(context.getString(R.string.tv_one_friend_event_details_fragment, friends.get(0)));
                } else if (friends.size() == 2 && event.friendsInEvent == 2) {
                    friendsText.setText(context.getString(R.string.tv_two_friends_event_details_fragment, friends.get(0), friends.get(1)));
                } else {
                    friendsText.setText(context.getString(R.string.tv_more_friends_event_details_fragment, friends.get(0), friends.get(1), event.friendsInEvent));
                }
            } else {
                // Reached when the friends list is null or empty.
                friendsText.setText(R.string.tv_no_friends_event_details_fragment);
            }
        }
    }

    // Joins the present address parts with ", ", leaving out the country when it repeats the state.
    private static String formatAddress(Address address) {
        // Example: town "Austin", state "Texas", country "TEXAS" gives "Austin, Texas". Town
        // "Austin" with no state and country "USA" gives "Austin, USA". With all three missing it
        // returns an empty string.
        StringBuilder builder = new StringBuilder();
        if (isPresent(address.town)) {
            builder.append(address.town);
            if (isPresent(address.state)) {
                builder.append(", ").append(address.state);
                if (isPresent(address.country) && !address.state.equalsIgnoreCase(address.country)) {
                    builder.append(", ").append(address.country);
                }
            } else if (isPresent(address.country)) {
                builder.append(", ").append(address.country);
            }
            return builder.toString();
        } else if (isPresent(address.state)) {
            builder.append(address.state);
            if (isPresent(address.country) && !address.state.equalsIgnoreCase(address.country)) {
                builder.append(", ").append(address.country);
            }
            return builder.toString();
        } else if (isPresent(address.country)) {
            return address.country;
        }
        return builder.toString();
    }

    // The literal text "null" counts as a missing value.
    private static boolean isPresent(String value) {
        return value != null && !value.isEmpty() && !value.equalsIgnoreCase("null");
    }
}
