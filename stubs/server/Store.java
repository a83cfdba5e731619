// Stand-in for the app's REST backend, which can't be had: the in-memory state of server.StubServer,
// seeded from JSON (format at the top of StubServer.java), and the JSON it answers, computed from that
// state. Not the real backend.
package server;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	static final int PAGE = 20;
	static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
			.withZone(ZoneOffset.UTC);

	static final class User {
		String id, nick, name, surname, bio;
		long created, img;
		boolean pro;
		JSONObject address;
		final Map<String, Long> follows = new LinkedHashMap<String, Long>(), bands = new LinkedHashMap<String, Long>(),
				friends = new LinkedHashMap<String, Long>();
	}

	static final class Band {
		String nick, name;
		long created, img;
		JSONObject mz;
		final List<String> tags = new ArrayList<String>();
	}

	static final class Checkin {
		long at;
		String clue;
	}

	static final class Event {
		String id, name;
		long created, init, doors, end, img;
		JSONObject venue, mz;
		final List<String> bands = new ArrayList<String>(), sale = new ArrayList<String>();
		final Map<String, Long> followers = new LinkedHashMap<String, Long>();
		final Map<String, Checkin> checkins = new LinkedHashMap<String, Checkin>();
		final List<Comment> comments = new ArrayList<Comment>();

		long effectiveEnd() {
			return end > 0 ? end : init + 6 * HOUR;
		}
	}

	static final class Comment {
		String id, event, nick, text;
		int pos, likes, dislikes;
		long at, img;
		/** Each user's vote, -1 or 1. */
		final Map<String, Integer> votes = new HashMap<String, Integer>();
	}

	static final class Msg {
		String from, to, text;
		long at, img;
		boolean read;
		final Set<String> hidden = new LinkedHashSet<String>();
	}

	static final class Notif {
		String id, to, code, what, where;
		JSONObject options;
		long created, sent;
		boolean read;
	}

	final List<User> users = new ArrayList<User>();
	final List<Band> bands = new ArrayList<Band>();
	final List<Event> events = new ArrayList<Event>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final List<Notif> notifs = new ArrayList<Notif>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, String> devices = new HashMap<String, String>();
	final Map<Long, byte[]> images = new HashMap<Long, byte[]>();
	final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
	private long nextImage = 100000, nextId = 1;
	/** Every JSON answer says that this app version is no longer served. */
	boolean outdated;

	Store(String seedJson) throws JSONException {
		JSONObject s = new JSONObject(seedJson);
		outdated = s.optBoolean("outdated");
		long now = System.currentTimeMillis();
		JSONArray a = s.optJSONArray("users");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.nick = str(o, "nick");
			u.id = o.optString("id", u.nick);
			u.name = str(o, "name");
			u.surname = str(o, "surname");
			u.bio = str(o, "bio");
			u.created = time(o.optString("created_at", "now-365d"));
			u.img = o.optLong("img");
			u.pro = o.optBoolean("pro");
			u.address = o.optJSONObject("address");
			for (String n : strings(o.optJSONArray("follows"))) u.follows.put(n, now);
			for (String n : strings(o.optJSONArray("bands"))) u.bands.put(n, now);
			for (String n : strings(o.optJSONArray("friends"))) u.friends.put(n, now);
			users.add(u);
		}
		for (User u : users) {
			for (String n : u.friends.keySet()) {
				User f = user(n);
				if (f != null) f.friends.put(u.nick, now);
			}
		}
		a = s.optJSONArray("bands");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Band b = new Band();
			b.nick = o.getString("nick");
			b.name = o.optString("name", b.nick);
			b.created = time(o.optString("created_at", "now-365d"));
			b.img = o.optLong("img");
			b.mz = o.optJSONObject("mz");
			b.tags.addAll(strings(o.optJSONArray("tags")));
			bands.add(b);
		}
		a = s.optJSONArray("events");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Event e = new Event();
			e.id = o.getString("id");
			e.name = str(o, "name");
			e.init = time(o.getString("init_at"));
			e.created = time(o.optString("created_at", "now-30d"));
			e.doors = o.has("doors_at") ? time(o.getString("doors_at")) : 0;
			e.end = o.has("end_at") ? time(o.getString("end_at")) : 0;
			e.img = o.optLong("img");
			e.venue = o.optJSONObject("venue");
			e.mz = o.optJSONObject("mz");
			e.bands.addAll(strings(o.optJSONArray("bands")));
			e.sale.addAll(strings(o.optJSONArray("sale_points")));
			for (String n : strings(o.optJSONArray("followers"))) e.followers.put(n, now);
			JSONArray c = o.optJSONArray("checkins");
			for (int j = 0; c != null && j < c.length(); j++) {
				JSONObject co = c.getJSONObject(j);
				Checkin ch = new Checkin();
				ch.at = time(co.optString("at", "now"));
				ch.clue = co.optString("clue", "");
				e.checkins.put(co.getString("nick"), ch);
				if (!e.followers.containsKey(co.getString("nick"))) e.followers.put(co.getString("nick"), ch.at);
			}
			events.add(e);
		}
		a = s.optJSONArray("comments");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = addComment(event(o.getString("event")), o.getString("nick"), o.optString("text", ""),
					o.optLong("img"), time(o.optString("at", "now")));
			c.likes = o.optInt("likes");
			c.dislikes = o.optInt("dislikes");
		}
		a = s.optJSONArray("talks");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONArray m = a.getJSONObject(i).getJSONArray("messages");
			List<String> pair = strings(a.getJSONObject(i).getJSONArray("between"));
			for (int j = 0; j < m.length(); j++) {
				JSONObject o = m.getJSONObject(j);
				String from = o.getString("from");
				Msg msg = addMsg(from, pair.get(0).equals(from) ? pair.get(1) : pair.get(0), str(o, "text"),
						o.optLong("img"), time(o.optString("at", "now")));
				msg.read = o.optBoolean("read", true);
			}
		}
		a = s.optJSONArray("notifications");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Notif n = addNotif(o.getString("to"), o.getString("code"), o.optString("what", ""),
					o.optString("where", ""), o.optJSONObject("options"), time(o.optString("created_at", "now")));
			if (o.has("id")) n.id = o.getString("id");
			if (n.options.has("created_at")) n.options.put("created_at", iso(time(n.options.getString("created_at"))));
			n.sent = time(o.optString("sent_at", iso(n.created)));
			n.read = o.optBoolean("read");
		}
		JSONObject t = s.optJSONObject("tokens");
		for (Iterator<String> it = t == null ? null : t.keys(); it != null && it.hasNext(); ) {
			String k = it.next();
			User u = userByKey(t.getString(k));
			if (u != null) tokens.put(k, u);
		}
	}

	// ---- helpers -------------------------------------------------------------------------------

	static String iso(long t) {
		return ISO.format(java.time.Instant.ofEpochMilli(t));
	}

	/** ISO time with offset (or Z), a plain date, or "now", "now+2d", "now-3h", "now-30m". */
	static long time(String s) {
		s = s.trim();
		if (s.startsWith("now")) {
			long t = System.currentTimeMillis();
			if (s.length() > 4) {
				char unit = s.charAt(s.length() - 1);
				long n = Long.parseLong(s.substring(4, s.length() - 1));
				n *= unit == 'd' ? DAY : unit == 'h' ? HOUR : 60000L;
				t += s.charAt(3) == '-' ? -n : n;
			}
			return t;
		}
		try {
			return OffsetDateTime.parse(s).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			try {
				return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z"))
						.toInstant().toEpochMilli();
			} catch (RuntimeException e2) {
				return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s).atStartOfDay(ZoneOffset.UTC)
						.toInstant().toEpochMilli();
			}
		}
	}

	static String str(JSONObject o, String k) {
		return o.isNull(k) ? null : o.optString(k, null);
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
		return l;
	}

	static <T> List<T> page(List<T> l, int n) {
		int from = Math.max(0, (n - 1) * PAGE);
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	double distance(Event e, double lat, double lng) {
		return e.venue == null || !e.venue.has("lat") ? Double.MAX_VALUE
				: distance(lat, lng, e.venue.optDouble("lat"), e.venue.optDouble("lng"));
	}

	/** Fraction of the comma-separated terms found in any of the texts, case-insensitive; 0 = no match. */
	static double sim(String terms, String... texts) {
		int n = 0, hit = 0;
		for (String t : terms.toLowerCase().split(",")) {
			if (t.trim().isEmpty()) continue;
			n++;
			for (String x : texts) {
				if (x != null && x.toLowerCase().contains(t.trim())) {
					hit++;
					break;
				}
			}
		}
		return n == 0 ? 0 : (double) hit / n;
	}

	long storeImage(byte[] bytes) {
		long id = nextImage++;
		images.put(id, bytes);
		return id;
	}

	static void sortByTime(List<Map.Entry<String, Long>> l, final boolean newestFirst) {
		Collections.sort(l, new Comparator<Map.Entry<String, Long>>() {
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				return newestFirst ? Long.compare(b.getValue(), a.getValue()) : Long.compare(a.getValue(), b.getValue());
			}
		});
	}

	static void sortEvents(List<Event> l, final boolean newestFirst) {
		Collections.sort(l, new Comparator<Event>() {
			public int compare(Event a, Event b) {
				return newestFirst ? Long.compare(b.init, a.init) : Long.compare(a.init, b.init);
			}
		});
	}

	// ---- lookups -------------------------------------------------------------------------------

	User user(String nick) {
		for (User u : users) if (u.nick != null && u.nick.equals(nick)) return u;
		return null;
	}

	User userByKey(String key) {
		for (User u : users) if (key.equals(u.nick) || key.equals(u.id)) return u;
		return null;
	}

	Band band(String nick) {
		for (Band b : bands) if (b.nick.equals(nick)) return b;
		return null;
	}

	Event event(String id) {
		for (Event e : events) if (e.id.equals(id)) return e;
		return null;
	}

	/** Users following nick, with the time each started. */
	Map<String, Long> followers(String nick) {
		Map<String, Long> m = new LinkedHashMap<String, Long>();
		for (User u : users) if (u.follows.containsKey(nick)) m.put(u.nick, u.follows.get(nick));
		return m;
	}

	/** Seeded friends plus mutual follows; the time is when the friendship began. */
	Map<String, Long> friends(User u) {
		Map<String, Long> m = new LinkedHashMap<String, Long>(u.friends);
		for (Map.Entry<String, Long> f : u.follows.entrySet()) {
			User v = user(f.getKey());
			if (v != null && v.follows.containsKey(u.nick) && !m.containsKey(v.nick))
				m.put(v.nick, Math.max(f.getValue(), v.follows.get(u.nick)));
		}
		return m;
	}

	Map<String, Long> bandFollowers(String band) {
		Map<String, Long> m = new LinkedHashMap<String, Long>();
		for (User u : users) if (u.bands.containsKey(band)) m.put(u.nick, u.bands.get(band));
		return m;
	}

	List<Event> eventsOf(String nick, boolean checkedOnly) {
		List<Event> l = new ArrayList<Event>();
		for (Event e : events)
			if (e.checkins.containsKey(nick) || (!checkedOnly && e.followers.containsKey(nick))) l.add(e);
		return l;
	}

	List<Event> upcoming(String band) {
		List<Event> l = new ArrayList<Event>();
		long now = System.currentTimeMillis();
		for (Event e : events) if (e.bands.contains(band) && e.effectiveEnd() >= now) l.add(e);
		sortEvents(l, false);
		return l;
	}

	static <T> List<T> common(Set<T> a, Set<T> b) {
		List<T> l = new ArrayList<T>(a);
		l.retainAll(b);
		return l;
	}

	// ---- mutations -----------------------------------------------------------------------------

	Comment addComment(Event e, String nick, String text, long img, long at) {
		Comment c = new Comment();
		c.id = String.valueOf(nextId++);
		c.event = e.id;
		c.nick = nick;
		c.text = text;
		c.img = img;
		c.at = at;
		c.pos = e.comments.size() + 1;
		e.comments.add(c);
		return c;
	}

	Msg addMsg(String from, String to, String text, long img, long at) {
		Msg m = new Msg();
		m.from = from;
		m.to = to;
		m.text = text;
		m.img = img;
		m.at = at;
		msgs.add(m);
		return m;
	}

	Notif addNotif(String to, String code, String what, String where, JSONObject options, long at) {
		Notif n = new Notif();
		n.id = String.valueOf(nextId++);
		n.to = to;
		n.code = code;
		n.what = what;
		n.where = where;
		n.options = options == null ? new JSONObject() : options;
		n.created = at;
		n.sent = at;
		notifs.add(n);
		return n;
	}

	String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	/** Queues a push message for the receiver when one of their devices is registered. */
	void push(String nick, int type, String key, JSONObject body) throws JSONException {
		if (!devices.containsValue(nick)) return;
		List<String> l = pushes.get(nick);
		if (l == null) pushes.put(nick, l = new ArrayList<String>());
		l.add(new JSONObject().put("r_nick", nick).put("type", type).put(key, body).toString());
	}

	/** Messages of the talk between me and other that me still sees, newest first. */
	List<Msg> talk(String me, String other) {
		List<Msg> l = new ArrayList<Msg>();
		for (Msg m : msgs)
			if (!m.hidden.contains(me) && ((m.from.equals(me) && m.to.equals(other)) || (m.to.equals(me) && m.from.equals(other))))
				l.add(m);
		Collections.sort(l, new Comparator<Msg>() {
			public int compare(Msg a, Msg b) {
				return Long.compare(b.at, a.at);
			}
		});
		return l;
	}

	/** Partners of me's visible talks, latest talk first. */
	List<String> partners(String me) {
		final Map<String, Long> last = new HashMap<String, Long>();
		for (Msg m : msgs) {
			if (m.hidden.contains(me) || !(m.from.equals(me) || m.to.equals(me))) continue;
			String other = m.from.equals(me) ? m.to : m.from;
			if (!last.containsKey(other) || last.get(other) < m.at) last.put(other, m.at);
		}
		List<String> l = new ArrayList<String>(last.keySet());
		Collections.sort(l, new Comparator<String>() {
			public int compare(String a, String b) {
				return Long.compare(last.get(b), last.get(a));
			}
		});
		return l;
	}

	// ---- JSON ----------------------------------------------------------------------------------

	static Object nul(Object o) {
		return o == null ? JSONObject.NULL : o;
	}

	/** Address object as JSON text (keys address, zip, town, city, state, country). */
	static String caddress(JSONObject a) throws JSONException {
		JSONObject c = new JSONObject();
		for (String k : new String[] { "address", "zip", "town", "city", "state", "country" })
			if (a.has(k)) c.put(k, a.get(k));
		return c.toString();
	}

	static JSONObject mz(JSONObject m) throws JSONException {
		return m == null ? null : new JSONObject().put("created_at", iso(time(m.optString("created_at", "now"))))
				.put("img", m.optLong("img"));
	}

	JSONObject user(User u, User me) throws JSONException {
		JSONObject o = new JSONObject().put("nick", u.nick).put("name", nul(u.name)).put("created_at", iso(u.created));
		if (u.surname != null) o.put("surname", u.surname);
		o.put("u_following_me", me != null && me.follows.containsKey(u.nick));
		if (u.img > 0) o.put("img", u.img);
		if (u.address != null) o.put("caddress", caddress(u.address));
		return o;
	}

	JSONObject userDetails(User u, User me) throws JSONException {
		JSONObject o = user(u, me);
		Map<String, Long> fol = followers(u.nick), fr = friends(u);
		Set<String> evF = new LinkedHashSet<String>(), evC = new LinkedHashSet<String>();
		for (Event e : eventsOf(u.nick, false)) {
			if (e.followers.containsKey(u.nick)) evF.add(e.id);
			if (e.checkins.containsKey(u.nick)) evC.add(e.id);
		}
		o.put("bands", u.bands.size()).put("followers", fol.size()).put("following", u.follows.size())
				.put("friends", fr.size()).put("events_following", evF.size()).put("events_checked", evC.size());
		o.put("is_following_me", me != null && u.follows.containsKey(me.nick));
		if (me != null) {
			Set<String> meEvF = new LinkedHashSet<String>(), meEvC = new LinkedHashSet<String>();
			for (Event e : eventsOf(me.nick, false)) {
				if (e.followers.containsKey(me.nick)) meEvF.add(e.id);
				if (e.checkins.containsKey(me.nick)) meEvC.add(e.id);
			}
			List<String> b = common(u.bands.keySet(), me.bands.keySet());
			List<String> f = common(fol.keySet(), followers(me.nick).keySet());
			List<String> g = common(u.follows.keySet(), me.follows.keySet());
			List<String> h = common(fr.keySet(), friends(me).keySet());
			o.put("u_bands", b.size()).put("u_bands_nicks", new JSONArray(b));
			o.put("u_followers", f.size()).put("u_followers_nicks", new JSONArray(f));
			o.put("u_following", g.size()).put("u_following_nicks", new JSONArray(g));
			o.put("u_friends", h.size()).put("u_friends_nicks", new JSONArray(h));
			o.put("u_event_following", common(evF, meEvF).size()).put("u_event_checked", common(evC, meEvC).size());
		}
		if (u.img > 0) o.put("img_m_d", u.img);
		if (u.bio != null) o.put("bio", u.bio);
		Event last = null;
		for (Event e : events)
			if (e.checkins.containsKey(u.nick) && (last == null || e.checkins.get(u.nick).at > last.checkins.get(u.nick).at))
				last = e;
		if (last != null) {
			JSONObject ev = event(last, me);
			for (String k : new String[] { "id", "name", "created_at", "init_at", "doors_at", "end_at", "v_name",
					"v_latlng", "v_caddress", "band_list", "followers", "checkers", "img_m_l", "mz" })
				if (ev.has(k)) o.put("lc_" + k, ev.get(k));
			o.put("lc_clue", last.checkins.get(u.nick).clue);
			o.put("u_lc_following_me", ev.getBoolean("u_following_me"));
			if (ev.has("u_checked_me")) o.put("u_lc_checked_at_me", ev.get("u_checked_me"));
		}
		return o;
	}

	JSONObject checkedUser(User u, Checkin c, User me) throws JSONException {
		JSONObject o = user(u, me).put("created_at", iso(c.at));
		if (c.clue != null && !c.clue.isEmpty()) o.put("clue", c.clue);
		return o;
	}

	JSONArray bandNames(List<String> nicks) {
		JSONArray a = new JSONArray();
		for (String n : nicks) {
			Band b = band(n);
			a.put(b == null ? n : b.name);
		}
		return a;
	}

	JSONObject event(Event e, User me) throws JSONException {
		JSONObject o = new JSONObject().put("id", e.id);
		if (e.name != null) o.put("name", e.name);
		o.put("created_at", iso(e.created)).put("init_at", iso(e.init));
		if (e.doors > 0) o.put("doors_at", iso(e.doors));
		o.put("end_at", iso(e.effectiveEnd()));
		if (e.venue != null) {
			o.put("v_name", e.venue.optString("name"));
			if (e.venue.has("lat")) o.put("v_latlng", e.venue.getDouble("lat") + "," + e.venue.getDouble("lng"));
			o.put("v_caddress", caddress(e.venue));
		}
		o.put("band_list", bandNames(e.bands)).put("followers", e.followers.size()).put("checkers", e.checkins.size());
		o.put("u_following_me", me != null && e.followers.containsKey(me.nick));
		Checkin c = me == null ? null : e.checkins.get(me.nick);
		if (c != null) o.put("u_checked_me", iso(c.at)).put("u_clue_me", c.clue);
		if (e.img > 0) o.put("img_m_l", e.img);
		if (e.mz != null) o.put("mz", mz(e.mz));
		return o;
	}

	JSONObject eventDetails(Event e, User me) throws JSONException {
		JSONObject o = event(e, me).put("sale_points", new JSONArray(e.sale));
		if (me != null) {
			Set<String> fr = friends(me).keySet();
			List<String> following = common(fr, e.followers.keySet()), checked = common(fr, e.checkins.keySet());
			o.put("u_friends", following.size()).put("u_friends_nicks", new JSONArray(following));
			o.put("friends_checked", checked.size()).put("u_checkers_nick", new JSONArray(checked));
		}
		if (e.img > 0) o.put("img_m_d", e.img);
		return o;
	}

	JSONObject band(Band b, User me) throws JSONException {
		List<Event> next = upcoming(b.nick);
		JSONObject o = new JSONObject().put("nick", b.nick).put("name", b.name)
				.put("followers", bandFollowers(b.nick).size()).put("active_events", next.size())
				.put("created_at", iso(b.created)).put("music_type", new JSONArray(b.tags))
				.put("u_following_me", me != null && me.bands.containsKey(b.nick));
		if (b.img > 0) o.put("img", b.img);
		if (b.mz != null) o.put("mz", mz(b.mz));
		if (!next.isEmpty()) {
			JSONObject ev = event(next.get(0), me);
			for (String k : new String[] { "id", "name", "created_at", "init_at", "doors_at", "end_at", "v_name",
					"v_caddress", "band_list" })
				if (ev.has(k)) o.put("ne_" + k, ev.get(k));
		}
		return o;
	}

	/** A band with its details: its events, their check-ins and followers, and the asker's friends who follow it. */
	JSONObject bandDetails(Band b, User me) throws JSONException {
		Set<String> people = new LinkedHashSet<String>();
		int created = 0, checkins = 0, myCheckins = 0, myFollowed = 0;
		for (Event e : events) {
			if (!e.bands.contains(b.nick)) continue;
			created++;
			checkins += e.checkins.size();
			people.addAll(e.followers.keySet());
			if (me != null && e.checkins.containsKey(me.nick)) myCheckins++;
			if (me != null && e.followers.containsKey(me.nick)) myFollowed++;
		}
		List<String> friends = me == null ? new ArrayList<String>()
				: common(friends(me).keySet(), bandFollowers(b.nick).keySet());
		JSONObject o = band(b, me).put("created_events", created).put("checkins", checkins).put("u_checkins", myCheckins)
				.put("followers_in_events", people.size()).put("u_followers_in_events", myFollowed)
				.put("u_friends", friends.size()).put("u_friends_nicks", new JSONArray(friends));
		if (b.img > 0) o.put("img_m_d", b.img);
		return o;
	}

	/** Sets me's vote on a comment (-1, 0 or 1); the counts follow it. */
	static void vote(Comment c, String me, int vote) {
		Integer old = c.votes.remove(me);
		if (old != null && old == 1) c.likes--;
		if (old != null && old == -1) c.dislikes--;
		if (vote == 1) c.likes++;
		if (vote == -1) c.dislikes++;
		if (vote != 0) c.votes.put(me, vote);
	}

	JSONObject comment(Comment c, User me) throws JSONException {
		User a = user(c.nick);
		JSONObject o = new JSONObject().put("id", c.id).put("a_nick", c.nick)
				.put("a_created", iso(a == null ? c.at : a.created)).put("event_id", c.event).put("pos", c.pos)
				.put("likes", c.likes).put("dislikes", c.dislikes).put("status", "1").put("a_type", "user")
				.put("created_at", iso(c.at))
				.put("my_vote", me == null || !c.votes.containsKey(me.nick) ? 0 : c.votes.get(me.nick));
		if (a != null && a.name != null) o.put("a_name", a.name);
		if (a != null && a.img > 0) o.put("a_img", a.img);
		if (c.text != null && !c.text.isEmpty()) o.put("message", links(html(c.text), c.event));
		if (c.img > 0) o.put("img", c.img);
		return o;
	}

	/** A comment's mentions as links: @nick to its user or band, #n to the event's comment at position n. */
	String links(String h, String event) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("([@#])(\\w+)").matcher(h);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			String k = m.group(2), href = null;
			if (m.group(1).equals("#")) href = k.matches("\\d+") ? "/events/" + event + "/" + k : null;
			else if (user(k) != null) href = "/users/" + k;
			else if (band(k) != null) href = "/bands/" + k;
			m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(
					href == null ? m.group() : "<a href=\"" + href + "\">" + m.group() + "</a>"));
		}
		m.appendTail(b);
		return b.toString();
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}

	static JSONObject message(Msg m) throws JSONException {
		JSONObject o = new JSONObject().put("s_nick", m.from).put("created_at", iso(m.at));
		if (m.text != null) o.put("da_text", m.text);
		if (m.img > 0) o.put("img", m.img);
		return o;
	}

	JSONObject talkJson(String me, String other) throws JSONException {
		List<Msg> l = talk(me, other);
		int unread = 0;
		for (Msg m : l) if (m.to.equals(me) && !m.read) unread++;
		User u = user(other);
		JSONObject o = new JSONObject().put("unreads", unread).put("u_pro", u != null && u.pro).put("u_nick", other)
				.put("u_date", iso(u == null ? 0 : u.created)).put("last", message(l.get(0)));
		if (u != null && u.img > 0) o.put("u_img", u.img);
		return o;
	}

	static JSONObject notif(Notif n) throws JSONException {
		return new JSONObject().put("id", n.id).put("code", n.code).put("what", n.what).put("where", n.where)
				.put("options", n.options).put("created_at", iso(n.created)).put("sent_at", iso(n.sent))
				.put("read", n.read);
	}
}
