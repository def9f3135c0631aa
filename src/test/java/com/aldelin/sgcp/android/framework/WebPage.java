package com.aldelin.sgcp.android.framework;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host has no browser engine: this runs the page a WebView loaded, fetched from its server, in
 * Rhino with the WebView's JavaScript interfaces, so that the page's own script calls the app.
 */
final class WebPage {
	private final WebView view;
	private final String html;
	private final Scriptable scope;

	WebPage(WebView view, String bridgeName) throws Exception {
		this.view = view;
		URL url = new URL(shadowOf(view).getLastLoadedUrl());
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		html = out.toString("utf-8");
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, bridgeName,
					Context.javaToJS(shadowOf(view).getJavascriptInterface(bridgeName), scope));
			cx.evaluateString(scope, "var location = {origin: '" + url.getProtocol() + "://" + url.getAuthority() + "'};",
					"page", 1, null);
			Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(html);
			while (script.find()) {
				cx.evaluateString(scope, script.group(1), url.toString(), 1, null);
			}
		} finally {
			Context.exit();
		}
	}

	/** Taps the page's button of that text: runs its onclick. */
	void click(String text) {
		Matcher button = Pattern.compile("<button onclick=\"([^\"]*)\">" + Pattern.quote(text) + "</button>").matcher(html);
		if (!button.find()) {
			throw new AssertionError("no button " + text);
		}
		run(button.group(1));
	}

	/** Whether the app has called back the page with a javascript: URL starting so; if so, runs it. */
	boolean calledBack(String start) {
		String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || !url.startsWith("javascript:" + start)) {
			return false;
		}
		run(url.substring("javascript:".length()));
		view.loadUrl("about:blank");
		return true;
	}

	/** A value the page shows (form[name]). */
	String shown(String name) {
		Object value = run("form['" + name + "']");
		return value instanceof String ? (String) value : null;
	}

	private Object run(String js) {
		Context cx = enter();
		try {
			return cx.evaluateString(scope, js, "page", 1, null);
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.getWrapFactory().setJavaPrimitiveWrap(false);
		return cx;
	}
}
