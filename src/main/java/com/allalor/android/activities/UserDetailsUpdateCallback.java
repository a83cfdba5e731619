/*
 * Handles the follow toggle on a user: the requested following value is applied to the user before
 * sending. handleResponse hides the update progress, adopts the server state for user responses,
 * and pushes the user into the cached profile, followers and friends pages before rebuilding the
 * options menu.
 */
package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.ResponseRequestCallback;

public final class UserDetailsUpdateCallback extends ResponseRequestCallback
{
	final UserDetailsActivity activity;

	public UserDetailsUpdateCallback( final UserDetailsActivity activity,
			final Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public void onPreRequestCallback( final ApiRequest request )
	{
		super.onPreRequestCallback( request );
		// Applies the requested following state before the response arrives, so it shows at once.
		this.activity.user.setImFollowing( following );
	}

	@Override
	public void onSpecificError( final ErrorHandler error )
	{
	}

	@Override
	public void handleResponse( final ApiRequest request,
			final boolean currentState, final boolean isUserResponse )
	{
		UserDetailsActivity.hideUpdateProgress( this.activity );
		// For other responses the value applied in onPreRequestCallback stays, so the pages show
		// the requested state.
		if ( isUserResponse )
		{
			this.activity.user.setImFollowing( currentState );
		}
		if ( this.activity.profileFragment != null )
		{
			this.activity.profileFragment.setUserDetails( this.activity.user );
		}
		// The followers (5) and friends (3) tabs receive the updated user list.
		if ( this.activity.followersFragment != null )
		{
			this.activity.followersFragment.setUserList( this.activity.user.userList );
		}
		if ( this.activity.friendsFragment != null )
		{
			this.activity.friendsFragment.setUserList( this.activity.user.userList );
		}
		this.activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onGenericError( final Exception e )
	{
		// Generic errors are only logged; the following value applied before sending is left as it
		// is here.
		e.printStackTrace();
	}
}
