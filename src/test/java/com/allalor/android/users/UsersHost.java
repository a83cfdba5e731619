/*
 * Shared setup and helpers for the users tests, built on HostTest. They provide a token that maps
 * to ana and the four users with their follows. They also give server seeding that adds a band, a
 * raw HTTP call made as ana, and lookups of the user list and of a visible row by its text.
 */
package com.allalor.android.users;

import android.view.View;
import android.widget.ListView;

import com.allalor.android.R;
import com.allalor.android.testing.HostTest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** What the user tests share: ana logged in beside bob, cid and dan, a GET or POST on the server, a row by its text. */
abstract class UsersHost extends HostTest {

	/**
	 * Sent as the token header by call and mapped to ana in every served token table.
	 */
	static final String TOKEN = "tok-ana-123456";

	/** ana follows cid; bob follows ana, cid and dan and follows the band; cid follows bob (so they are friends). */
	static final String USERS = "{'nick':'ana','name':'Ana','follows':['cid'],'bands':['foxes']},"
			+ "{'nick':'bob','name':'Bob','surname':'Stone','bio':'Drums','address':{'town':'Sevilla'},"
			+ "'follows':['ana','cid','dan'],'bands':['foxes']},"
			+ "{'nick':'cid','name':'Cid','follows':['bob']},{'nick':'dan','name':'Dan Lee'}";

	void serveUsers(String more) throws Exception {
		// more is pasted in after the bands entry with no separator, so a non-empty value must
		// begin with a comma, such as ,'x':1.
		serve("{'users':[" + USERS + "],'tokens':{'" + TOKEN + "':'ana'},"
				+ "'bands':[{'nick':'foxes','name':'The Foxes','tags':['rock']}]" + more + "}");
		loginAs(TOKEN);
	}

	/** The server's answer to a request by ana (POST when a method is given). */
	static String call(String method, String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", TOKEN);
		// A null method leaves the default GET; any given method sends an empty body by opening
		// and closing the output stream.
		if (method != null) {
			c.setRequestMethod(method);
			c.setDoOutput(true);
			c.getOutputStream().close();
		}
		// Codes up to 299 read the normal stream and higher ones the error stream, so a 403 still
		// yields its body.
		InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes the whole stream one token; an empty body gives just the code and
		// a space, as in 204 followed by a space.
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return c.getResponseCode() + " " + (s.hasNext() ? s.next() : "");
		}
	}

	/** The shown row of the list whose text holds the given text. */
	static View row(ListView list, String text) {
		// Only rows currently laid out are searched, so a row scrolled out of view fails the
		// lookup.
		for (int i = 0; i < list.getChildCount(); i++)
			if (screenText(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError(text + " not in " + screenText(list));
	}

	static ListView list(View root) {
		return (ListView) root.findViewById(R.id.lvUserListFragment);
	}
}
