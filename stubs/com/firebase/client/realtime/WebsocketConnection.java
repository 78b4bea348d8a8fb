// Stand-in for firebase-client-jvm 2.0.3's websocket transport: there is no Firebase server here,
// so this class (same name and members as the library's, found first on the classpath) talks to a
// small in-process server instead of wss://<host>/.ws. The server speaks the client's wire protocol
// (handshake, listen "q"/unlisten "n", put "p", merge "m", anything else acknowledged), keeps one
// JSON tree per process, answers a listen with the data at its path (the app's endAt/limitToLast query
// filtered as the server would) and, after every write, sends the new data to each listen above or
// below the written path before the acknowledgement. Messages go through JSON both ways, so the
// client sees the same value types as from a socket. Everything the client library does on top
// (cache, events, listeners) is its own code.
package com.firebase.client.realtime;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.firebase.client.core.Context;
import com.firebase.client.core.RepoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebsocketConnection {

	public interface Delegate {
		void onMessage(Map<String, Object> message);

		void onDisconnect(boolean wasEverConnected);
	}

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final List<WebsocketConnection> OPEN = new ArrayList<WebsocketConnection>();
	/** The database: nested maps and leaf values; null when empty. */
	private static Object root;

	private final Context ctx;
	private final RepoInfo repoInfo;
	private final Delegate delegate;
	private final List<Object[]> listens = new ArrayList<Object[]>(); // {path, query, tag}
	private boolean closed;

	public WebsocketConnection(Context ctx, RepoInfo repoInfo, Delegate delegate) {
		this.ctx = ctx;
		this.repoInfo = repoInfo;
		this.delegate = delegate;
	}

	public void open() {
		synchronized (WebsocketConnection.class) {
			OPEN.add(this);
		}
		Map<String, Object> hello = new HashMap<String, Object>();
		hello.put("ts", System.currentTimeMillis());
		hello.put("h", repoInfo.host);
		deliver(envelope("c", map("t", "h", "d", hello)));
	}

	public void start() {
	}

	public void close() {
		synchronized (WebsocketConnection.class) {
			closed = true;
			OPEN.remove(this);
		}
	}

	/** A request from the client: {t: "d", d: {r, a, b}}. */
	@SuppressWarnings("unchecked")
	public void send(Map<String, Object> message) {
		Map<String, Object> request = (Map<String, Object>) roundTrip(message).get("d");
		String action = (String) request.get("a");
		Map<String, Object> body = (Map<String, Object>) request.get("b");
		synchronized (WebsocketConnection.class) {
			if (closed) {
				return;
			}
			List<String> path = body == null ? null : path((String) body.get("p"));
			if ("q".equals(action)) {
				Object[] listen = {path, body.get("q"), body.get("t")};
				listens.add(listen);
				push(listen);
			} else if ("n".equals(action)) {
				for (int i = listens.size() - 1; i >= 0; i--) {
					Object[] l = listens.get(i);
					if (l[0].equals(path) && (body.get("t") == null ? l[2] == null : body.get("t").equals(l[2]))) {
						listens.remove(i);
					}
				}
			} else if ("p".equals(action) || "m".equals(action)) {
				if ("p".equals(action)) {
					root = set(root, path, 0, body.get("d"));
				} else {
					for (Map.Entry<String, Object> e : ((Map<String, Object>) body.get("d")).entrySet()) {
						List<String> child = new ArrayList<String>(path);
						child.addAll(path(e.getKey()));
						root = set(root, child, 0, e.getValue());
					}
				}
				for (WebsocketConnection c : OPEN) {
					for (Object[] l : c.listens) {
						List<String> lp = (List<String>) l[0];
						if (prefix(lp, path) || prefix(path, lp)) {
							c.push(l);
						}
					}
				}
			}
			// a listen's reply carries a map (of warnings), the others a text
			Object d = "q".equals(action) ? new HashMap<String, Object>() : "";
			deliver(envelope("d", map("r", request.get("r"), "b", map("s", "ok", "d", d))));
		}
	}

	/** Sends the listen's current data: {a: "d", b: {p, d, t}}. */
	@SuppressWarnings("unchecked")
	private void push(Object[] listen) {
		List<String> p = (List<String>) listen[0];
		Object value = root;
		for (int i = 0; i < p.size() && value != null; i++) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(p.get(i)) : null;
		}
		Map<String, Object> b = map("p", "/" + join(p), "d", filter(value, (Map<String, Object>) listen[1]));
		if (listen[2] != null) {
			b.put("t", listen[2]);
		}
		deliver(envelope("d", map("a", "d", "b", b)));
	}

	private void deliver(final Map<String, Object> message) {
		final Map<String, Object> received = roundTrip(message);
		ctx.getRunLoop().scheduleNow(new Runnable() {
			@Override
			public void run() {
				if (!closed) {
					delegate.onMessage(received);
				}
			}
		});
	}

	/** The app's one query: endAt a key, limitToLast n, over a node's children in key order. */
	@SuppressWarnings("unchecked")
	private static Object filter(Object value, Map<String, Object> q) {
		if (q == null || !(value instanceof Map)) {
			return value;
		}
		List<String> keys = new ArrayList<String>(((Map<String, Object>) value).keySet());
		keys.sort(KEY_ORDER);
		if (".key".equals(q.get("i")) && q.get("ep") != null) {
			keys.removeIf(k -> KEY_ORDER.compare(k, String.valueOf(q.get("ep"))) > 0);
		}
		if (q.get("l") != null) {
			int n = Math.min(((Number) q.get("l")).intValue(), keys.size());
			// limitToLast keeps the last n keys in key order: l=2 over 1, 2, 10 gives 2 and 10.
			keys = keys.subList(keys.size() - n, keys.size());
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			out.put(k, ((Map<String, Object>) value).get(k));
		}
		return out.isEmpty() ? null : out;
	}

	/** Firebase key order: 32-bit integer keys first, numerically, then the others as strings. */
	private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			Integer x = asInt(a), y = asInt(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
			return x != null ? -1 : y != null ? 1 : a.compareTo(b);
		}

		private Integer asInt(String s) {
			try {
				// Up to ten digits, so "2147483648" throws, falls back to null and sorts as a
				// string after every integer key.
				return s.matches("-?[0-9]{1,10}") ? Integer.valueOf(s) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private static Object set(Object node, List<String> path, int i, Object value) {
		if (i == path.size()) {
			// Storing an empty map or null deletes the node, and parents left empty are dropped
			// too, as a Firebase server does.
			return value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
		}
		Map<String, Object> m = node instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) node)
				: new LinkedHashMap<String, Object>();
		Object child = set(m.get(path.get(i)), path, i + 1, value);
		if (child == null) {
			m.remove(path.get(i));
		} else {
			m.put(path.get(i), child);
		}
		return m.isEmpty() ? null : m;
	}

	private static boolean prefix(List<String> a, List<String> b) {
		return a.size() <= b.size() && b.subList(0, a.size()).equals(a);
	}

	private static List<String> path(String p) {
		List<String> out = new ArrayList<String>();
		for (String s : Arrays.asList((p == null ? "" : p).split("/"))) {
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		return out;
	}

	private static String join(List<String> p) {
		StringBuilder sb = new StringBuilder();
		for (String s : p) {
			sb.append(sb.length() == 0 ? "" : "/").append(s);
		}
		return sb.toString();
	}

	private static Map<String, Object> envelope(String type, Map<String, Object> data) {
		return map("t", type, "d", data);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> roundTrip(Map<String, Object> message) {
		try {
			return MAPPER.readValue(MAPPER.writeValueAsString(message), HashMap.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
