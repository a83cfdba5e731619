/*
 * Validates the nickname typed into NickDialogFragment and, when it passes, sends the set-nick
 * request through the fragment's RestfulManager. Each failing check writes its message to the
 * error view and returns; an empty field does nothing. The request factory, callback and manager
 * come from the fragment's onAttach, and the query id stored back in the fragment marks a request
 * in flight.
 */
package com.allalor.android.fragment.dialogs;

import android.view.View;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.R;
import com.allalor.android.api2.NickBody;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.api.cache.TokenCache;

import java.net.MalformedURLException;

final class NickClickListener
	implements View.OnClickListener {

	final NickDialogFragment fragment;

	NickClickListener(NickDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final String nick = fragment.nickField.getText().toString();

		if (nick != null && !nick.isEmpty()) {
			// Checks run in order and the first failure wins: "ab" gets the minimum-length
			// message, "ab.cd" gets the character-set message, and "_abc" passes both but fails
			// the pattern below.
			if (nick.length() < 4) {
				fragment.errorView.setText(R.string.error_min4_login_activity);
				fragment.errorView.setVisibility(View.VISIBLE);
				return;
			} else if (nick.length() > 32) {
				fragment.errorView.setText(R.string.error_max32_login_activity);
				fragment.errorView.setVisibility(View.VISIBLE);
				return;
			} else if (!nick.matches("[A-Za-z0-9_-]+")) {
				fragment.errorView.setText(R.string.error_azAZ_login_activity);
				fragment.errorView.setVisibility(View.VISIBLE);
				return;
			}
			// Validate with regular expression
			final String pattern = "^[a-zA-Z]{1,1}[a-zA-Z0-9_-]{2,34}$";
			// Requires a letter first, then letters, digits, '_' or '-'. Together with the checks
			// above, valid lengths are 4 to 32; "ab_1" passes, "1abc" fails.
			if (!nick.matches(pattern)) {
				fragment.errorView.setText(R.string.error_regexp_login_activity);
				fragment.errorView.setVisibility(View.VISIBLE);
				return;
			}

			// While an id is held, further clicks send nothing; NickRequestCallback.onFinished
			// clears the id so the user can retry.
			if (fragment.queryId == null) {
				try {
					final UserApiService requestFactory = fragment.requestFactory;
					final NickRequestCallback callback = fragment.callback;
					// Posts a JSON body built from the nick and reports to the fragment's
					// NickRequestCallback for both request and response, with a TokenCache built
					// from the nick. If the URL is malformed, nothing is sent and queryId stays
					// null.
					final ServiceQuery query = requestFactory.executeRequest(
						new ApiStringBodyRequest("https://api.service.example/user/set_nick", "POST",
							"application/json", new NickBody(requestFactory, nick, (byte) 0), callback),
						new ApiEmptyResponse(callback),
						new TokenCache(nick), 1);
					fragment.queryId = fragment.restfulManager.addQuery(query);
				}
				catch (MalformedURLException e) {
					// Too Bad...
				}
			}
		}
	}
}
