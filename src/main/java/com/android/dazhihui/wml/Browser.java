package com.android.dazhihui.wml;

import com.android.dazhihui.WindowsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders the small WML or HTML pages the server sends as text (2954) into a title and plain
 * text: line breaks and paragraphs become new lines, other tags go, entities are resolved.
 */
public class Browser {
	private static final Pattern CARD_TITLE = Pattern.compile("<card[^>]*\\stitle\\s*=\\s*[\"']([^\"']*)[\"']",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ENTITY = Pattern.compile("&#(?:[xX]([0-9a-fA-F]{1,4})|([0-9]{1,5}));");

	private WindowsManager screen;
	private String title = "";
	private String text = "";

	public Browser(WindowsManager screen) {
		this.screen = screen;
	}

	/** Renders a page given in the platform's default charset. */
	public void executeData_3(byte[] data) {
		String s = data == null ? "" : new String(data);
		Matcher m = CARD_TITLE.matcher(s);
		if (m.find()) {
			title = entities(m.group(1)).trim();
		} else {
			m = TITLE.matcher(s);
			title = m.find() ? entities(m.group(1).replaceAll("<[^>]*>", "")).trim() : "";
		}
		String body = s.replaceAll("(?is)<head[^>]*>.*?</head>", "").replaceAll("(?is)<title[^>]*>.*?</title>", "")
				.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("(?s)<!--.*?-->", "")
				.replaceAll("(?s)<\\?.*?\\?>", "").replaceAll("(?i)<!DOCTYPE[^>]*>", "");
		body = body.replaceAll("[\\r\\n\\t]+", " ").replaceAll("(?i)<br\\s*/?>", "\n")
				.replaceAll("(?i)</p\\s*>|</div\\s*>|<p(\\s[^>]*)?/>", "\n").replaceAll("<[^>]*>", "");
		body = entities(body);
		StringBuilder sb = new StringBuilder();
		String[] lines = body.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		}
		text = sb.toString();
	}

	private static String entities(String s) {
		StringBuffer sb = new StringBuffer();
		Matcher m = ENTITY.matcher(s);
		while (m.find()) {
			int c = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) c)));
		}
		m.appendTail(sb);
		return sb.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** The page's title, "" when it has none. */
	public String getWapRenderUITitle() {
		return title;
	}

	/** The rendered page: the title, then (on a new line) the text. */
	public String getWapRenderSB() {
		return title.length() > 0 ? title + "\n" + text : text;
	}
}
