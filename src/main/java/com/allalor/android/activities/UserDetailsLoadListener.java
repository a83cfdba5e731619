/*
 * Handles loaded user details: a non-null result becomes the activity's user, rebuilds the tabs at
 * the initial section and updates the views. Either way it then queues one request for the user by
 * nick through the restful manager, unless a user query is already queued.
 */
package com.allalor.android.activities;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.api.storage.UserDetailsParser;
import com.allalor.android.fragment.userlist.UserDetailsLoadCallback;

import java.net.MalformedURLException;
import java.util.Locale;

final class UserDetailsLoadListener implements UserDetailsLoadCallback
{
	final UserDetailsActivity activity;
	
	UserDetailsLoadListener( final UserDetailsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onDetailsLoaded( final UserDetails userDetails )
	{
		if ( userDetails != null )
		{
			this.activity.user = userDetails;
			this.activity.setupTabs( this.activity.initialSection );
			UserDetailsActivity.updateViews( this.activity );
		}
		final UserDetailsActivity detailsActivity = this.activity;
		final String nick = this.activity.userNick;
		// Only one user request is queued at a time
		if ( detailsActivity.userQuery == null )
		{
			try
			{
				final UserApiService api = detailsActivity.userApi;
				final UserDetailsRequestCallback callback =
					detailsActivity.userRequestCallback;
				// The response's "user" object is parsed by UserDetailsParser, and the same
				// callback instance serves both the request and the response.
				final ServiceQuery query = api.executeRequest(
					new ApiURLParamsRequest( String.format( Locale.getDefault(),
						"https://api.service.example/user/%s", nick ), "GET", callback ),
					api.newObjectResponse( callback,
						new UserDetailsParser( api.mContext ), "user" ),
					null, 1 );
				detailsActivity.userQuery =
					detailsActivity.restfulManager.addQuery( query );
			}
			catch ( final MalformedURLException e )
			{
				// A malformed URL leaves userQuery null, so the next load tries again.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadDone()
	{
	}
}
