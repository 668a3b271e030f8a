// Stands in for the app's parking backend (cloudparking/api): an in-process HTTPS server, with a self-signed
// certificate for Urls.HOST that the tests trust, reached through a CONNECT proxy that the JVM proxy settings point the app at.
package backend;

import backend.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.ixdavo.parking.config.Urls;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ParkingServer {
	private static final String ROOT = "/cloudparking/", API = ROOT + "api/", QR = ROOT + "qr/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();
	private static HttpsServer server;
	private static ServerSocket proxy;
	private static SSLSocketFactory trusting;
	private static Store s;
	private static byte[] placeholder;

	/**
	 * Unlike a remote server, this one runs in the same JVM on a loopback address with an
	 * ephemeral port, and it is built only once. Each call re-applies JVM-wide settings, though:
	 * HttpsURLConnection's default socket factory is replaced by one that trusts only this
	 * server's certificate, and the https proxy properties point at the local proxy. Any
	 * connection that follows those defaults, not just the app's, is routed here.
	 */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(tls()));
				proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				// Every lot photo, floor map and car picture is served as this one 64x48 grey PNG,
				// built once at start. The stub keeps no distinct images apart from uploaded head
				// portraits.
				BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				int[] grey = new int[64 * 48];
				Arrays.fill(grey, 0xB0B0B0);
				image.setRGB(0, 0, 64, 48, grey, 0, 64);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				placeholder = png.toByteArray();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", ParkingServer::handle);
			server.start();
			daemon(() -> {
				try {
					while (true) {
						Socket client = proxy.accept();
						daemon(() -> tunnel(client));
					}
				} catch (IOException e) {
					// the proxy socket closed
				}
			});
			reset();
		}
		int port = proxy.getLocalPort();
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}

	/**
	 * The server's TLS: a self-signed certificate for Urls.HOST made with the JDK's keytool, and the
	 * app's HTTPS trusting that one certificate, as a device that trusts the server's CA would.
	 */
	private static SSLContext tls() throws Exception {
		File dir = Files.createTempDirectory("parking-tls").toFile(), file = new File(dir, "server.p12"), log = new File(dir, "keytool.log");
		char[] pass = "changeit".toCharArray();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "server", "-keyalg", "EC", "-dname", "CN=" + Urls.HOST, "-ext", "SAN=dns:" + Urls.HOST, "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(pass))
				.redirectErrorStream(true).redirectOutput(log).start();
		KeyStore keys = KeyStore.getInstance("PKCS12"), trusted = KeyStore.getInstance("PKCS12");
		try {
			if (keytool.waitFor() != 0) throw new IllegalStateException("keytool: " + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, pass);
			}
		} finally {
			file.delete();
			log.delete();
			dir.delete();
		}
		trusted.load(null, null);
		trusted.setCertificateEntry("server", keys.getCertificate("server"));
		KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		km.init(keys, pass);
		TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tm.init(trusted);
		SSLContext client = SSLContext.getInstance("TLS"), served = SSLContext.getInstance("TLS");
		client.init(null, tm.getTrustManagers(), null);
		served.init(km.getKeyManagers(), null, null);
		trusting = client.getSocketFactory();
		return served;
	}

	/** The proxy's CONNECT: answers it, then pipes the tunnel's bytes both ways to the HTTPS server. */
	private static void tunnel(Socket client) {
		try (Socket app = client) {
			InputStream in = app.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1; ) head.append((char) b);
			if (!head.toString().startsWith("CONNECT ")) return;
			try (Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
				app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				Thread up = daemon(() -> pipe(app, https));
				pipe(https, app);
				up.join();
			}
		} catch (IOException | InterruptedException e) {
			// the app dropped the connection
		}
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			for (int n; (n = in.read(buffer)) != -1; ) to.getOutputStream().write(buffer, 0, n);
			to.shutdownOutput();
		} catch (IOException e) {
			try {
				from.close();
				to.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	private static Thread daemon(Runnable run) {
		Thread thread = new Thread(run, "parking-proxy");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * All state lives in memory and is rebuilt from the seed.json resource on each reset, so
	 * nothing persists between runs. Ticket ids, ticket numbers and deadlines, and the times of
	 * comments, statements and points are recomputed relative to the current clock, so seeded data
	 * never ages. Seeded stays are replayed through carEntered, which gives them fresh ids and
	 * entry times.
	 */
	public static synchronized void reset() {
		try (InputStream in = ParkingServer.class.getResourceAsStream("seed.json")) {
			s = GSON.fromJson(new InputStreamReader(in, "UTF-8"), Store.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		long now = System.currentTimeMillis();
		for (Ticket t : s.tickets) {
			t.id = ++s.seq;
			t.no = ticketNo(t.id);
			t.deadline = day(t.days);
		}
		for (Comment c : s.comments) c.createdTime = time(now - c.daysAgo * 86400000L);
		for (Entry e : s.statements) e.time = time(now - e.daysAgo * 86400000L);
		for (Entry e : s.points) e.time = time(now - e.daysAgo * 86400000L);
		for (Lot lot : s.lots) rate(lot);
		List<Stay> seeded = s.records;
		s.records = new ArrayList<>();
		for (Stay r : seeded) carEntered(r.licenseNum, r.parkingId, r.minutesAgo);
	}

	/**
	 * This is a hook with no API counterpart. It stands in for the car park's entry camera. It
	 * replaces any stay recorded for the same plate, and turns that plate's pending booking
	 * (status 1) at the same lot into status 2 with the entry time.
	 */
	public static synchronized void carEntered(String plate, long parkingId, long minutesAgo) {
		s.records.removeIf(r -> r.licenseNum.equals(plate));
		Stay r = new Stay();
		r.id = ++s.seq;
		r.licenseNum = plate;
		r.parkingId = parkingId;
		r.enterMillis = System.currentTimeMillis() - minutesAgo * 60000;
		s.records.add(r);
		for (Booking b : s.bookings)
			if (b.status == 1 && b.licenseNum.equals(plate) && b.parkingId == parkingId) {
				b.status = 2;
				b.enterTime = time(r.enterMillis);
			}
	}

	/**
	 * This is a hook for a car leaving a roadside berth. It throws if the berth has no running
	 * order. Otherwise it bills the order, attaches the user's best valid ticket, moves the order
	 * from status -1 to 0 so it can be paid, clears the berth and gives the lot its space back.
	 */
	public static synchronized void carLeavesBerth(String berthNo) {
		Berth b = berth(berthNo);
		Order o = b == null ? null : order(b.orderId);
		if (o == null) throw new IllegalStateException("泊位上没有进行中的订单: " + berthNo);
		long now = System.currentTimeMillis();
		Lot lot = lot(o.parkingId);
		o.useTime = (int) ((now - o.startMillis) / 60000);
		o.money = fee(lot, o.useTime);
		Ticket t = bestTicket(o.userId, o.money);
		if (t != null) {
			o.ticketId = t.id;
			o.freeMoney = t.value;
		}
		o.enterTime = time(now);
		o.status = 0;
		b.orderId = 0;
		lot.remainParkNum++;
	}

	/**
	 * The order's start is backdated first, so the stay counts as minutesParked without a real
	 * wait. A berth with no running order still throws in the call below.
	 */
	public static synchronized void carLeavesBerth(String berthNo, long minutesParked) {
		Berth b = berth(berthNo);
		Order o = b == null ? null : order(b.orderId);
		if (o != null) {
			o.startMillis = System.currentTimeMillis() - minutesParked * 60000;
			o.createdTime = time(o.startMillis);
		}
		carLeavesBerth(berthNo);
	}

	/**
	 * This is a hook that moves a plate's pending bookings back in time. It shifts both the booked
	 * moment and the arrival deadline, so tests can reach the 30-minute cancel limit or booking
	 * expiry without waiting.
	 */
	public static synchronized void bookedMinutesAgo(String plate, long minutes) {
		for (Booking b : s.bookings)
			if (b.licenseNum.equals(plate) && b.status == 1) {
				b.createdMillis -= minutes * 60000;
				b.arriveMillis -= minutes * 60000;
				b.createdTime = time(b.createdMillis);
				b.bookArriveTime = time(b.arriveMillis);
			}
	}

	/**
	 * This is a hook for tests. The sms call only records the code in memory, so this is how a
	 * test learns it. It returns null when no unused code is held for the phone; checkSms removes
	 * a code once it is accepted.
	 */
	public static synchronized String lastSmsCode(String phone) {
		Integer code = s.sms.get(phone);
		return code == null ? null : String.valueOf(code);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) raw.write(buffer, 0, n);
			parse(raw.toString("UTF-8"), p);
			String uuid = ex.getRequestHeaders().getFirst("uuid");
			if (path.startsWith(API)) body = json(answer(path.substring(API.length()), p, uuid == null || uuid.equals("null") ? "" : uuid.trim()));
			else if (path.startsWith(QR)) body = json(qr(path.substring(QR.length())));
			else {
				body = path.startsWith(ROOT) ? image(path.substring(ROOT.length())) : null;
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = ("{\"code\":-1,\"text\":\"服务器错误\"}").getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] json(Object reply) throws IOException {
		return GSON.toJson(reply).getBytes("UTF-8");
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text, null, false, false);
			this.code = code;
		}
	}

	private static Fail fail(String text) {
		return new Fail(-1, text);
	}

	static class Req {
		final Map<String, String> p;
		final String uuid;

		Req(Map<String, String> p, String uuid) {
			this.p = p;
			this.uuid = uuid;
		}

		String s(String key) {
			String v = p.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		long l(String key) {
			try {
				return Long.parseLong(s(key));
			} catch (NumberFormatException e) {
				throw fail("参数错误：" + key);
			}
		}

		int i(String key, int otherwise) {
			return s(key).isEmpty() ? otherwise : (int) d(key);
		}

		double d(String key) {
			try {
				return s(key).isEmpty() ? 0 : Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				throw fail("参数错误：" + key);
			}
		}
	}

	private static synchronized Object answer(String name, Map<String, String> p, String uuid) {
		Req r = new Req(p, uuid);
		try {
			return call(name, r);
		} catch (Fail f) {
			Map<String, Object> m = reply(f.code, f.getMessage());
			if (name.equals("createPayOrder")) m.put("Text", f.getMessage());
			return m;
		}
	}

	private static Object call(String name, Req r) {
		switch (name) {
			case "validateTelIsUsed":
				if (byPhone(r.s("name")) != null) throw fail("该手机号已注册");
				return ok("该手机号可以注册");
			case "sms": return sms(r);
			case "regist": return regist(r);
			case "getBackLoginPwd": return getBackLoginPwd(r);
			case "login": return login(r);
			case "getuserinfo": return userReply(user(r), "", false);
			case "updateuserinfo": return updateuserinfo(r);
			case "setpaypwd": return setpaypwd(r);
			case "updatePwd": return updatePwd(r);
			case "findLicensenNum": return findLicensenNum(r);
			case "addLicenseNum": return addLicenseNum(r);
			case "undind": return undind(r);
			case "findparkinglist": return findparkinglist(r);
			case "getCommentlist": return getCommentlist(r);
			case "addComment": return addComment(r);
			case "addFeedback": return addFeedback(r);
			case "getParkingTicketNum": return getParkingTicketNum(r);
			case "getParkingTicketList": return getParkingTicketList(r);
			case "getTicketByQRcode": return getTicketByQRcode(r);
			case "getTicketByShake": return getTicketByShake(r);
			case "setParkingPosition": return setParkingPosition(r);
			case "findcar": return findcar(r);
			case "queryParkingPrice": return queryParkingPrice(r);
			case "yepay": return yepay(r);
			case "createParkingOrder": return createParkingOrder(r);
			case "createPayOrder": return createPayOrder(r);
			case "createrRechargeOrder": return createrRechargeOrder(r);
			case "findRechargeOrderlist": return findRechargeOrderlist(r);
			case "cancelRechargeOrder": return cancelRechargeOrder(r);
			case "validateParkingState": return validateParkingState(r);
			case "createLbParkingOrder": return createLbParkingOrder(r);
			case "findParkingOrderlist": return findParkingOrderlist(r);
			case "updateLbParkingOrderState": return updateLbParkingOrderState(r);
			case "queryTodayBookServiceOrder":
				checkBooking(owner(r, r.s("licenseNum")), r.s("licenseNum"), r.l("parkingId"));
				return ok("可以预约");
			case "createBookServiceOrder": return createBookServiceOrder(r);
			case "queryBookServiceOrderList": return queryBookServiceOrderList(r);
			case "cancelBookServiceOrder": return cancelBookServiceOrder(r);
			case "getStatementList": return entries(r, s.statements, "money", "payTime");
			case "findPointsDetail": return entries(r, s.points, "score", "createdTime");
			default: throw fail("接口不存在：" + name);
		}
	}

	// ---- users

	private static Object sms(Req r) {
		String phone = r.s("name");
		if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
		// No message is sent to the phone. The six-digit code, from 100000 to 999999, and its send
		// time are kept in memory only. A new request overwrites the previous code.
		int code = 100000 + RANDOM.nextInt(900000);
		s.sms.put(phone, code);
		s.smsSent.put(phone, System.currentTimeMillis());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("valid", 5);
		Map<String, Object> m = ok("验证码已发送");
		m.put("data", data);
		return m;
	}

	private static Object regist(Req r) {
		String phone = r.s("name"), password = r.s("password");
		if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
		if (byPhone(phone) != null) throw fail("该手机号已注册");
		if (password.isEmpty()) throw fail("请输入密码");
		if (!password.equals(r.s("re_password"))) throw fail("两次输入的密码不一致");
		checkSms(phone, r);
		User u = new User();
		u.id = ++s.seq;
		u.name = phone;
		u.password = password;
		s.users.add(u);
		newTicket(u.id, 5, 30);
		return ok("注册成功");
	}

	private static Object getBackLoginPwd(Req r) {
		User u = byPhone(r.s("name"));
		if (u == null) throw fail("该手机号未注册");
		String password = newPassword(r, false);
		checkSms(u.name, r);
		u.password = password;
		u.uuid = null;
		return ok("修改成功");
	}

	/** The code the user typed must be the one last sent to the phone, within its 5 minutes; it is used up. */
	private static void checkSms(String phone, Req r) {
		Integer code = s.sms.get(phone);
		if (code == null || !String.valueOf(code).equals(r.s("captcha"))) throw fail("验证码错误");
		if (System.currentTimeMillis() - s.smsSent.get(phone) > 5 * 60000) throw fail("验证码已过期，请重新获取");
		s.sms.remove(phone);
	}

	private static String newPassword(Req r, boolean pay) {
		String password = r.s("pwdNew");
		if (password.isEmpty()) throw fail("请输入新密码");
		if (pay && !password.matches("\\d{6}")) throw fail("支付密码须为6位数字");
		if (!password.equals(r.s("reNewPwd"))) throw fail("两次输入的密码不一致");
		return password;
	}

	private static Object login(Req r) {
		User u = byPhone(r.s("name"));
		if (u == null || !u.password.equals(r.s("password"))) throw fail("用户名或密码错误");
		u.uuid = UUID.randomUUID().toString().replace("-", "");
		return userReply(u, "登录成功", true);
	}

	private static Object userReply(User u, String text, boolean withUuid) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", u.id);
		data.put("uuid", withUuid ? u.uuid : "");
		data.put("name", u.name);
		data.put("nickname", u.nickname);
		data.put("headPortrait", u.headPortrait);
		data.put("sex", u.sex);
		data.put("balance", u.balance);
		data.put("score", u.score);
		data.put("payPwd", u.payPwd.isEmpty() ? "" : "******");
		Map<String, Object> m = ok(text);
		m.put("baseUrl", s.baseUrl);
		m.put("data", data);
		return m;
	}

	private static Object updateuserinfo(Req r) {
		User u = user(r);
		String head = r.s("headPortrait");
		if (!head.isEmpty() && !head.equals(u.headPortrait)) {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(head);
			} catch (IllegalArgumentException e) {
				throw fail("头像格式有误");
			}
			u.headPortrait = "static/upload/head/" + u.id + "_" + System.currentTimeMillis() + ".jpg";
			s.files.put(u.headPortrait, bytes);
		}
		if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
		int sex = r.i("sex", 0);
		if (sex == 1 || sex == 2) u.sex = sex;
		return ok("修改成功");
	}

	private static Object setpaypwd(Req r) {
		User u = user(r);
		String pwd = r.s("payPwd");
		if (!pwd.matches("\\d{6}")) throw fail("支付密码须为6位数字");
		if (!pwd.equals(r.s("rePayPwd"))) throw fail("两次输入的密码不一致");
		if (!u.payPwd.isEmpty()) checkSms(u.name, r);
		u.payPwd = pwd;
		return ok("支付密码设置成功");
	}

	private static Object updatePwd(Req r) {
		User u = user(r);
		boolean pay = r.i("type", 1) == 2;
		if (!r.s("oldPwd").equals(pay ? u.payPwd : u.password) || r.s("oldPwd").isEmpty()) throw fail("原密码错误");
		String password = newPassword(r, pay);
		if (pay) u.payPwd = password;
		else {
			u.password = password;
			u.uuid = null;
		}
		return ok("修改成功");
	}

	// ---- plates

	private static Object findLicensenNum(Req r) {
		User u = user(r);
		List<Plate> list = new ArrayList<>();
		for (Plate p : s.plates) if (p.userId == u.id) list.add(p);
		Map<String, Object> m = ok("");
		m.put("data", list);
		return m;
	}

	private static Object addLicenseNum(Req r) {
		User u = user(r);
		String plate = r.s("licenseNum").toUpperCase();
		if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw fail("车牌号格式不正确");
		User owner = plateOwner(plate);
		if (owner != null) throw fail(owner == u ? "该车牌号已添加" : "该车牌号已被其他用户绑定");
		Plate p = new Plate();
		p.id = ++s.seq;
		p.userId = u.id;
		p.licenseNum = plate;
		s.plates.add(p);
		Map<String, Object> m = ok("添加成功");
		m.put("data", p);
		return m;
	}

	private static Object undind(Req r) {
		User u = user(r);
		long id = r.l("licenseId");
		if (!s.plates.removeIf(p -> p.id == id && p.userId == u.id)) throw fail("车牌号不存在");
		return ok("删除成功");
	}

	// ---- car parks and comments

	private static Object findparkinglist(Req r) {
		double lng = r.d("lng"), lat = r.d("lat"), price = r.d("price");
		int distance = r.i("distance", 0), remain = r.i("remainParkNum", 0);
		if (distance <= 0) distance = 5000;
		List<JsonObject> list = new ArrayList<>();
		for (Lot lot : s.lots) {
			long d = Math.round(metres(lat, lng, lot.lat, lot.lng));
			if (d > distance || (price > 0 && lot.price > price) || lot.remainParkNum < remain) continue;
			JsonObject o = GSON.toJsonTree(lot).getAsJsonObject();
			o.addProperty("distance", d);
			list.add(o);
		}
		list.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
		Map<String, Object> m = ok(list.isEmpty() ? "周围无停车场信息" : "");
		m.put("baseURL", s.baseUrl);
		m.put("baseUrl", s.baseUrl);
		m.put("data", list);
		return m;
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Object getCommentlist(Req r) {
		Lot lot = lot(r.l("parkingId"));
		if (lot == null) throw fail("停车场不存在");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Comment c : s.comments) {
			if (c.parkingId != lot.parkingId) continue;
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("headPortrait", c.headPortrait);
			o.put("nickname", c.nickname);
			o.put("name", c.name.length() == 11 ? c.name.substring(0, 3) + "****" + c.name.substring(7) : c.name);
			o.put("content", c.content);
			o.put("createdTime", c.createdTime);
			o.put("blendedScore", c.blendedScore);
			list.add(o);
		}
		list.sort((a, b) -> ((String) b.get("createdTime")).compareTo((String) a.get("createdTime")));
		Map<String, Object> m = page(r, list);
		m.put("baseUrl", s.baseUrl);
		m.put("environment", lot.environment);
		m.put("service", lot.service);
		m.put("safety", lot.safety);
		return m;
	}

	private static Object addComment(Req r) {
		User u = user(r);
		Order o = order(r.l("orderId"));
		if (o == null || o.userId != u.id) throw fail("订单不存在");
		if (o.status != 1) throw fail("订单未支付，不能评论");
		if (o.commented) throw fail("该订单已评论");
		if (r.s("content").isEmpty()) throw fail("请输入评论内容");
		Comment c = new Comment();
		c.parkingId = o.parkingId;
		c.userId = u.id;
		c.orderId = o.id;
		c.name = u.name;
		if (r.i("isAnonymous", 0) != 1) {
			c.nickname = u.nickname;
			c.headPortrait = u.headPortrait;
		}
		c.content = r.s("content");
		c.createdTime = time(System.currentTimeMillis());
		c.safetyScore = r.i("safetyScore", 0);
		c.environmentScore = r.i("environmentScore", 0);
		c.serviceScore = r.i("serviceScore", 0);
		s.comments.add(c);
		o.commented = true;
		rate(lot(o.parkingId));
		return ok("添加评论成功！");
	}

	private static void rate(Lot lot) {
		int n = 0;
		double blended = 0, environment = 0, service = 0, safety = 0;
		for (Comment c : s.comments) {
			if (c.parkingId != lot.parkingId) continue;
			c.blendedScore = (c.safetyScore + c.environmentScore + c.serviceScore) / 3f;
			n++;
			blended += c.blendedScore;
			environment += c.environmentScore;
			service += c.serviceScore;
			safety += c.safetyScore;
		}
		lot.totalCommentNum = n;
		if (n == 0) return;
		lot.score = Math.round(blended / n * 10) / 10f;
		lot.environment = Math.round(environment / n * 10) / 10.0;
		lot.service = Math.round(service / n * 10) / 10.0;
		lot.safety = Math.round(safety / n * 10) / 10.0;
	}

	private static Object addFeedback(Req r) {
		User u = user(r);
		if (r.s("content").isEmpty()) throw fail("请输入反馈内容");
		Map<String, Object> f = new HashMap<>();
		f.put("userId", u.id);
		f.put("content", r.s("content"));
		f.put("createdTime", time(System.currentTimeMillis()));
		s.feedbacks.add(f);
		return ok("感谢您的反馈");
	}

	// ---- tickets

	private static Object getParkingTicketNum(Req r) {
		User u = user(r);
		int num = 0;
		for (Ticket t : s.tickets) if (t.userId == u.id && valid(t)) num++;
		Map<String, Object> m = ok("");
		m.put("num", num);
		return m;
	}

	private static Object getParkingTicketList(Req r) {
		User u = user(r);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.tickets.size() - 1; i >= 0; i--) {
			Ticket t = s.tickets.get(i);
			if (t.userId == u.id) list.add(ticketReply(t, t.no));
		}
		return page(r, list);
	}

	private static Map<String, Object> ticketReply(Ticket t, String code) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("value", t.value);
		o.put("isUsed", t.isUsed);
		o.put("deadline", t.deadline);
		o.put("parkingTickertNo", t.no);
		o.put("QRcode", code);
		return o;
	}

	private static Object getTicketByQRcode(Req r) {
		User u = user(r);
		TicketCode code = ticketCode(r.s("QRcode"));
		if (code == null) throw fail("兑换码无效");
		if (code.claimed.contains(u.id)) throw fail("您已领取过该停车劵");
		if (code.uses <= 0) throw fail("该停车劵已领完");
		code.uses--;
		code.claimed.add(u.id);
		Map<String, Object> m = ok("领取成功");
		m.put("data", ticketReply(newTicket(u.id, code.value, code.days), code.code));
		return m;
	}

	private static synchronized Object qr(String code) {
		TicketCode c = ticketCode(code);
		if (c == null || c.uses <= 0) return reply(-1, "此二维码已失效");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("QRcode", c.code);
		Map<String, Object> m = ok("");
		m.put("data", data);
		return m;
	}

	private static Object getTicketByShake(Req r) {
		User u = user(r);
		String today = day(0);
		if (today.equals(u.shakeDay)) throw fail("今天已经摇过了，明天再来吧");
		u.shakeDay = today;
		Ticket t = newTicket(u.id, 1 + RANDOM.nextInt(5), 7);
		Map<String, Object> m = ok("恭喜您获得" + t.value + "元停车劵");
		m.put("data", ticketReply(t, t.no));
		return m;
	}

	private static Ticket newTicket(long userId, int value, int days) {
		Ticket t = new Ticket();
		t.id = ++s.seq;
		t.userId = userId;
		t.no = ticketNo(t.id);
		t.value = value;
		t.deadline = day(days);
		s.tickets.add(t);
		return t;
	}

	private static boolean valid(Ticket t) {
		return t.isUsed == 0 && t.deadline.compareTo(day(0)) >= 0;
	}

	private static Ticket bestTicket(long userId, double money) {
		Ticket best = null;
		if (money <= 0) return null;
		for (Ticket t : s.tickets) {
			if (t.userId != userId || !valid(t)) continue;
			if (best == null || (best.value < money ? t.value > best.value : t.value >= money && t.value < best.value)) best = t;
		}
		return best;
	}

	private static void checkTicket(long id) {
		for (Ticket t : s.tickets) if (t.id == id && !valid(t)) throw fail("停车券已失效，请重新查询");
	}

	private static void useTicket(long id) {
		for (Ticket t : s.tickets) if (t.id == id) t.isUsed = 1;
	}

	// ---- parking in a car park

	private static Object setParkingPosition(Req r) {
		String plate = r.s("licenseNum");
		owner(r, plate);
		Lot lot = lot(r.l("parkingId"));
		if (lot == null) throw fail("停车场不存在");
		Position p = new Position();
		p.parkingId = lot.parkingId;
		p.x = r.d("x");
		p.y = r.d("y");
		p.floorId = r.l("floorId");
		p.areaName = r.s("areaName");
		p.time = System.currentTimeMillis();
		s.positions.put(plate, p);
		return ok("停车位置已记录！");
	}

	private static Object findcar(Req r) {
		String plate = r.s("licenseNum");
		owner(r, plate);
		Position p = s.positions.get(plate);
		Stay rec = record(plate);
		if (rec != null && p != null && (p.parkingId != rec.parkingId || p.time < rec.enterMillis)) p = null;
		if (rec == null && p == null) throw fail("未查到停车记录！");
		Lot lot = lot(p != null ? p.parkingId : rec.parkingId);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("licenseNum", plate);
		data.put("parkingPlace", lot.name + (p != null ? " " + p.areaName : ""));
		data.put("enterTime", time(rec != null ? rec.enterMillis : p.time));
		data.put("carImage", rec != null ? "static/upload/car/" + rec.id + ".png" : "");
		String map = p == null ? null : lot.floors.get(String.valueOf(p.floorId));
		data.put("carPosition", map == null ? "" : map);
		Map<String, Object> m = ok("");
		m.put("baseUrl", s.baseUrl);
		m.put("data", data);
		return m;
	}

	private static Object queryParkingPrice(Req r) {
		User u = user(r);
		String plate = r.s("licenseNum");
		if (plateOwner(plate) != u) throw fail("请先绑定该车牌号");
		Stay rec = record(plate);
		if (rec == null) throw fail("未查到该车辆的停车记录");
		Lot lot = lot(rec.parkingId);
		long now = System.currentTimeMillis();
		int minutes = (int) ((now - rec.enterMillis) / 60000);
		double money;
		if (rec.paidMillis > 0) {
			long overtime = (now - rec.paidMillis) / 60000 - lot.allowStayTime;
			money = overtime > 0 ? round(lot.price * ((overtime + 59) / 60)) : 0;
		} else money = fee(lot, minutes);
		Ticket t = bestTicket(u.id, money);
		Quote q = new Quote();
		q.orderNo = orderNo("TC");
		q.userId = u.id;
		q.recordId = rec.id;
		q.money = money;
		q.ticketId = t == null ? 0 : t.id;
		q.freeMoney = t == null ? 0 : t.value;
		q.expires = now + 5 * 60000;
		s.quotes.put(q.orderNo, q);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("type", rec.paidMillis > 0 ? 2 : 1);
		data.put("money", money);
		data.put("freeMoney", q.freeMoney);
		data.put("parkingTicketNo", t == null ? "" : t.no);
		data.put("licenseNum", plate);
		data.put("orderNo", q.orderNo);
		data.put("parkingPlace", lot.name);
		data.put("createdTime", time(now));
		data.put("enterTime", time(rec.enterMillis));
		data.put("useTime", minutes);
		data.put("parkingId", lot.parkingId);
		data.put("status", 0);
		data.put("userId", u.id);
		data.put("recordId", rec.id);
		data.put("lastOrderPayTime", rec.paidMillis > 0 ? time(rec.paidMillis) : "");
		Map<String, Object> m = ok("");
		m.put("sysTime", time(now));
		m.put("allowStayTime", String.valueOf(lot.allowStayTime));
		m.put("data", data);
		return m;
	}

	private static double fee(Lot lot, long minutes) {
		long charged = Math.max(0, minutes - lot.freeTime);
		return round(lot.price * ((charged + 59) / 60));
	}

	private static Object yepay(Req r) {
		User u = user(r);
		double money = round(r.d("money"));
		if (u.payPwd.isEmpty()) throw fail("请先设置支付密码");
		if (!u.payPwd.equals(r.s("payPwd"))) throw fail("支付密码错误");
		if (money <= 0) throw fail("支付金额有误");
		if (u.balance < money - 0.005) throw fail("余额不足");
		u.balance = round(u.balance - money);
		u.pending = round(u.pending + money);
		return ok("支付成功");
	}

	/**
	 * The stub receives no payment results. With money still due, payType 1 or 2 always fails, and
	 * payType 4 fails unless tickets covered everything. payType 5 succeeds only against money
	 * that an earlier yepay moved from the balance into pending.
	 */
	private static void pay(User u, double due, int payType, int statementType) {
		if (payType == 4 && due > 0) throw fail("停车券不足以抵扣，请选择其他支付方式");
		if ((payType == 1 || payType == 2) && due > 0) throw fail("未收到支付结果，订单未支付");
		if (payType == 5 && due > 0) {
			if (u.pending < due - 0.005) throw fail("余额支付未完成");
			u.pending = round(u.pending - due);
			entry(s.statements, u.id, statementType, due, 0);
		}
		if (statementType == 4 && due > 0) {
			entry(s.points, u.id, 2, 0, (int) (due * 5));
			u.score += (int) (due * 5);
		}
	}

	private static Object createParkingOrder(Req r) {
		User u = user(r);
		Quote q = s.quotes.get(r.s("orderNo"));
		if (q == null || q.userId != u.id) throw fail("订单不存在");
		if (q.paid) throw fail("订单已支付");
		long now = System.currentTimeMillis();
		if (now > q.expires) throw fail("订单无效，请重新查询");
		Stay rec = null;
		for (Stay each : s.records) if (each.id == q.recordId) rec = each;
		if (rec == null) throw fail("车辆已离场");
		int payType = r.i("payType", 0);
		checkTicket(q.ticketId);
		pay(u, Math.max(0, q.money - q.freeMoney), payType, 4);
		q.paid = true;
		rec.paidMillis = now;
		useTicket(q.ticketId);
		Lot lot = lot(rec.parkingId);
		Order o = newOrder(u, rec.licenseNum, lot);
		o.orderNo = q.orderNo;
		o.status = 1;
		o.payType = payType;
		o.payTime = time(now);
		o.createdTime = o.payTime;
		o.enterTime = time(rec.enterMillis);
		o.useTime = (int) ((now - rec.enterMillis) / 60000);
		o.money = q.money;
		o.freeMoney = q.freeMoney;
		o.ticketId = q.ticketId;
		return ok("缴费成功");
	}

	private static Order newOrder(User u, String plate, Lot lot) {
		Order o = new Order();
		o.id = ++s.seq;
		o.userId = u.id;
		o.licenseNum = plate;
		o.parkingId = lot.parkingId;
		o.parkingPlace = lot.name;
		o.parkingType = lot.parkingType;
		o.images = lot.images;
		s.orders.add(o);
		return o;
	}

	private static Object findParkingOrderlist(Req r) {
		User u = user(r);
		List<Order> list = new ArrayList<>();
		for (int i = s.orders.size() - 1; i >= 0; i--) if (s.orders.get(i).userId == u.id) list.add(s.orders.get(i));
		Map<String, Object> m = page(r, list);
		m.put("baseUrl", s.baseUrl);
		return m;
	}

	// ---- roadside berths

	private static Berth freeBerth(User u, String plate, String parkName) {
		Berth b = berth(parkName);
		if (b == null) throw fail("泊位号不存在");
		if (b.orderId != 0) throw fail("该泊位已有车辆停放");
		if (plateOwner(plate) != u) throw fail("请先绑定该车牌号");
		for (Order o : s.orders) if (o.status == -1 && o.licenseNum.equals(plate)) throw fail("该车辆正在路边停车中");
		return b;
	}

	private static Object validateParkingState(Req r) {
		Berth b = freeBerth(user(r), r.s("licenseNum"), r.s("parkName"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("remark", lot(b.parkingId).remark);
		Map<String, Object> m = ok("");
		m.put("data", data);
		return m;
	}

	private static Object createLbParkingOrder(Req r) {
		User u = user(r);
		String plate = r.s("licenseNum");
		Berth b = freeBerth(u, plate, r.s("parkName"));
		Lot lot = lot(b.parkingId);
		Order o = newOrder(u, plate, lot);
		o.orderNo = orderNo("LB");
		o.parkName = b.parkName;
		o.status = -1;
		o.startMillis = System.currentTimeMillis();
		o.createdTime = time(o.startMillis);
		o.enterTime = o.createdTime;
		b.orderId = o.id;
		lot.remainParkNum--;
		return ok("开始计时");
	}

	private static Object updateLbParkingOrderState(Req r) {
		User u = session(r);
		Order o = order(r.l("orderId"));
		if (o == null || (u != null && o.userId != u.id)) throw fail("订单不存在");
		if (o.status != 0) throw fail(o.status == 1 ? "订单已支付" : "停车尚未结束");
		int payType = r.i("payType", 0);
		checkTicket(o.ticketId);
		pay(byId(o.userId), Math.max(0, o.money - o.freeMoney), payType, 4);
		useTicket(o.ticketId);
		o.status = 1;
		o.payType = payType;
		o.payTime = r.s("payTime").isEmpty() ? time(System.currentTimeMillis()) : r.s("payTime");
		return ok("支付成功");
	}

	// ---- bookings

	private static Lot checkBooking(User u, String plate, long parkingId) {
		Lot lot = lot(parkingId);
		if (lot == null) throw fail("停车场不存在");
		if (lot.isPartner != 1 || lot.parkingType == 3) throw fail("该停车场暂不支持预约");
		if (plateOwner(plate) != u) throw fail("请先绑定该车牌号");
		expireBookings();
		String today = day(0);
		for (Booking b : s.bookings) {
			if (!b.licenseNum.equals(plate)) continue;
			if (b.status == 1) throw fail("该车辆已有预约，请勿重复预约");
			if (b.status != -1 && b.parkingId == parkingId && b.createdTime.startsWith(today)) throw fail("该车辆今天已预约过该停车场");
		}
		if (lot.remainParkNum <= 0) throw fail("该停车场车位已满");
		return lot;
	}

	private static void expireBookings() {
		long now = System.currentTimeMillis();
		for (Booking b : s.bookings)
			if (b.status == 1 && now > b.arriveMillis) {
				b.status = -2;
				lot(b.parkingId).remainParkNum++;
			}
	}

	private static Object createBookServiceOrder(Req r) {
		User u = user(r);
		String plate = r.s("licenseNum");
		Lot lot = checkBooking(u, plate, r.l("parkingId"));
		double money = round(r.d("money"));
		if (Math.abs(money - round(lot.bookServicePrice)) > 0.005) throw fail("预约金额有误");
		int payType = r.i("payType", 0);
		pay(u, money, payType, 1);
		Booking b = new Booking();
		b.id = ++s.seq;
		b.userId = u.id;
		b.orderNo = r.s("orderNo").isEmpty() ? orderNo("YY") : r.s("orderNo");
		b.parkingId = lot.parkingId;
		b.name = lot.name;
		b.images = lot.images;
		b.parkingType = lot.parkingType;
		b.licenseNum = plate;
		b.money = money;
		b.payType = payType;
		b.status = 1;
		b.createdMillis = System.currentTimeMillis();
		b.createdTime = time(b.createdMillis);
		b.payTime = r.s("payTime").isEmpty() ? b.createdTime : r.s("payTime");
		b.arriveMillis = b.createdMillis + r.i("bookArriveTime", lot.bookLimitTime) * 60000L;
		b.bookArriveTime = time(b.arriveMillis);
		s.bookings.add(b);
		lot.remainParkNum--;
		return ok("预约成功");
	}

	private static Object queryBookServiceOrderList(Req r) {
		User u = user(r);
		expireBookings();
		List<Booking> list = new ArrayList<>();
		for (int i = s.bookings.size() - 1; i >= 0; i--) if (s.bookings.get(i).userId == u.id) list.add(s.bookings.get(i));
		Map<String, Object> m = page(r, list);
		m.put("sysTime", time(System.currentTimeMillis()));
		m.put("baseUrl", s.baseUrl);
		return m;
	}

	private static Object cancelBookServiceOrder(Req r) {
		User u = user(r);
		long id = r.l("id");
		Booking b = null;
		for (Booking each : s.bookings) if (each.id == id && each.userId == u.id) b = each;
		if (b == null) throw fail("预约订单不存在");
		expireBookings();
		if (b.status != 1) throw fail("该预约已不能取消");
		if (System.currentTimeMillis() - b.createdMillis > 30 * 60000) throw fail("超过30分钟了无法取消");
		b.status = -1;
		lot(b.parkingId).remainParkNum++;
		if (b.money > 0) {
			u.balance = round(u.balance + b.money);
			entry(s.statements, u.id, 2, b.money, 0);
		}
		return ok("取消成功");
	}

	// ---- recharge and WeChat prepay

	private static Object createrRechargeOrder(Req r) {
		User u = user(r);
		double money = round(r.d("money"));
		int payType = r.i("payType", 0);
		if (money <= 0) throw fail("请输入充值金额");
		if (payType != 1 && payType != 2) throw fail("请选择支付方式");
		Recharge o = new Recharge();
		o.id = ++s.seq;
		o.userId = u.id;
		o.orderNo = orderNo("CZ");
		o.money = money;
		o.payType = payType;
		o.createdTime = time(System.currentTimeMillis());
		s.recharges.add(o);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", o.id);
		data.put("orderNo", o.orderNo);
		data.put("money", o.money);
		Map<String, Object> m = ok("");
		m.put("data", data);
		return m;
	}

	private static Object findRechargeOrderlist(Req r) {
		User u = user(r);
		List<Recharge> list = new ArrayList<>();
		for (int i = s.recharges.size() - 1; i >= 0; i--) {
			Recharge o = s.recharges.get(i);
			if (o.userId == u.id && o.status != -1) list.add(o);
		}
		return page(r, list);
	}

	private static Recharge recharge(Req r) {
		User u = session(r);
		long id = r.l("orderId");
		for (Recharge o : s.recharges) if (o.id == id && (u == null || o.userId == u.id)) return o;
		throw fail("充值订单不存在");
	}

	private static Object cancelRechargeOrder(Req r) {
		Recharge o = recharge(r);
		if (o.status != 0) throw fail("该订单不能取消");
		o.status = -1;
		return ok("取消成功");
	}

	/**
	 * Nothing is sent to WeChat Pay, and no login is checked. The prepayid is composed locally
	 * from the current time and an MD5 of the order number plus amount. The sign is an uppercase
	 * MD5 of the sorted fields, joined as key=value&, followed by the key from the seed data.
	 */
	private static Object createPayOrder(Req r) {
		double money = round(r.d("money"));
		if (r.s("orderNo").isEmpty() || money <= 0) throw fail("订单信息有误");
		Map<String, Object> m = ok("");
		Map<String, String> fields = new java.util.TreeMap<>();
		fields.put("appid", s.wechat.get("appid"));
		fields.put("partnerid", s.wechat.get("partnerid"));
		fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + md5(r.s("orderNo") + money).substring(0, 18).toLowerCase());
		fields.put("package", "Sign=WXPay");
		fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		m.putAll(fields);
		m.put("sign", md5(text + "key=" + s.wechat.get("key")));
		return m;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- statements and points

	private static void entry(List<Entry> list, long userId, int type, double money, int score) {
		Entry e = new Entry();
		e.userId = userId;
		e.type = type;
		e.money = round(money);
		e.score = score;
		e.time = time(System.currentTimeMillis());
		list.add(e);
	}

	private static Object entries(Req r, List<Entry> all, String valueKey, String timeKey) {
		User u = user(r);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Entry e = all.get(i);
			if (e.userId != u.id) continue;
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("type", e.type);
			o.put(valueKey, valueKey.equals("money") ? (Object) e.money : (Object) e.score);
			o.put(timeKey, e.time);
			list.add(o);
		}
		return page(r, list);
	}

	// ---- images

	private static synchronized byte[] image(String path) {
		// Uploaded head portraits come back byte for byte from memory. Any other path is served
		// only if some lot's '#'-separated image list or floor map names it, or if it is the car
		// picture of a current stay. Such a path gets the shared grey placeholder; every other
		// path gets null and, in handle, a 404.
		if (s.files.containsKey(path)) return s.files.get(path);
		boolean known = false;
		for (Lot lot : s.lots) known |= ("#" + lot.images + "#").contains("#" + path + "#") || lot.floors.containsValue(path);
		for (Stay rec : s.records) known |= path.equals("static/upload/car/" + rec.id + ".png");
		return known ? placeholder : null;
	}

	// ---- lookups and helpers

	private static User session(Req r) {
		User u = null;
		if (!r.uuid.isEmpty()) {
			for (User each : s.users) if (r.uuid.equals(each.uuid)) u = each;
			if (u == null) throw new Fail(-2, "账号已在其他设备登录，请重新登录");
		}
		if (!r.s("userId").isEmpty()) {
			User named = byId(r.l("userId"));
			if (u != null && named != u) throw new Fail(-2, "登录信息已失效，请重新登录");
			if (named == null) throw fail("用户不存在");
			u = named;
		}
		return u;
	}

	private static User user(Req r) {
		User u = session(r);
		if (u == null) throw new Fail(-2, "请先登录");
		return u;
	}

	private static User owner(Req r, String plate) {
		User u = session(r), owner = plateOwner(plate);
		if (owner == null || (u != null && owner != u)) throw fail("请先绑定该车牌号");
		return owner;
	}

	private static User byId(long id) {
		for (User u : s.users) if (u.id == id) return u;
		return null;
	}

	private static User byPhone(String phone) {
		for (User u : s.users) if (u.name.equals(phone)) return u;
		return null;
	}

	private static User plateOwner(String plate) {
		for (Plate p : s.plates) if (p.licenseNum.equals(plate)) return byId(p.userId);
		return null;
	}

	private static Lot lot(long id) {
		for (Lot lot : s.lots) if (lot.parkingId == id) return lot;
		return null;
	}

	private static Berth berth(String parkName) {
		for (Berth b : s.berths) if (b.parkName.equals(parkName)) return b;
		return null;
	}

	private static Order order(long id) {
		for (Order o : s.orders) if (o.id == id) return o;
		return null;
	}

	private static Stay record(String plate) {
		for (Stay r : s.records) if (r.licenseNum.equals(plate)) return r;
		return null;
	}

	private static TicketCode ticketCode(String code) {
		for (TicketCode c : s.ticketCodes) if (c.code.equalsIgnoreCase(code)) return c;
		return null;
	}

	private static Map<String, Object> reply(int code, String text) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("text", text);
		return m;
	}

	private static Map<String, Object> ok(String text) {
		return reply(1, text);
	}

	private static Map<String, Object> page(Req r, List<?> all) {
		int start = Math.max(1, r.i("start", 1)), limit = Math.max(1, r.i("limit", 10));
		Map<String, Object> m = ok("");
		m.put("page", start);
		m.put("totalPage", (all.size() + limit - 1) / limit);
		m.put("data", new ArrayList<>(all.subList(Math.min(all.size(), (start - 1) * limit), Math.min(all.size(), start * limit))));
		return m;
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String day(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	private static String orderNo(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (100 + RANDOM.nextInt(900));
	}

	private static String ticketNo(long id) {
		return "PT" + String.format("%08d", id);
	}
}
