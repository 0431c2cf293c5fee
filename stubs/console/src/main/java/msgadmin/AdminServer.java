// Stand-in for the messaging server admin CGI (<adminURL><SIE>/tasks/operation/<cgi>?cmd=...):
// an HTTP server on 127.0.0.1 with Basic auth that answers the console's commands from an
// in-memory state (AdminState) seeded from the resources under msgadmin/.
package msgadmin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class AdminServer
{
	static final String SAFE =
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~:/?&=+,;!$'()*@";

	String _user;
	String _password;
	AdminState _state;
	HttpServer _http;
	ServerSocket _front;

	/**
	 * @param user the HTTP Basic user name accepted
	 * @param password the HTTP Basic password accepted
	 */
	public AdminServer(String user, String password)
	{
		_user = user;
		_password = password;
	}

	/**
	 * Loads a fresh state and listens on 127.0.0.1.
	 *
	 * @param port the port, 0 for any free port
	 * @return the port listened on
	 */
	public int start(int port) throws IOException
	{
		_state = new AdminState();

		InetAddress lo = InetAddress.getByName("127.0.0.1");
		_http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		HttpContext ctx = _http.createContext("/", new Handler());
		ctx.setAuthenticator(new BasicAuthenticator("msgadmin") {
			public boolean checkCredentials(String user, String pwd) {
				return _user.equals(user) && _password.equals(pwd);
			}
		});
		_http.start();

		// The console sends raw '|' in URLs, which HttpServer refuses in a request
		// line: a front socket %-encodes such characters and passes the bytes on.
		_front = new ServerSocket(port, 50, lo);
		Thread t = new Thread(new Acceptor(), "msgadmin-" + _front.getLocalPort());
		t.setDaemon(true);
		t.start();
		return _front.getLocalPort();
	}

	public void stop()
	{
		try {
			if (_front != null)
				_front.close();
		} catch (IOException e) {
		}
		if (_http != null)
			_http.stop(0);
		if (_state != null)
			_state.dispose();
		_front = null;
		_http = null;
		_state = null;
	}

	class Handler implements HttpHandler
	{
		public void handle(HttpExchange ex) throws IOException
		{
			int code = 200;
			String reply;
			try {
				// /<SIE>/tasks/operation/<cgi>
				String path = ex.getRequestURI().getPath();
				StringTokenizer st = new StringTokenizer(path, "/");
				String[] p = new String[st.countTokens()];
				for (int i = 0; i < p.length; i++)
					p[i] = st.nextToken();
				Vector params = new Vector();
				parse(ex.getRequestURI().getRawQuery(), params);
				if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
					parse(new String(readAll(ex.getRequestBody()), "ISO-8859-1"), params);

				if (p.length != 4 || !"tasks".equals(p[1]) || !"operation".equals(p[2])) {
					code = 404;
					reply = Wire.write(AdminState.status("ERROR no such page " + path)) + "\n";
				} else {
					synchronized (_state) {
						reply = _state.execute(p[3], params);
					}
					if (reply == null) {
						code = 404;
						reply = Wire.write(AdminState.status("ERROR no such CGI " + p[3])) + "\n";
					}
				}
			} catch (Exception e) {
				// e.g. a seed file that does not parse: the console shows the status
				reply = Wire.write(AdminState.status("ERROR " + e)) + "\n";
			}
			byte[] b = reply.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(code, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/**
	 * Adds the name/value pairs of a form-encoded string in their order.
	 */
	static void parse(String s, Vector params) throws IOException
	{
		if (s == null)
			return;
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int i = pair.indexOf('=');
			String name = (i < 0) ? pair : pair.substring(0, i);
			String value = (i < 0) ? "" : pair.substring(i + 1);
			params.addElement(new String[] { decode(name), decode(value) });
		}
	}

	/* %XX and '+' decoding of a byte string (chars < 256) into UTF-8; a '%' without two hex digits stays */
	static String decode(String s) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toString("UTF-8");
	}

	static int hex(char c)
	{
		return Character.digit(c, 16);
	}

	class Acceptor implements Runnable
	{
		public void run()
		{
			ServerSocket front = _front;
			while (!front.isClosed()) {
				try {
					Socket s = front.accept();
					Thread t = new Thread(new Relay(s, _http.getAddress()));
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Passes one connection on to the HttpServer: the request line's target is
	 * %-encoded where HttpServer would refuse it, and "Connection: close" is
	 * set so that every request comes through a new connection.
	 */
	static class Relay implements Runnable
	{
		Socket _client;
		InetSocketAddress _to;

		Relay(Socket client, InetSocketAddress to)
		{
			_client = client;
			_to = to;
		}

		public void run()
		{
			Socket server = null;
			try {
				final InputStream cin = _client.getInputStream();
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				int c, last = 0;
				while ((c = cin.read()) >= 0) {
					head.write(c);
					last = (last << 8) | c;
					if (last == 0x0D0A0D0A || (last & 0xFFFF) == 0x0A0A)
						break;
				}
				String h = head.toString("ISO-8859-1");
				StringBuffer sb = new StringBuffer();
				StringTokenizer lines = new StringTokenizer(h, "\r\n");
				boolean first = true;
				while (lines.hasMoreTokens()) {
					String line = lines.nextToken();
					if (first) {
						int a = line.indexOf(' ');
						int b = line.lastIndexOf(' ');
						if (a > 0 && b > a)
							line = line.substring(0, a + 1) + encode(line.substring(a + 1, b)) + line.substring(b);
						first = false;
					} else if (line.toLowerCase().startsWith("connection:")) {
						continue;
					}
					sb.append(line).append("\r\n");
				}
				sb.append("Connection: close\r\n\r\n");

				server = new Socket(_to.getAddress(), _to.getPort());
				final OutputStream sout = server.getOutputStream();
				sout.write(sb.toString().getBytes("ISO-8859-1"));
				sout.flush();
				Thread up = new Thread() {
					public void run() {
						copy(cin, sout);
					}
				};
				up.setDaemon(true);
				up.start();
				copy(server.getInputStream(), _client.getOutputStream());
			} catch (IOException e) {
			} finally {
				try {
					_client.close();
					if (server != null)
						server.close();
				} catch (IOException e) {
				}
			}
		}

		static void copy(InputStream in, OutputStream out)
		{
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					out.flush();
				}
			} catch (IOException e) {
			}
		}

		static String encode(String target)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < target.length(); i++) {
				char c = target.charAt(i);
				if (SAFE.indexOf(c) >= 0
				    || c == '%' && i + 2 < target.length() && hex(target.charAt(i + 1)) >= 0 && hex(target.charAt(i + 2)) >= 0)
					sb.append(c);
				else
					sb.append('%').append(Character.toUpperCase(Character.forDigit((c >> 4) & 15, 16)))
					  .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
			return sb.toString();
		}
	}
}
