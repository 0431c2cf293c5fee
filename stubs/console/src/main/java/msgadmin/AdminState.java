// Stand-in for the messaging server admin CGI: the server state (node tree, layouts, attributes,
// services, queues, expire rules, plug-in and UBE configuration, logs) and the commands on it.
// Seeded from the resources under msgadmin/; writes change the state, reads return it.
package msgadmin;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class AdminState
{
	static final String RES = "msgadmin/";
	static final String[] FLAGS = { "imap", "pop", "smtp", "http", "nntp" };
	static final String[] RULE_PARAMS = { "expirerule", "folderpattern", "foldersizebytes", "messagecount",
		"messagedays", "messagesize", "messagesizedays", "seen", "deleted", "usrheader", "exclusive" };
	static final String[] RULE_KEYS = { "name", "Folderpattern", "Foldersizebytes", "Messagecount",
		"Messagedays", "Messagesize", "Messagesizedays", "Seen", "Deleted", "Usrheader", "Exclusive" };

	Hashtable _tree;				// root node {name, title, cgi, isleaf, tabs, nodes}
	Hashtable _nodes = new Hashtable();	// node name -> node
	Hashtable _cgis = new Hashtable();	// CGI names served
	Hashtable _global;				// global layout attributes
	Hashtable _layouts = new Hashtable();	// tab -> Object[] of pages
	Hashtable _attrs = new Hashtable();	// node name -> {group -> {value -> v}}
	Hashtable _services;			// service -> start time, "" when stopped
	Vector _queues;				// {name, nummsgs, cmds}
	Vector _expireRules;			// {name, Folderpattern, ..., Exclusive}
	Vector _pluginCfg, _filterCfg, _filterOpt;	// lines
	LogFiles _logs;

	AdminState() throws IOException
	{
		_tree = (Hashtable)Wire.readResource(RES + "tree.rs");
		index(_tree);
		_cgis.put("cgi_root", "");
		_cgis.put("cgi_service", "");
		_global = (Hashtable)Wire.readResource(RES + "global.rs");
		_services = (Hashtable)Wire.readResource(RES + "services.rs");
		Enumeration e = _services.keys();
		while (e.hasMoreElements()) {
			Object svc = e.nextElement();
			_services.put(svc, "running".equals(_services.get(svc)) ? now() : "");
		}
		_queues = vector((Object[])Wire.readResource(RES + "queues.rs"));
		_expireRules = vector((Object[])Wire.readResource(RES + "expire.rs"));
		_pluginCfg = split(Wire.resourceText(RES + "plugin.cfg"));
		_filterCfg = split(Wire.resourceText(RES + "ubefilter.cfg"));
		_filterOpt = split(Wire.resourceText(RES + "ubeoption.cfg"));
		_logs = new LogFiles((Hashtable)Wire.readResource(RES + "logs.rs"));
	}

	void dispose()
	{
		_logs.delete();
	}

	void index(Hashtable node)
	{
		_nodes.put(node.get("name"), node);
		if (node.get("cgi") != null)
			_cgis.put(node.get("cgi"), "");
		Object[] children = (Object[])node.get("nodes");
		for (int i = 0; children != null && i < children.length; i++)
			index((Hashtable)children[i]);
	}

	static Vector vector(Object[] a)
	{
		Vector v = new Vector();
		for (int i = 0; a != null && i < a.length; i++)
			v.addElement(a[i]);
		return v;
	}

	/* the non-blank lines of a text */
	static Vector split(String text)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(text == null ? "" : text, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.trim().length() > 0)
				v.addElement(line);
		}
		return v;
	}

	static String now()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "Z";
	}

	static Hashtable status(String status)
	{
		Hashtable h = new Hashtable();
		h.put("status", status);
		return h;
	}

	static Hashtable ok(String key, Object value)
	{
		Hashtable h = status("OK");
		h.put(key, value);
		return h;
	}

	static String reply(Hashtable h)
	{
		return Wire.write(h) + "\n";
	}

	static String error(String message)
	{
		return reply(status("ERROR " + message));
	}

	/* line-based reply: the status line, then the lines */
	static String lines(Hashtable status, Vector lines)
	{
		StringBuffer sb = new StringBuffer(reply(status));
		for (int i = 0; i < lines.size(); i++)
			sb.append(lines.elementAt(i)).append('\n');
		return sb.toString();
	}

	static String get(Vector params, String name)
	{
		for (int i = 0; i < params.size(); i++) {
			String[] p = (String[])params.elementAt(i);
			if (p[0].equals(name))
				return p[1];
		}
		return null;
	}

	/* a node by name; a trailing '|' is ignored ("|service|" is "|service") */
	Hashtable node(String name)
	{
		if (name == null)
			return null;
		if (name.length() > 1 && name.endsWith("|"))
			name = name.substring(0, name.length() - 1);
		return (Hashtable)_nodes.get(name);
	}

	Hashtable attrs(String node) throws IOException
	{
		Hashtable a = (Hashtable)_attrs.get(node);
		if (a == null) {
			a = (Hashtable)Wire.readResource(RES + "attrs/" + node.replace('|', '_') + ".rs");
			if (a == null)
				a = new Hashtable();
			_attrs.put(node, a);
		}
		return a;
	}

	Object[] layout(String tab) throws IOException
	{
		Object[] l = (Object[])_layouts.get(tab);
		if (l == null) {
			l = (Object[])Wire.readResource(RES + "layouts/" + tab + ".rs");
			if (l != null)
				_layouts.put(tab, l);
		}
		return l;
	}

	static boolean hasTab(Hashtable node, String tab)
	{
		Object[] tabs = (Object[])node.get("tabs");
		for (int i = 0; tabs != null && i < tabs.length; i++) {
			if (((Object[])tabs[i])[0].equals(tab))
				return true;
		}
		return false;
	}

	static boolean isTrue(Object o)
	{
		String s = (o == null) ? "" : String.valueOf(o).toLowerCase();
		return s.equals("1") || s.startsWith("y") || s.startsWith("t") || s.equals("on");
	}

	/**
	 * Runs one command; returns the reply text, or null for a CGI that is not served.
	 */
	String execute(String cgi, Vector params) throws IOException
	{
		if (!_cgis.containsKey(cgi))
			return null;

		String cmd = get(params, "cmd");
		String object = get(params, "object");
		if (cmd == null)
			return error("no cmd");

		if ("getchildtree".equals(cmd)) {
			Hashtable n = (object == null || object.length() == 0) ? _tree : node(object);
			if (n == null)
				return error("no such object " + object);
			return reply(ok("nodes", new Object[] { n }));
		} else if ("getlayout".equals(cmd) && "t".equals(get(params, "getglobal"))) {
			return reply(ok("globallayoutattrs", _global));
		} else if ("start".equals(cmd) || "stop".equals(cmd) || "restart".equals(cmd)) {
			return service(cmd, object);
		} else if ("readfile".equals(cmd)) {
			return readFile(object);
		}

		Hashtable node = node(object);
		if (node == null)
			return error("no such object " + object);
		String name = (String)node.get("name");

		if ("getlayout".equals(cmd)) {
			String tab = get(params, "tab");
			if (!hasTab(node, tab))
				return error("no tab " + tab + " on " + name);
			Object[] layout = layout(tab);
			if (layout == null)
				return error("no layout for tab " + tab);
			return reply(ok("layout", layout));
		} else if ("getattr".equals(cmd)) {
			return reply(ok("attrs", getAttrs(name)));
		} else if ("setattr".equals(cmd)) {
			return reply(setAttrs(name, params));
		} else if ("getchild".equals(cmd)) {
			Object[] children = (Object[])node.get("nodes");
			return reply(ok("nodes", children == null ? new Object[0] : children));
		} else if ("listfiles".equals(cmd) || "countlines".equals(cmd) || "read".equals(cmd)) {
			return logfile(cmd, name, params);
		} else if ("listexpirerules".equals(cmd)) {
			return reply(ok("expirerules", _expireRules.toArray()));
		} else if ("setexpirerules".equals(cmd)) {
			return setExpireRules(params);
		} else if ("getqueues".equals(cmd)) {
			return reply(ok("queues", _queues.toArray()));
		} else if ("bouncemsgs".equals(cmd) || "deletemsgs".equals(cmd) || "requeuemsgs".equals(cmd)) {
			return queue(cmd, get(params, "queue"));
		} else if ("getplugincfg".equals(cmd)) {
			return lines(status("OK"), _pluginCfg);
		} else if ("getfiltercfg".equals(cmd)) {
			return lines(status("OK"), _filterCfg);
		} else if ("getfilteropt".equals(cmd)) {
			return lines(status("OK"), _filterOpt);
		} else if ("setplugincfg".equals(cmd) || "setfiltercfg".equals(cmd) || "setfilteropt".equals(cmd)) {
			String key = cmd.substring(3);
			String text = get(params, key);
			if (text == null)
				return error("no " + key);
			if ("setplugincfg".equals(cmd))
				_pluginCfg = split(text);
			else if ("setfiltercfg".equals(cmd))
				_filterCfg = split(text);
			else
				_filterOpt = split(text);
			return reply(status("OK"));
		}

		// a command button of one of the node's layouts (.do.<cmd>)
		Object[] tabs = (Object[])node.get("tabs");
		for (int i = 0; tabs != null && i < tabs.length; i++) {
			if (contains(layout((String)((Object[])tabs[i])[0]), ".do." + cmd))
				return reply(status("OK"));
		}
		return error("unknown command " + cmd + " on " + name);
	}

	static boolean contains(Object o, String s)
	{
		if (o instanceof Hashtable)
			o = ((Hashtable)o).values().toArray();
		else if (o instanceof Vector)
			o = ((Vector)o).toArray();
		if (o instanceof Object[]) {
			Object[] a = (Object[])o;
			for (int i = 0; i < a.length; i++) {
				if (contains(a[i], s))
					return true;
			}
			return false;
		}
		return s.equals(o);
	}

	/* the node's attributes with the running services' start times sys.<svc>start */
	Hashtable getAttrs(String node) throws IOException
	{
		Hashtable a = (Hashtable)attrs(node).clone();
		Enumeration e = _services.keys();
		while (e.hasMoreElements()) {
			String svc = (String)e.nextElement();
			String key = "sys." + ("snmp".equals(svc) ? "snmpcoll" : svc) + "start";
			String start = (String)_services.get(svc);
			if (start.length() > 0) {
				Hashtable g = new Hashtable();
				g.put("value", start);
				a.put(key, g);
			} else {
				a.remove(key);
			}
		}
		return a;
	}

	/**
	 * setattr: attr=<group>&value=<v> pairs; sys.* groups are read only.
	 * A value replacing a table, array or vector is parsed from its text.
	 * The restart flag of a group is its service: service.<svc>.* or a node |service|<svc>...
	 */
	Hashtable setAttrs(String node, Vector params) throws IOException
	{
		Hashtable attrs = attrs(node);
		Vector failed = new Vector();
		Vector flags = new Vector();
		String group = null;
		for (int i = 0; i < params.size(); i++) {
			String[] p = (String[])params.elementAt(i);
			if ("attr".equals(p[0])) {
				if (group != null)
					failed.addElement(group);
				group = p[1];
			} else if ("value".equals(p[0]) && group != null) {
				Hashtable g = (Hashtable)attrs.get(group);
				Object old = (g == null) ? null : g.get("value");
				Object value = p[1];
				if (old != null && !(old instanceof String)) {
					try {
						value = Wire.read(p[1]);
					} catch (IOException e) {
						value = null;
					}
				}
				if (group.length() == 0 || group.startsWith("sys.") || value == null) {
					failed.addElement(group);
				} else {
					if (g == null) {
						g = new Hashtable();
						attrs.put(group, g);
					}
					g.put("value", value);
					String flag = flag(group, node);
					if (flag != null && !flags.contains(flag))
						flags.addElement(flag);
				}
				group = null;
			}
		}
		if (group != null)
			failed.addElement(group);
		Hashtable reply = ok("failed", failed.toArray());
		reply.put("flags", flags.toArray());
		return reply;
	}

	static String flag(String group, String node)
	{
		StringTokenizer st = null;
		if (group.startsWith("service."))
			st = new StringTokenizer(group, ".");
		else if (node.startsWith("|service|"))
			st = new StringTokenizer(node, "|");
		String svc = null;
		if (st != null && st.countTokens() >= 2) {
			st.nextToken();
			svc = st.nextToken();
		}
		for (int i = 0; svc != null && i < FLAGS.length; i++) {
			if (FLAGS[i].equals(svc))
				return svc;
		}
		return null;
	}

	/**
	 * start/stop/restart of |service|<svc>; "|service|", "|service|all" (and "reboot")
	 * mean every service but SNMP. SNMP starts only when snmp.enable of | is true.
	 */
	String service(String cmd, String object) throws IOException
	{
		if (object == null || !object.startsWith("|service|"))
			return error("not a service: " + object);
		String svc = object.substring("|service|".length());
		Vector list = new Vector();
		boolean all = svc.length() == 0 || "all".equals(svc) || "reboot".equals(svc);
		if (all) {
			Enumeration e = _services.keys();
			while (e.hasMoreElements()) {
				Object s = e.nextElement();
				if (!"snmp".equals(s))
					list.addElement(s);
			}
		} else if (_services.get(svc) == null) {
			return error("no such service " + svc);
		} else {
			list.addElement(svc);
			boolean running = ((String)_services.get(svc)).length() > 0;
			if ("start".equals(cmd) && running)
				return error(svc + " is already running");
			if ("stop".equals(cmd) && !running)
				return error(svc + " is not running");
			if ("snmp".equals(svc) && !"stop".equals(cmd)) {
				Hashtable g = (Hashtable)attrs("|").get("snmp.enable");
				if (g == null || !isTrue(g.get("value")))
					return error("SNMP is not enabled");
			}
		}
		for (int i = 0; i < list.size(); i++) {
			Object s = list.elementAt(i);
			boolean running = ((String)_services.get(s)).length() > 0;
			if ("stop".equals(cmd))
				_services.put(s, "");
			else if ("restart".equals(cmd) || !running)
				_services.put(s, now());
		}
		return reply(status("OK"));
	}

	/* readfile: object |filesys|a|b is the file a/b of the server (its temp directory) */
	String readFile(String object) throws IOException
	{
		if (object == null || !object.startsWith("|filesys|") || object.indexOf("|..") >= 0)
			return error("not a file: " + object);
		File f = new File(_logs._dir, object.substring("|filesys|".length()).replace('|', '/'));
		if (!f.isFile())
			return error("no such file " + object);
		Vector v = LogFiles.lines(f);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			sb.append(v.elementAt(i)).append('\n');
		return sb.toString();
	}

	/* listfiles, countlines, read of the log node |logfiles|<type> */
	String logfile(String cmd, String node, Vector params) throws IOException
	{
		String type = node.substring(node.lastIndexOf('|') + 1);
		if (!node.startsWith("|logfiles|") || _logs._index.get(type) == null)
			return error("no log files for " + node);
		if ("listfiles".equals(cmd))
			return reply(ok("files", _logs.list(type)));

		String name = get(params, "filename");
		File f = _logs.file(type, name);
		if (f == null)
			return error("no log file " + name + " for " + node);
		String filetype = get(params, "filetype");
		if (filetype != null && !filetype.equals(type))
			return error("file " + name + " is not of type " + filetype);
		Vector selected;
		try {
			selected = LogFiles.select(f, get(params, "filter"));
		} catch (ParseException e) {
			return error(e.getMessage());
		}
		if ("countlines".equals(cmd))
			return reply(ok("count", String.valueOf(selected.size())));

		int start, count;
		try {
			start = Integer.parseInt(get(params, "start") == null ? "1" : get(params, "start"));
			count = Integer.parseInt(get(params, "count") == null ? "40" : get(params, "count"));
		} catch (NumberFormatException e) {
			return error("bad start or count");
		}
		if (start < 1 || count < 0)
			return error("bad start or count");
		Vector v = new Vector();
		for (int i = start - 1; i < selected.size() && i < start - 1 + count; i++)
			v.addElement(selected.elementAt(i));
		// the line after the status says which lines follow
		Hashtable h = new Hashtable();
		h.put("filename", name);
		h.put("start", String.valueOf(start));
		h.put("count", String.valueOf(v.size()));
		h.put("total", String.valueOf(selected.size()));
		v.insertElementAt(Wire.write(h), 0);
		return lines(status("OK"), v);
	}

	/**
	 * setexpirerules: each rule starts with expirerule=<name>, the parameters
	 * after it up to the next expirerule are its criteria.
	 */
	String setExpireRules(Vector params)
	{
		Vector rules = new Vector();
		Hashtable rule = null;
		for (int i = 0; i < params.size(); i++) {
			String[] p = (String[])params.elementAt(i);
			if ("cmd".equals(p[0]) || "object".equals(p[0]))
				continue;
			int k = 0;
			while (k < RULE_PARAMS.length && !RULE_PARAMS[k].equals(p[0]))
				k++;
			if (k == RULE_PARAMS.length)
				return error("unknown parameter " + p[0]);
			if (k == 0) {
				for (int j = 0; j < rules.size(); j++) {
					if (((Hashtable)rules.elementAt(j)).get("name").equals(p[1]))
						return error("two rules named " + p[1]);
				}
				rule = new Hashtable();
				rule.put("Exclusive", "false");
				rules.addElement(rule);
			} else if (rule == null) {
				return error(p[0] + " before the first expirerule");
			}
			if (k >= 2 && k <= 6 && !p[1].matches("-?\\d+"))
				return error(p[0] + " is not a number: " + p[1]);
			rule.put(RULE_KEYS[k], p[1]);
		}
		for (int j = 0; j < rules.size(); j++) {
			rule = (Hashtable)rules.elementAt(j);
			if (rule.get("Folderpattern") == null)
				return error("rule " + rule.get("name") + " has no folder pattern");
		}
		_expireRules = rules;
		return reply(status("OK"));
	}

	/**
	 * bounce and delete empty the queue; requeue moves its messages to the
	 * reprocess queue (requeuing reprocess empties it).
	 */
	String queue(String cmd, String name)
	{
		Hashtable q = null, reprocess = null;
		for (int i = 0; i < _queues.size(); i++) {
			Hashtable h = (Hashtable)_queues.elementAt(i);
			if (h.get("name").equals(name))
				q = h;
			if ("reprocess".equals(h.get("name")))
				reprocess = h;
		}
		if (name == null)
			return error("no queue given");
		if (q == null)
			return error("no such queue " + name);
		if ((" " + q.get("cmds") + " ").indexOf(" " + cmd + " ") < 0)
			return error(cmd + " is not allowed on queue " + name);
		int n = Integer.parseInt((String)q.get("nummsgs"));
		q.put("nummsgs", "0");
		if ("requeuemsgs".equals(cmd) && reprocess != null && reprocess != q)
			reprocess.put("nummsgs", String.valueOf(Integer.parseInt((String)reprocess.get("nummsgs")) + n));
		return reply(status("OK"));
	}
}
