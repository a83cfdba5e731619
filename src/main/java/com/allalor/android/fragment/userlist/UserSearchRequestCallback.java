/*
 * Handles the server search request for UserSearchFragment. When the request starts, it shows
 * loading. When it finishes, it clears the fragment's queryToken, reports the count and loads
 * recent searches for the requested page. On an error, it only finishes loading.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.callback2.SimpleContextCallback;
import com.allalor.android.error.ErrorHandler;

public final class UserSearchRequestCallback extends SimpleContextCallback {

  /**
   * Set by the fragment before each request; it is the page loadRecentSearches reads.
   */
  int page = 1;

  final UserSearchFragment fragment;

  public UserSearchRequestCallback(UserSearchFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  @Override public void onRequestFinishedCallback(final ApiRequest request, boolean hasError, final int count) {
    // Clearing the token first lets the next search be sent.
    fragment.queryToken = null;
    fragment.onLoadFinished(count);
    fragment.loadRecentSearches(page);
  }

  @Override public void onSpecificError(final ErrorHandler errorHandler) {
    fragment.finishLoading();
  }

  @Override public void onGenericError(final Exception exception) {
    fragment.finishLoading();
  }

  @Override public void onPreRequestCallback(final ApiRequest request) {
    super.onPreRequestCallback(request);
    fragment.startLoading(true);
  }
}
