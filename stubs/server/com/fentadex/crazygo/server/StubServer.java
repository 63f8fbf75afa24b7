/*
 * Stand-in for the shop backend (not part of the app): a small HTTPS server on port 8091 of the
 * address api.shop.example resolves to (127.0.0.1 when run alone), with stub-tls.p12's
 * self-signed certificate for api.shop.example (the tests trust it through surefire's argLine), that
 * answers AppUrl's paths under /shopInterface/ and serves placeholder images under /shopServer/.
 * State lives in memory, seeded from seed.json. The endpoints live in one class per area (see
 * AREAS), each with a static register(StubServer) that adds its handlers with on(name, api).
 */
package com.fentadex.crazygo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	public static final int PORT = 8091;
	/** Endpoint groups of this package, each with static void register(StubServer); absent ones are skipped. */
	private static final String[] AREAS = { "FrameApi", "AccountApi", "CatalogApi", "CartApi", "OrderApi", "WalletApi", "StoreApi" };
	private static final Charset UTF8 = Charset.forName("UTF-8"), BYTES = Charset.forName("ISO-8859-1");
	private static final int[] COLOURS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC };
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static StubServer running;

	public final Catalog catalog;
	public final List<User> users = new CopyOnWriteArrayList<User>();
	/** Served under /shopServer + key; seeded paths get a solid-colour PNG on first request. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
	private final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final Random random = new Random();
	private final String seedText;
	private final JsonObject seed;

	/** An endpoint: returns the reply's rows (any Gson-serialisable value), a Reply, or raw bytes. */
	public interface Api {
		Object handle(Req r) throws Exception;
	}

	/** Thrown by a handler to refuse: the reply is {"status":400,"msg":message}. */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	public static class Reply {
		final int status;
		final String msg;
		final Object rows;

		public Reply(int status, String msg, Object rows) {
			this.status = status;
			this.msg = msg;
			this.rows = rows;
		}
	}

	/** The form fields (query, urlencoded or multipart) and multipart files of one request. */
	public static class Req {
		public final Map<String, String> fields = new HashMap<String, String>();
		public final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
		/** Whether the request came over TLS. */
		public boolean secure;

		public String get(String name) {
			return fields.get(name);
		}

		public String need(String name) {
			return need(name, "参数" + name + "不能为空");
		}

		/** The trimmed field; refused with msg when it is absent or blank. */
		public String need(String name, String msg) {
			String v = fields.get(name);
			if (v == null || v.trim().isEmpty())
				throw new Refused(msg);
			return v.trim();
		}

		public int num(String name, int def) {
			String v = fields.get(name);
			try {
				return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				throw new Refused("参数" + name + "格式错误");
			}
		}

		public List<byte[]> files(String name) {
			List<byte[]> l = files.get(name);
			return l == null ? Collections.<byte[]> emptyList() : l;
		}
	}

	public static class User {
		public String userId, userName, userPhone, password, randomNum;
		private final Map<String, Object> state = new ConcurrentHashMap<String, Object>();

		/** This user's own data of an area (cart, orders, …), made on first use. */
		@SuppressWarnings("unchecked")
		public <T> T state(String key, Supplier<T> make) {
			return (T) state.computeIfAbsent(key, k -> make.get());
		}
	}

	/** The address the hosts file gives the app's host (stubs/hosts: 127.0.0.1), else loopback when run alone. */
	private static InetAddress host() {
		try {
			return InetAddress.getByName("api.shop.example");
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/**
	 * Starts the server once per class loader and returns this loader's instance. If another
	 * class loader (a second Robolectric sandbox) already serves the port, its HttpServer is
	 * pointed at this instance; if another process holds the port, it is taken as running.
	 */
	public static synchronized StubServer start() {
		if (running == null)
			running = new StubServer();
		Properties sys = System.getProperties();
		synchronized (sys) {
			HttpServer http = (HttpServer) sys.get("stubServer.http");
			if (http == null) {
				try {
					HttpsServer https = HttpsServer.create(new InetSocketAddress(host(), PORT), 0);
					https.setHttpsConfigurator(new HttpsConfigurator(tls()));
					http = https;
				} catch (BindException e) {
					return running;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				http.start();
				sys.put("stubServer.http", http);
			} else if (sys.get("stubServer.owner") == running) {
				return running;
			} else {
				http.removeContext("/");
			}
			http.createContext("/", running::serve);
			sys.put("stubServer.owner", running);
		}
		return running;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server on https://" + host().getHostAddress() + ":" + PORT);
	}

	/** TLS with the key and certificate of stub-tls.p12 (password stubserver). */
	private static SSLContext tls() throws IOException {
		char[] password = "stubserver".toCharArray();
		try (InputStream in = StubServer.class.getResourceAsStream("/stub-tls.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private StubServer() {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			seedText = new String(readAll(in), UTF8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		seed = GSON.fromJson(seedText, JsonObject.class);
		catalog = GSON.fromJson(seed, Catalog.class);
		for (String area : AREAS) {
			try {
				Class.forName(StubServer.class.getPackage().getName() + "." + area)
						.getDeclaredMethod("register", StubServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// that area is not written yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
	}

	/** Registers an endpoint by AppUrl's path after /shopInterface/, e.g. "user/loginApp.action". */
	public void on(String name, Api api) {
		if (apis.put(name.replaceAll("^/+", ""), api) != null)
			throw new IllegalStateException("registered twice: " + name);
	}

	/** A section of seed.json parsed as type (a class or a TypeToken's type), parsed once and then shared. */
	@SuppressWarnings("unchecked")
	public <T> T seed(String key, Type type) {
		return state("seed:" + key, () -> (T) GSON.fromJson(seed.get(key), type));
	}

	/** Server-wide data of an area, made on first use. */
	@SuppressWarnings("unchecked")
	public <T> T state(String key, Supplier<T> make) {
		return (T) state.computeIfAbsent(key, k -> make.get());
	}

	/** A new id as numeric text, unique in this server. */
	public String id() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** The user of this id, or null; only for the requests the app sends without randomNum. */
	public User byId(String userId) {
		for (User u : users)
			if (u.userId.equals(userId))
				return u;
		return null;
	}

	/** The user whose userId and randomNum the request carries; else refused. */
	public User user(Req r) {
		for (User u : users)
			if (u.userId.equals(r.get("userId")) && u.randomNum != null && u.randomNum.equals(r.get("randomNum")))
				return u;
		throw new Refused("请先登录");
	}

	/** A new user (userName = phone); refused when the phone is taken. Not logged in yet. */
	public synchronized User addUser(String phone, String password) {
		for (User u : users)
			if (phone.equals(u.userPhone))
				throw new Refused("该手机号已注册");
		return newUser(phone, password);
	}

	/** A new user with a new id (userName = phone), added to users unchecked; not logged in yet. */
	public User newUser(String phone, String password) {
		User u = new User();
		u.userId = id();
		u.userName = u.userPhone = phone;
		u.password = password;
		users.add(u);
		return u;
	}

	/** The user of this phone; refused when none has registered it. */
	public User registered(String phone) {
		for (User u : users)
			if (phone.equals(u.userPhone))
				return u;
		throw new Refused("该手机号未注册");
	}

	/** Checks the password and opens a new session; refused for an unknown phone or a wrong password. */
	public User login(String phone, String password) {
		User u = registered(phone);
		if (!u.password.equals(password))
			throw new Refused("密码错误");
		return session(u);
	}

	/** Keeps the request's pictureList files as /upload/NAME_1.png, _2.png, … (served like the seeded images); their paths. */
	public List<String> upload(Req r, String name) {
		List<String> paths = new ArrayList<String>();
		for (byte[] b : r.files("pictureList")) {
			String path = "/upload/" + name + "_" + (paths.size() + 1) + ".png";
			images.put(path, b);
			paths.add(path);
		}
		return paths;
	}

	/** Gives the user a new randomNum; the old one stops working. */
	public User session(User u) {
		u.randomNum = String.valueOf(100000 + random.nextInt(900000));
		return u;
	}

	/** The request's page (field "page", from 1) of all, "size" rows a page (default 10). */
	public static <T> List<T> page(List<T> all, Req r) {
		int size = r.num("size", 10), from = Math.max(0, (r.num("page", 1) - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** The number in v (0 when absent); refused as "what格式错误" when it is no number. */
	public static double number(String v, String what) {
		try {
			return v == null ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new Refused(what + "格式错误");
		}
	}

	/** The time now as the app reads it, yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().replaceAll("/+", "/"), type = "text/plain;charset=UTF-8";
		byte[] out = null;
		int code = 200;
		try {
			Api api = path.startsWith("/shopInterface/") ? apis.get(path.substring(15)) : null;
			if (path.startsWith("/shopServer/")) {
				out = images.computeIfAbsent(path.substring(11), p -> seedText.contains('"' + p + '"') ? png(p) : null);
				type = "image/png";
			} else if (api != null) {
				Object o = answer(api, read(x));
				out = o instanceof byte[] ? (byte[]) o : GSON.toJson(o).getBytes(UTF8);
				type = o instanceof byte[] ? type : "application/json;charset=UTF-8";
			}
			if (out == null) {
				code = 404;
				out = ("not found: " + path).getBytes(UTF8);
				type = "text/plain;charset=UTF-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(UTF8);
			type = "text/plain;charset=UTF-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static Object answer(Api api, Req r) throws Exception {
		try {
			Object o = api.handle(r);
			return o instanceof Reply || o instanceof byte[] ? o : new Reply(200, "成功", o);
		} catch (Refused e) {
			return new Reply(400, e.getMessage(), null);
		}
	}

	private static Req read(HttpExchange x) throws IOException {
		Req r = new Req();
		r.secure = x instanceof HttpsExchange;
		form(r, x.getRequestURI().getRawQuery());
		byte[] body = readAll(x.getRequestBody());
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!ct.startsWith("multipart/form-data")) {
			form(r, new String(body, UTF8));
			return r;
		}
		String dash = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : new String(body, BYTES).split(Pattern.quote(dash))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find())
				continue;
			byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(BYTES);
			if (part.substring(0, h).contains("filename="))
				r.files.computeIfAbsent(name.group(1), k -> new ArrayList<byte[]>()).add(data);
			else
				r.fields.put(name.group(1), new String(data, UTF8));
		}
		return r;
	}

	private static void form(Req r, String text) throws IOException {
		if (text != null && !text.isEmpty())
			for (String kv : text.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					r.fields.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		return o.toByteArray();
	}

	private static byte[] png(String path) {
		int[] px = new int[48 * 48];
		Arrays.fill(px, COLOURS[(path.hashCode() & 0xffff) % COLOURS.length]);
		BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, 48, 48, px, 0, 48);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o.toByteArray();
	}
}
