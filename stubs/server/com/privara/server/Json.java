// Stand-in for the backends' JSON library: a tiny writer and reader for the server stand-in.
package com.privara.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes Map (object), List (array), String, Number, Boolean and null. Every character outside
 * ASCII is written as a \\u escape, so the answer reads the same whatever charset the client
 * decodes it with. The reader gives back the same kinds (numbers as Long or Double).
 */
public class Json {

	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				string(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<Object>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value.toString());
		} else {
			string(sb, value.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Reads one JSON value from text. */
	public static Object read(String text) {
		Json r = new Json(text);
		Object v = r.value();
		r.space();
		if (r.pos != text.length()) {
			throw new IllegalArgumentException("JSON: text after the value at " + r.pos);
		}
		return v;
	}

	private final String s;
	private int pos;

	private Json(String s) {
		this.s = s;
	}

	private void space() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
	}

	private Object value() {
		space();
		if (pos >= s.length()) {
			throw new IllegalArgumentException("JSON: unexpected end");
		}
		char c = s.charAt(pos);
		if (c == '{') {
			pos++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			space();
			if (s.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				space();
				String key = (String) value();
				space();
				expect(':');
				map.put(key, value());
				space();
				if (s.charAt(pos) == ',') {
					pos++;
				} else {
					expect('}');
					return map;
				}
			}
		}
		if (c == '[') {
			pos++;
			List<Object> list = new ArrayList<Object>();
			space();
			if (s.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(value());
				space();
				if (s.charAt(pos) == ',') {
					pos++;
				} else {
					expect(']');
					return list;
				}
			}
		}
		if (c == '"') {
			pos++;
			StringBuilder sb = new StringBuilder();
			while (s.charAt(pos) != '"') {
				char ch = s.charAt(pos++);
				if (ch == '\\') {
					char e = s.charAt(pos++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						pos += 4;
						break;
					default: sb.append(e);
					}
				} else {
					sb.append(ch);
				}
			}
			pos++;
			return sb.toString();
		}
		if (s.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
			pos++;
		}
		String num = s.substring(start, pos);
		if (num.length() == 0) {
			throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
		}
		if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) {
			return Double.valueOf(num);
		}
		return Long.valueOf(num);
	}

	private void expect(char c) {
		if (pos >= s.length() || s.charAt(pos) != c) {
			throw new IllegalArgumentException("JSON: '" + c + "' expected at " + pos);
		}
		pos++;
	}
}
