/*
 * Replacement for the app's backend, which cannot be had here: the ASP.NET SOAP service
 * (Service1.asmx) under all its host names, and the SMS gateway. One JDK-only program listening
 * on 127.0.0.1 (port 80 unless given), keeping users, posts, comments, letters, reminders and
 * feedback in memory, seeded from the data files beside it (goods.tsv, companies.tsv,
 * version.properties, images/, download/).
 *
 * Run: java stubs/backend/Backend.java stubs/backend [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Backend {
	static final String NO_PHOTO = "empty";
	static final String PHOTO_URL = "http://taoliba-service.example/photos/";
	static final String IMAGE_URL = "http://goods-service.example/images/";

	static class User {
		int uid;
		String username, pwd, nickname = "", gender = "", age = "0", birthday = "", photo = NO_PHOTO;
	}

	/** A post, comment or letter: all take their tid from one sequence and can be liked. */
	static class Message {
		int tid, from, to, likes;
		String text, datetime;
		boolean read;
		LocalDate likedOn;
		List<String> replies = new ArrayList<>();
	}

	static class Remind {
		int id, uid;
		String title, content, datetime;
		boolean seen;
	}

	final Path dir;
	final List<String[]> goods = new ArrayList<>();
	final List<String[]> companies = new ArrayList<>();
	final Properties version = new Properties();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Message> posts = new ArrayList<>();
	final List<Message> comments = new ArrayList<>();
	final List<Message> letters = new ArrayList<>();
	final List<Remind> reminds = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>();
	final Map<String, byte[]> photos = new HashMap<>();
	int nextUid = 1, nextTid = 1, nextRemind = 1, nextSms = 1;

	Backend(Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("goods.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				goods.add(line.split("\t", -1));
			}
		}
		for (String line : Files.readAllLines(dir.resolve("companies.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				companies.add(line.split("\t", -1));
			}
		}
		try (var in = Files.newBufferedReader(dir.resolve("version.properties"), StandardCharsets.UTF_8)) {
			version.load(in);
		}
	}

	public static void main(String[] args) throws IOException {
		Path dir = Path.of(args.length > 0 ? args[0] : "stubs/backend");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		Backend backend = new Backend(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.createContext("/Service1.asmx", backend::soap);
		server.createContext("/webservice/sms.php", backend::sms);
		server.createContext("/images/", ex -> backend.file(ex, dir.resolve("images")));
		server.createContext("/download/", ex -> backend.file(ex, dir.resolve("download")));
		server.createContext("/qqlogin.png", ex -> backend.file(ex, dir.resolve("images")));
		server.createContext("/photos/", backend::photo);
		server.start();
		System.out.println("backend listening on 127.0.0.1:" + port);
	}

	// ---------------------------------------------------------------- HTTP

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	void file(HttpExchange ex, Path folder) throws IOException {
		String name = Path.of(ex.getRequestURI().getPath()).getFileName().toString();
		Path file = folder.resolve(name).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file));
	}

	void photo(HttpExchange ex) throws IOException {
		byte[] png;
		synchronized (this) {
			png = photos.get(Path.of(ex.getRequestURI().getPath()).getFileName().toString());
		}
		if (png == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "image/png", png);
		}
	}

	/** The SMS gateway: accepts a message to an 11-digit mobile number and puts it in the outbox. */
	void sms(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String mobile = form.getOrDefault("mobile", "");
		String content = form.getOrDefault("content", "");
		String answer;
		if (mobile.matches("\\d{11}") && !content.isEmpty()) {
			int smsid;
			synchronized (this) {
				smsid = nextSms++;
				// No text message is delivered: each accepted message is appended to
				// sms-outbox.txt in the data folder as the number, a tab and the content, with
				// newlines in the content turned into spaces. A real SMS gateway would send the
				// message to the phone instead.
				Files.writeString(dir.resolve("sms-outbox.txt"), mobile + "\t" + content.replace('\n', ' ') + "\n",
						StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			System.out.println("SMS to " + mobile + ": " + content);
			answer = "<code>2</code><msg>提交成功</msg><smsid>" + smsid + "</smsid>";
		} else {
			answer = "<code>4085</code><msg>手机号码或短信内容错误</msg><smsid>0</smsid>";
		}
		send(ex, 200, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult>" + answer
				+ "</SubmitResult>").getBytes(StandardCharsets.UTF_8));
	}

	static class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	void soap(HttpExchange ex) throws IOException {
		String method = "";
		Map<String, String> params = new HashMap<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			// The method name is read from the first element inside the SOAP Body, and the
			// SOAPAction header is never looked at. An ASP.NET .asmx service, by default, chooses
			// the method from that header.
			Element call = first(first(envelope));
			if (call == null) {
				throw new Fault("no method in the SOAP Body");
			}
			method = call.getLocalName();
			for (Element p = first(call); p != null; p = next(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
			Object result;
			synchronized (this) {
				result = call(method, params);
			}
			StringBuilder body = new StringBuilder();
			if (result instanceof List) {
				for (Object value : (List<?>) result) {
					body.append("<string>").append(escape(String.valueOf(value))).append("</string>");
				}
			} else {
				body.append(escape(String.valueOf(result)));
			}
			send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><"
					+ method + "Result>" + body + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("SOAP fault in " + method + ": " + e.getMessage());
			send(ex, 500, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode>"
					+ "<faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	static Element first(Element parent) {
		return parent == null ? null : element(parent.getFirstChild());
	}

	static Element next(Element e) {
		return element(e.getNextSibling());
	}

	static Element element(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- SOAP methods

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	User user(String uid) {
		return users.get(number(uid));
	}

	User byName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	static void goodsValues(List<String> out, String[] g) {
		for (int i = 0; i < 6; i++) {
			out.add(g[i]);
		}
		out.add(IMAGE_URL + g[6]);
	}

	/** A reminder is due once its time, as the app writes it, has passed. */
	static boolean due(Remind r) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(r.datetime).getTime() <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	static boolean birthdayToday(String birthday) {
		String[] parts = birthday.trim().split("-");
		LocalDate today = LocalDate.now();
		return parts.length == 3 && number(parts[1]) == today.getMonthValue() && number(parts[2]) == today.getDayOfMonth();
	}

	Message message(int tid) {
		for (List<Message> list : List.of(posts, comments, letters)) {
			for (Message m : list) {
				if (m.tid == tid) {
					return m;
				}
			}
		}
		return null;
	}

	Message add(List<Message> list, int from, int to, String text) {
		Message m = new Message();
		m.tid = nextTid++;
		m.from = from;
		m.to = to;
		m.text = text;
		m.datetime = now();
		list.add(m);
		return m;
	}

	/** Newest first, with the sender's photo, uid, tid, likes, name and time before the text. */
	List<String> inbox(List<Message> list, User to) {
		List<String> out = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Message m = list.get(i);
			if (to != null && m.to == to.uid) {
				User from = users.get(m.from);
				out.addAll(List.of(from.photo, "" + from.uid, "" + m.tid, "" + m.likes, from.username, m.datetime, m.text));
				m.read = true;
			}
		}
		return out;
	}

	Object call(String method, Map<String, String> p) throws Fault {
		switch (method) {
		case "GetVersionInfo":
			return List.of(version.getProperty("versionCode"), version.getProperty("versionName"), version.getProperty("apkAddress"));
		case "GetAllGoodsInfo": {
			List<String> out = new ArrayList<>();
			goods.forEach(g -> goodsValues(out, g));
			return out;
		}
		case "searchGoodsFormAllGoodsInfo": {
			List<String> out = new ArrayList<>();
			String name = p.getOrDefault("name", "");
			goods.stream().filter(g -> g[2].contains(name)).forEach(g -> goodsValues(out, g));
			return out;
		}
		case "searchCompanyInfo": {
			List<String> out = new ArrayList<>();
			String name = p.getOrDefault("name", "");
			companies.stream().filter(c -> c[0].contains(name)).forEach(c -> out.addAll(List.of(c).subList(0, 5)));
			return out;
		}
		case "RegisterUserInfo": {
			String username = p.getOrDefault("username", ""), pwd = p.getOrDefault("userpwd", "");
			if (username.isEmpty() || pwd.isEmpty()) {
				return "用户名和密码不能为空";
			}
			if (byName(username) != null) {
				return "该用户名已被注册";
			}
			User u = new User();
			u.uid = nextUid++;
			u.username = username;
			u.pwd = pwd;
			users.put(u.uid, u);
			return "success";
		}
		case "UserLogin": {
			User u = byName(p.getOrDefault("username", ""));
			return u != null && u.pwd.equals(p.getOrDefault("pwd", "")) ? List.of("1", "" + u.uid) : List.of("0", "0");
		}
		case "UserForgetPwd": {
			User u = byName(p.getOrDefault("username", ""));
			if (u == null) {
				return "0";
			}
			u.pwd = "000000";
			return "1";
		}
		case "UserChangePwd": {
			User u = user(p.getOrDefault("userid", ""));
			String newpwd = p.getOrDefault("newpwd", "");
			if (u == null) {
				return "用户不存在";
			}
			if (!u.pwd.equals(p.getOrDefault("oldpwd", ""))) {
				return "原密码错误";
			}
			if (newpwd.isEmpty()) {
				return "新密码不能为空";
			}
			if (!newpwd.equals(p.getOrDefault("newconfirmpwd", ""))) {
				return "两次输入的新密码不一致";
			}
			u.pwd = newpwd;
			return "success";
		}
		case "GetUserInfo": {
			User u = user(p.getOrDefault("Uid", ""));
			if (u == null) {
				throw new Fault("no such user");
			}
			return List.of("" + u.uid, u.photo, u.username, u.nickname, u.gender, u.age, u.birthday);
		}
		case "SaveUserInfo": {
			User u = user(p.getOrDefault("userid", ""));
			String username = p.getOrDefault("username", "");
			if (u == null) {
				return "用户不存在";
			}
			User other = byName(username);
			if (username.isEmpty() || other != null && other != u) {
				return "用户名为空或已被注册";
			}
			String photo = p.getOrDefault("headphoto", "nochanged");
			if (!photo.equals("nochanged")) {
				byte[] png;
				try {
					png = Base64.getMimeDecoder().decode(photo);
				} catch (IllegalArgumentException e) {
					return "头像格式错误";
				}
				String name = "u" + u.uid + "-" + (photos.size() + 1) + ".png";
				photos.put(name, png);
				u.photo = PHOTO_URL + name;
			}
			u.username = username;
			u.nickname = p.getOrDefault("nickname", "");
			u.gender = p.getOrDefault("gender", "");
			u.age = p.getOrDefault("age", "");
			u.birthday = p.getOrDefault("birthday", "");
			return "success";
		}
		case "GetAllPostInfo": {
			List<String> out = new ArrayList<>();
			for (int i = posts.size() - 1; i >= 0; i--) {
				Message m = posts.get(i);
				User from = users.get(m.from);
				StringBuilder replies = new StringBuilder();
				m.replies.forEach(r -> replies.append('[').append(r).append(']'));
				out.addAll(List.of(from.photo, "" + from.uid, "" + m.tid, "" + m.likes, from.username, m.datetime, m.text,
						replies.length() == 0 ? "emp" : replies.toString()));
			}
			return out;
		}
		case "CreateUserPost": {
			User u = user(p.getOrDefault("uid", ""));
			String title = p.getOrDefault("title", "");
			if (u == null || title.isEmpty()) {
				return List.of();
			}
			Message m = add(posts, u.uid, 0, title);
			return List.of("success", "" + m.tid, m.datetime, m.text);
		}
		case "GetUserPostInfo": {
			User u = user(p.getOrDefault("Uid", ""));
			List<String> out = new ArrayList<>();
			for (int i = posts.size() - 1; i >= 0; i--) {
				Message m = posts.get(i);
				if (u != null && m.from == u.uid) {
					out.addAll(List.of(u.username, m.datetime, m.text));
				}
			}
			return out;
		}
		case "setUserDianZan": {
			Message m = message(number(p.getOrDefault("tid", "")));
			if (m == null || LocalDate.now().equals(m.likedOn)) {
				return "0";
			}
			m.likes = number(p.getOrDefault("nums", ""));
			m.likedOn = LocalDate.now();
			return "1";
		}
		case "AddUserPostTwo": {
			User to = user(p.getOrDefault("userid", "")), from = user(p.getOrDefault("backposterid", ""));
			String title = p.getOrDefault("title", ""), msg = p.getOrDefault("msg", "");
			if (to == null || from == null || msg.isEmpty()) {
				return "0";
			}
			add(comments, from.uid, to.uid, msg);
			for (int i = posts.size() - 1; i >= 0; i--) {
				Message post = posts.get(i);
				// The app sends the post as it shows it, which may carry earlier replies after the text.
				if (post.from == to.uid && !title.isEmpty() && (post.text.startsWith(title) || title.startsWith(post.text))) {
					post.replies.add(from.username + " 回复了您：" + msg);
					break;
				}
			}
			return "1";
		}
		case "GetUserBackPostInfo":
			return inbox(comments, user(p.getOrDefault("Uid", "")));
		case "CreateUserPrivateLetter": {
			User from = user(p.getOrDefault("SourceUserId", "")), to = user(p.getOrDefault("DesUserId", ""));
			String text = p.getOrDefault("title", "");
			if (from == null || to == null || text.isEmpty()) {
				return "0";
			}
			add(letters, from.uid, to.uid, text);
			return "1";
		}
		case "getUserPrivateLetter":
			return inbox(letters, user(p.getOrDefault("uid", "")));
		case "AddUserRemind": {
			User u = user(p.getOrDefault("Uid", ""));
			if (u == null) {
				return "0";
			}
			Remind r = new Remind();
			r.id = nextRemind++;
			r.uid = u.uid;
			r.title = p.getOrDefault("remindtitle", "");
			r.content = p.getOrDefault("remindcontent", "");
			r.datetime = p.getOrDefault("reminddatetime", "");
			reminds.add(r);
			return "1";
		}
		case "GetUserRemind": {
			int uid = number(p.getOrDefault("Uid", ""));
			List<String> out = new ArrayList<>();
			for (Remind r : reminds) {
				if (r.uid == uid) {
					out.addAll(List.of("" + r.id, r.title, r.content, r.datetime));
					r.seen |= due(r);
				}
			}
			return out;
		}
		case "EditUserRemind":
			for (Remind r : reminds) {
				if (r.id == number(p.getOrDefault("remindid", ""))) {
					String datetime = p.getOrDefault("datetime", "");
					r.seen &= datetime.equals(r.datetime);
					r.title = p.getOrDefault("title", "");
					r.content = p.getOrDefault("content", "");
					r.datetime = datetime;
					return "1";
				}
			}
			return "0";
		case "DelUserRemind":
			return reminds.removeIf(r -> r.id == number(p.getOrDefault("remindid", ""))) ? "1" : "0";
		case "getUserAllRemind": {
			User u = user(p.getOrDefault("uid", ""));
			int uid = u == null ? -1 : u.uid;
			long newComments = comments.stream().filter(m -> m.to == uid && !m.read).count();
			long newLetters = letters.stream().filter(m -> m.to == uid && !m.read).count();
			long dueReminds = reminds.stream().filter(r -> r.uid == uid && !r.seen && due(r)).count();
			return List.of("" + newComments, "" + newLetters, "" + dueReminds, u != null && birthdayToday(u.birthday) ? "YES" : "NO");
		}
		case "FeadBack": {
			String content = p.getOrDefault("content", "");
			if (content.isEmpty()) {
				return "0";
			}
			String[] entry = { p.getOrDefault("feaditem", ""), p.getOrDefault("username", ""), content, p.getOrDefault("feadphone", "") };
			feedback.add(entry);
			System.out.println("feedback: " + String.join(" | ", entry));
			return "1";
		}
		default:
			if (method.startsWith("Get")) {
				List<String> out = new ArrayList<>();
				goods.stream().filter(g -> method.equals("Get" + g[1])).forEach(g -> goodsValues(out, g));
				return out;
			}
			throw new Fault("unknown method " + method);
		}
	}
}
