// Stand-in for the app's backend: the .NET ASMX service at address_ServiceForAndroid
// (http://service.example:8089/ServiceForAndroid.asmx, namespace http://tempuri.org/), the upload
// and download addresses and the update package, on port 8089 of this machine. State is in memory;
// the rules are those the app's callers imply. Companies come from
// stubs/companies.json. Tests and the company side reach it through the static calls below, which
// talk to the running server over /standin/, so every class loader (and another process) sees the
// same state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Backend {
	static final int PORT = 8089;
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final List<String> TIMES = Arrays.asList("30", "60", "120", "240");

	/** Called with the account when OwnerLogin succeeds for an account that had logged in before */
	public static Consumer<String> onRelogin;

	private static HttpServer server;
	private static final SecureRandom random = new SecureRandom();
	private static int seq = 0;
	private static final Map<Integer, Owner> owners = new TreeMap<>();
	private static final Map<Integer, Car> cars = new TreeMap<>();
	private static final Map<Integer, Reservation> reservations = new TreeMap<>();
	private static final Map<Integer, Quote> quotes = new TreeMap<>();
	private static final Map<Integer, String[]> codes = new HashMap<>(); // NewID -> {mobile, code}
	private static final Map<String, String> lastCode = new HashMap<>(), lastPassword = new HashMap<>();
	private static final Map<Integer, List<JSONObject>> cardApplications = new HashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>(); // served under /download/
	private static final Map<Integer, JSONObject> companies = new TreeMap<>();
	private static final Map<String, String> once = new HashMap<>(); // method -> the text its next call answers
	private static KeyPair alipayKeys;
	private static String version, versionNotes, versionDate;

	static class Owner {
		int id, sex = -1, member;
		String account, pwd, name, icon = "", email = "", birthday = "", memberStar = "", memberEnd = "";
		boolean loggedIn;
	}

	static class Car {
		int id, owner, insurance;
		String number, models, star, end; // star, end: "yyyy-M"
	}

	static class Reservation {
		int id, owner, minutes, type, state, price, company;
		String departure, destination, content, driverName = "", driverTel = "";
		Calendar addTime = Calendar.getInstance();
	}

	static class Quote {
		int id, rid, company, price, state;
	}

	/** Starts the server on port 8089 unless it (here or in another class loader or process) already runs */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/companies.json")), StandardCharsets.UTF_8));
			for (int i = 0; i < list.length(); i++) {
				companies.put(list.getJSONObject(i).getInt("ID"), list.getJSONObject(i));
			}
			// A new 1024-bit RSA pair is made at every start, so the keys GetAlipayKey hands out
			// change whenever this server restarts, while a merchant's real Alipay keys stay
			// fixed.
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			alipayKeys = g.generateKeyPair();
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "standin-backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			log("listening on port " + PORT + ", " + companies.size() + " companies");
		} catch (BindException e) {
			if (!"ok".equals(control("ping"))) {
				throw new IllegalStateException("port " + PORT + " is taken by something else", e);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last verification code sent to a mobile by GetValiCode, or null */
	public static String lastCode(String mobile) {
		return emptyToNull(control("code", "mobile", mobile));
	}

	/** The last password set for a mobile by ResetPassWord, or null */
	public static String lastPassword(String mobile) {
		return emptyToNull(control("password", "mobile", mobile));
	}

	/** A company's quote on a reservation (the company side); returns the quote ID, or -1 if refused */
	public static int addQuote(int rid, int companyId, int price) {
		return Integer.parseInt(control("quote", "rid", "" + rid, "company", "" + companyId, "price", "" + price));
	}

	/** Sets an account's member state (0 = not a member) */
	public static void setMember(String account, int state) {
		control("member", "account", account, "state", "" + state);
	}

	/** The company's review refuses an account's latest fuel card application, giving this reason */
	public static void refuseCard(String account, String reason) {
		control("refuse", "account", account, "reason", reason);
	}

	/** Publishes an update package of this version; VersionCheck offers it to older versions */
	public static void publishVersion(String version, String notes) {
		control("version", "version", version, "notes", notes);
	}

	/** The next call of this SOAP method answers this text as its result (a test's broken or unexpected reply) */
	public static void answerOnce(String method, String text) {
		control("once", "method", method, "text", text);
	}

	private static String control(String command, String... params) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/standin/" + command + q).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static void handle(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath();
			if (path.equals("/ServiceForAndroid.asmx") && x.getRequestMethod().equals("POST")) {
				soap(x);
			} else if (path.startsWith("/upload/") && x.getRequestMethod().equals("POST")) {
				upload(x, path.substring("/upload/".length()));
			} else if (path.startsWith("/download/") && files.containsKey(path.substring("/download/".length()))) {
				send(x, 200, "application/octet-stream", files.get(path.substring("/download/".length())));
			} else if (path.equals("/member.html") || path.equals("/violation.html") || path.equals("/help/0FAQ.html")) {
				send(x, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/standin/")) {
				Map<String, String> p = new HashMap<>();
				String query = x.getRequestURI().getRawQuery();
				for (String kv : query == null ? new String[0] : query.split("&")) {
					p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
				}
				send(x, 200, "text/plain; charset=utf-8", companySide(path.substring("/standin/".length()), p).getBytes(StandardCharsets.UTF_8));
			} else {
				send(x, 404, "text/plain", "Not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	private static void soap(HttpExchange x) throws Exception {
		String xml;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(x.getRequestBody()).getDocumentElement().getElementsByTagNameNS(SOAP, "Body").item(0);
			Element call = children(body).get(0);
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Element e : children(call)) {
				p.putIfAbsent(e.getLocalName(), e.getTextContent()); // a parameter sent twice: the first counts
			}
			String action = String.valueOf(x.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			String method = action.startsWith("http") ? action.substring(action.lastIndexOf('/') + 1) : call.getLocalName();
			String json = once.containsKey(method) ? once.remove(method) : answer(method, p, x.getRequestHeaders().getFirst("Host")).toString();
			log(method + " " + p.keySet() + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
			xml = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(json) + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			log("fault: " + e);
			status = 500;
			xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
		}
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>";
		send(x, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** One SOAP method: the JSON its caller reads */
	private static JSONObject answer(String method, Map<String, String> p, String host) throws Exception {
		Owner o = owners.get(num(p, method.startsWith("Modify") ? "passengerID" : "ownerId", 0));
		switch (method) {
		case "GetValiCode": {
			String mobile = str(p, "mobileNumber");
			if (!mobile.matches("1\\d{10}")) {
				return result(-1);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(++seq, new String[] { mobile, code });
			lastCode.put(mobile, code);
			// The code only goes to the log, and tests read it back through lastCode; the real
			// service texts it to the mobile number.
			log("SMS to " + mobile + ": 您的验证码是" + code);
			return result(1).put("NewID", seq);
		}
		case "OwnerReg": {
			String[] code = codes.get(num(p, "valiCodeId", -1));
			if (find(str(p, "account")) != null) {
				return result(0);
			}
			if (code == null || !code[0].equals(str(p, "account")) || !code[1].equals(str(p, "valiCode"))) {
				return result(-1);
			}
			codes.remove(num(p, "valiCodeId", -1));
			Owner n = new Owner();
			n.id = ++seq;
			n.account = code[0];
			n.name = str(p, "realName");
			n.pwd = str(p, "pwd");
			owners.put(n.id, n);
			return result(1);
		}
		case "OwnerLogin": {
			o = find(str(p, "account"));
			if (o == null || !o.pwd.equals(str(p, "pwd"))) {
				return result(0).put("AddInfo", o == null ? "用户不存在" : "密码错误").put("AddInfo2", "");
			}
			if (o.loggedIn && onRelogin != null) {
				onRelogin.accept(o.account);
			}
			o.loggedIn = true;
			JSONArray list = new JSONArray();
			for (Car c : cars.values()) {
				if (c.owner == o.id) {
					list.put(new JSONObject().put("ID", c.id).put("CariNumber", c.number).put("models", c.models).put("Insurance", c.insurance)
							.put("InsuranceStar", yearMonth(c.star)).put("InsuranceEnd", yearMonth(c.end)));
				}
			}
			JSONObject owner = new JSONObject().put("ID", o.id).put("Account", o.account).put("RealName", o.name).put("Icon", o.icon).put("Sex", o.sex)
					.put("AddInfo1", Long.toHexString(random.nextLong())).put("Member", "" + o.member).put("MemberStar", o.memberStar)
					.put("MemberEnd", o.memberEnd).put("Card", "" + cardState(o));
			return result(1).put("AddInfo", new JSONArray().put(owner)).put("AddInfo2", list.length() == 0 ? "" : list);
		}
		case "ResetPassWord": {
			o = find(str(p, "mobileNumber"));
			if (o == null) {
				return result(0);
			}
			o.pwd = String.format("%06d", random.nextInt(1000000));
			lastPassword.put(o.account, o.pwd);
			// The new password only goes to the log, and tests read it back through lastPassword;
			// the real service texts it to the account's mobile number.
			log("SMS to " + o.account + ": 您的新密码是" + o.pwd);
			return result(1);
		}
		case "VersionCheck": {
			if (version == null || compareVersions(version, str(p, "CurrentVersion")) <= 0) {
				return result(0);
			}
			return result(1).put("Url", "http://" + host + "/download/passenger-" + version + ".apk").put("NewVersion", version)
					.put("DateTime", versionDate).put("AddInfo", versionNotes);
		}
		case "GetCompanyiByRange": {
			double lat, lon;
			try {
				lat = Double.parseDouble(str(p, "lat"));
				lon = Double.parseDouble(str(p, "lon"));
			} catch (NumberFormatException e) {
				return result(-1);
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : companies.values()) {
				if (metres(lat, lon, Double.parseDouble(c.getString("Lat")), Double.parseDouble(c.getString("Lon"))) <= num(p, "distance", 0)) {
					list.put(new JSONObject().put("ID", c.getInt("ID")).put("Lat", c.getString("Lat")).put("Lon", c.getString("Lon"))
							.put("CompanyName", c.getString("CompanyName")));
				}
			}
			return result(list.length() == 0 ? 0 : 1).put("AddInfo", list);
		}
		case "GetrRservationHaveQuote":
			if (o == null) {
				return result(0).put("AddInfo", "0").put("AddInfo2", "0").put("NewID", -2);
			}
			return result(1).put("AddInfo", "" + quoted(o)).put("AddInfo2", "" + o.member).put("NewID", cardState(o));
		case "ReleaseTextReservation":
		case "ReleaseVoiceReservation": {
			boolean voice = method.equals("ReleaseVoiceReservation");
			Car car = cars.get(num(p, "catId", 0));
			if (o == null || !TIMES.contains(str(p, "reservationDatetime")) || (car == null ? num(p, "catId", 0) != 0 : car.owner != o.id)
					|| str(p, voice ? "content" : "destination").isEmpty()) {
				return result(voice ? -1 : 0);
			}
			Reservation r = new Reservation();
			r.id = ++seq;
			r.owner = o.id;
			r.minutes = Integer.parseInt(str(p, "reservationDatetime"));
			r.type = voice ? 1 : 0;
			r.departure = str(p, "departure");
			r.destination = str(p, "destination");
			r.content = voice ? str(p, "content") : "";
			reservations.put(r.id, r);
			return result(1);
		}
		case "GetReservationListCurrently":
		case "GetReservationListHistory": {
			if (o == null) {
				return result(0).put("NewID", 0).put("AddInfo", "");
			}
			JSONArray rows = new JSONArray();
			for (Reservation r : reservations.values()) {
				if (r.owner == o.id && (r.state == 1) == method.endsWith("History")) {
					Calendar t = r.addTime;
					JSONObject time = new JSONObject().put("Value", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.getTime()))
							.put("Month", "" + (t.get(Calendar.MONTH) + 1)).put("Day", "" + t.get(Calendar.DAY_OF_MONTH))
							.put("Hour", "" + t.get(Calendar.HOUR_OF_DAY)).put("Minute", t.get(Calendar.MINUTE));
					rows.put(new JSONObject().put("AddTime", time).put("Departure", r.departure).put("Destination", r.destination)
							.put("ReservationType", r.minutes).put("QuoteCount", quotesOf(r.id).size()).put("DriverName", r.driverName)
							.put("DriverTel", r.driverTel).put("ID", r.id).put("Price", r.price).put("state", r.state).put("type", r.type)
							.put("Content", r.content));
				}
			}
			return result(1).put("NewID", quoted(o)).put("AddInfo", new JSONObject().put("Table", rows));
		}
		case "CancelReservation": {
			Reservation r = reservations.get(num(p, "RID", 0));
			if (r == null || r.state == 1) {
				return result(0);
			}
			reservations.remove(r.id);
			quotes.values().removeIf(q -> q.rid == r.id);
			return result(1);
		}
		case "DelHistoryReservation": {
			Reservation r = reservations.get(num(p, "RID", 0));
			if (r == null || r.state != 1) {
				return result(0).put("AddInfo", "该预约不存在");
			}
			reservations.remove(r.id);
			quotes.values().removeIf(q -> q.rid == r.id);
			return result(1).put("AddInfo", "删除成功");
		}
		case "GetQuoteListByRID": {
			if (!reservations.containsKey(num(p, "RID", 0))) {
				return result(0);
			}
			JSONArray list = new JSONArray();
			for (Quote q : quotesOf(num(p, "RID", 0))) {
				JSONObject c = companies.get(q.company);
				list.put(new JSONObject().put("ID", q.id).put("CName", c.getString("CompanyName")).put("Tel", c.getString("Tel"))
						.put("Price", q.price).put("State", q.state));
			}
			return result(1).put("AddInfo", list);
		}
		case "GetQuoteByQID": {
			Quote q = quotes.get(num(p, "QID", 0));
			if (q == null) {
				return result(0);
			}
			JSONObject c = companies.get(q.company);
			int success = 0;
			for (Reservation r : reservations.values()) {
				success += r.state == 1 && r.company == q.company ? 1 : 0;
			}
			return result(1).put("AddInfo", new JSONArray().put(new JSONObject().put("ID", q.id).put("CName", c.getString("CompanyName"))
					.put("Tel", c.getString("Tel")).put("Price", q.price).put("CityName", c.getString("CityName")).put("Remarks", c.getString("Remarks"))
					.put("Lat", c.getString("Lat")).put("Lon", c.getString("Lon")).put("SuccessCount", success)
					.put("CompanyAddress", c.getString("CompanyAddress"))));
		}
		case "QuoteAccepted": {
			Reservation r = reservations.get(num(p, "RID", 0));
			Quote q = quotes.get(num(p, "QID", 0));
			if (r == null || q == null || q.rid != r.id || r.state == 1) {
				return result(0);
			}
			JSONObject c = companies.get(q.company);
			q.state = 1;
			r.state = 1;
			r.price = q.price;
			r.company = q.company;
			r.driverName = c.getString("Driver");
			r.driverTel = c.getString("DriverTel");
			return result(1);
		}
		case "GetOwnerInof": {
			if (o == null) {
				return result(0);
			}
			int success = 0;
			for (Reservation r : reservations.values()) {
				success += r.state == 1 && r.owner == o.id ? 1 : 0;
			}
			return result(1).put("AddInfo", new JSONArray().put(new JSONObject().put("ID", o.id).put("Account", o.account)
					.put("RealName", o.name).put("Icon", o.icon).put("SuccessCount", success)));
		}
		case "UpdateOwner": {
			String value = str(p, "value");
			if (o == null) {
				return result(0);
			}
			if (value.isEmpty() || str(p, "key").equals("7") && !value.matches("[01]")) {
				return result(-1);
			}
			switch (str(p, "key")) {
			case "1":
				o.pwd = value;
				return result(1);
			case "2":
				o.name = value;
				return result(1);
			case "7": // 0 = 男, 1 = 女: the coding Sex is kept in
				o.sex = Integer.parseInt(value);
				return result(1);
			}
			return result(-1);
		}
		case "ModifySex":
		case "ModifyRealName":
		case "ModifyEmail":
		case "ModifyPassword":
		case "ModifyBirthDay": {
			String value = str(p, method.equals("ModifySex") ? "sex" : method.equals("ModifyRealName") ? "realName" : method.equals("ModifyEmail")
					? "email" : method.equals("ModifyPassword") ? "newPassword" : "birthDay").trim();
			if (o == null) {
				return result(0);
			}
			if (value.isEmpty() || method.equals("ModifySex") && !value.matches("[01]")) {
				return result(-1);
			}
			if (method.equals("ModifySex")) {
				o.sex = 1 - Integer.parseInt(value); // this call sends 1 = 男, 0 = 女
			} else if (method.equals("ModifyRealName")) {
				o.name = value;
			} else if (method.equals("ModifyEmail")) {
				o.email = value;
			} else if (method.equals("ModifyPassword")) {
				o.pwd = value;
			} else {
				try {
					if (LocalDate.parse(value).isAfter(LocalDate.now())) {
						return result(-1);
					}
				} catch (RuntimeException e) {
					return result(-1);
				}
				o.birthday = value;
			}
			return result(1);
		}
		case "AddCat": {
			Car c = new Car();
			if (o == null || str(p, "catNum").isEmpty() || !insurance(c, str(p, "InsuranceValue"))) {
				return result(-1);
			}
			c.id = ++seq;
			c.owner = o.id;
			c.number = str(p, "catNum");
			c.models = str(p, "models");
			cars.put(c.id, c);
			return result(1).put("NewID", c.id);
		}
		case "UpdateCat": {
			Car c = cars.get(num(p, "catId", 0));
			if (c == null) {
				return result(0);
			}
			if (!str(p, "catNum").isEmpty()) {
				c.number = str(p, "catNum");
			} else if (!str(p, "models").isEmpty()) {
				c.models = str(p, "models");
			} else if (!insurance(c, str(p, "InsuranceValue"))) {
				return result(-1);
			}
			return result(1);
		}
		case "DelCat":
			return result(cars.remove(num(p, "catId", 0)) == null ? 0 : 1);
		case "GetCardapplication":
			if (o == null || !cardApplications.containsKey(o.id)) {
				return result(0);
			}
			return result(1).put("AddInfo", new JSONArray(cardApplications.get(o.id)));
		case "AddCardapplication": {
			if (o == null) {
				return result(-1);
			}
			if (cardState(o) == 0) {
				return result(0);
			}
			if (str(p, "ownerName").isEmpty() || str(p, "tel").isEmpty() || str(p, "address").isEmpty() || !files.containsKey("license/" + o.id + ".jpg")
					|| !files.containsKey("id/" + o.id + ".jpg")) {
				return result(-1);
			}
			cardApplications.computeIfAbsent(o.id, k -> new ArrayList<>()).add(new JSONObject().put("State", 0).put("Reason", ""));
			return result(1);
		}
		case "AddFeedback":
			if (o == null || str(p, "content").trim().isEmpty()) {
				return result(-1);
			}
			if (str(p, "content").length() > 200) {
				return result(0);
			}
			log("feedback from " + o.account + ": " + str(p, "content"));
			return result(1);
		case "AddViolation":
			if (o == null || str(p, "catNumber").isEmpty() || str(p, "lcense").length() != 4 || !str(p, "type").matches("[12]")) {
				return result(-1);
			}
			log("violation agency for " + o.account + ": " + str(p, "catNumber") + " " + str(p, "lcense") + " type " + str(p, "type"));
			return result(1);
		case "GetAlipayKey":
			// Partner and seller are fixed names here, and RSA_ALIPAY_PUBLIC is the public half of
			// the same pair as RSA_PRIVATE. With Alipay, the merchant's private key and Alipay's
			// public key come from different pairs, so a signature made with one would not check
			// against the other.
			return new JSONObject().put("PARTNER", "standin-partner-0001").put("SELLER", "standin-seller@service.example")
					.put("RSA_PRIVATE", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()))
					.put("RSA_ALIPAY_PUBLIC", Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded()));
		}
		throw new IllegalArgumentException("Unknown method " + method);
	}

	/** The company side and the tests' reads: /standin/{ping,once,code,password,quote,member,refuse,version} */
	private static String companySide(String command, Map<String, String> p) throws Exception {
		switch (command) {
		case "ping":
			return "ok";
		case "once":
			once.put(p.get("method"), p.get("text"));
			return "";
		case "code":
			return lastCode.getOrDefault(p.get("mobile"), "");
		case "password":
			return lastPassword.getOrDefault(p.get("mobile"), "");
		case "quote": {
			Reservation r = reservations.get(Integer.parseInt(p.get("rid")));
			int company = Integer.parseInt(p.get("company"));
			if (r == null || r.state == 1 || !companies.containsKey(company)) {
				return "-1";
			}
			Quote q = new Quote();
			q.id = ++seq;
			q.rid = r.id;
			q.company = company;
			q.price = Integer.parseInt(p.get("price"));
			quotes.put(q.id, q);
			return "" + q.id;
		}
		case "member": {
			Owner o = find(p.get("account"));
			if (o != null) {
				o.member = Integer.parseInt(p.get("state"));
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				o.memberStar = o.member == 0 ? "" : day.format(new Date());
				o.memberEnd = o.member == 0 ? "" : day.format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
			}
			return "";
		}
		case "refuse": {
			Owner o = find(p.get("account"));
			List<JSONObject> list = o == null ? null : cardApplications.get(o.id);
			if (list != null) {
				list.get(list.size() - 1).put("State", -1).put("Reason", p.get("reason"));
			}
			return "";
		}
		case "version": {
			// The published package is a zip holding only version.txt with the version string. It
			// is not an installable APK, so a test can download and read it but cannot install it.
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(apk)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(p.get("version").getBytes(StandardCharsets.UTF_8));
			}
			version = p.get("version");
			versionNotes = p.get("notes");
			versionDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			files.put("passenger-" + version + ".apk", apk.toByteArray());
			return "";
		}
		}
		throw new IllegalArgumentException(command);
	}

	/** The member area's web pages (MemWebActivity), whose membership page's buttons call the app's conn.pay(orderNo, type), and the help page (About → 帮助) */
	private static String page(String path) {
		String body = path.equals("/member.html") ? "<h3>开通会员</h3><button onclick=\"buy('2')\">100元</button> <button onclick=\"buy('3')\">200元</button>"
				+ "<script>function buy(t){conn.pay('M'+new Date().getTime(),t);}</script>"
				: path.equals("/help/0FAQ.html") ? "<h3>常见问题</h3><p>怎样预约代驾？在首页发布文字或语音预约，等待公司报价。</p>"
						+ "<p>怎样选择报价？在我的订单中点查看报价，选一家公司并确认。</p><p>怎样取消预约？在我的订单的当前预约中点取消。</p>"
				: "<h3>违章查询</h3>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	/** multipart/form-data: param ID (owner), file field imgs; a head image becomes the owner's Icon */
	private static void upload(HttpExchange x, String kind) throws Exception {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Content-Type")));
		Map<String, String> params = new HashMap<>();
		byte[] image = null;
		if (b.find()) {
			// ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (split < 0 || !name.find() || !part.endsWith("\r\n")) {
					continue;
				}
				String head = part.substring(0, split);
				byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=") && name.group(1).equals("imgs")) {
					image = data;
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
		}
		Owner o = params.containsKey("ID") && params.get("ID").matches("\\d+") ? owners.get(Integer.parseInt(params.get("ID"))) : null;
		if (!Arrays.asList("head", "license", "id").contains(kind) || o == null || image == null) {
			send(x, 400, "text/plain", "-1".getBytes());
			return;
		}
		files.put(kind + "/" + o.id + ".jpg", image);
		if (kind.equals("head")) {
			o.icon = kind + "/" + o.id + ".jpg";
		}
		log("upload " + kind + " for " + o.account + ": " + image.length + " bytes");
		send(x, 200, "text/plain", "1".getBytes());
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("Result", result);
	}

	private static String str(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static int num(Map<String, String> p, String key, int absent) {
		return p.containsKey(key) ? Integer.parseInt(p.get(key).trim()) : absent;
	}

	private static Owner find(String account) {
		for (Owner o : owners.values()) {
			if (o.account.equals(account)) {
				return o;
			}
		}
		return null;
	}

	private static List<Quote> quotesOf(int rid) {
		List<Quote> list = new ArrayList<>();
		for (Quote q : quotes.values()) {
			if (q.rid == rid) {
				list.add(q);
			}
		}
		return list;
	}

	/** How many of the owner's current reservations have quotes */
	private static int quoted(Owner o) {
		int n = 0;
		for (Reservation r : reservations.values()) {
			n += r.owner == o.id && r.state != 1 && !quotesOf(r.id).isEmpty() ? 1 : 0;
		}
		return n;
	}

	/** The state of the latest fuel card application (0 pending, 1 approved, -1 rejected), -2 for none */
	private static int cardState(Owner o) {
		List<JSONObject> list = cardApplications.get(o.id);
		return list == null ? -2 : list.get(list.size() - 1).optInt("State");
	}

	/** "<type>|<yyyy>-<M>-01|<yyyy>-<M>-01" into the car; false when it is not in that form */
	private static boolean insurance(Car c, String value) {
		if (!value.matches("[12]\\|\\d{4}-\\d{1,2}-01\\|\\d{4}-\\d{1,2}-01")) {
			return false;
		}
		String[] s = value.split("[|]");
		c.insurance = Integer.parseInt(s[0]);
		c.star = s[1].substring(0, s[1].length() - 3);
		c.end = s[2].substring(0, s[2].length() - 3);
		return true;
	}

	private static JSONObject yearMonth(String yearMonth) throws Exception {
		String[] s = yearMonth.split("-");
		return new JSONObject().put("Year", s[0]).put("Month", s[1]);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** Great-circle distance in metres */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String emptyToNull(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length); // a fixed length: sent as Content-Length
		x.getResponseBody().write(body);
	}

	private static void log(String s) {
		System.out.println("[backend] " + s);
	}
}
