/*
 * Checks Modrinth for newer releases of this project and reports the result either to the logger
 * or to a src argument. The constructor builds a project page link and a version-list URL filtered
 * by loader. fetchLatestVersionAsync requests that list, scans the body for the highest
 * version_number, and resolves to "unknown" on a non-200 status, no match or an exception. The two
 * check methods compare that result with currentVersion through isNewerVersion, which orders
 * dot-separated numeric parts.
 */
package com.cat.orbital.fabric;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

public class ModrinthUpdateChecker {
	private final Logger logger;
	private final String currentVersion;
	private final String projectPageUrl;
	private final String versionListUrl;

	public ModrinthUpdateChecker(String projectSlug, String loaderFilter, String currentVersion, Logger logger) {
		this.logger = logger;
		this.currentVersion = currentVersion;
		this.projectPageUrl = "https://modrinth.com/plugin/" + projectSlug + "/";
		// The loader filter is a JSON array that must be URL-encoded, e.g. ["fabric"] becomes
		// %5B%22fabric%22%5D.
		// The system property orbitalstrike.modrinth.api points the checker at another API base.
		this.versionListUrl = System.getProperty("orbitalstrike.modrinth.api", "https://api.modrinth.com/v2") + "/project/" + projectSlug + "/version?loaders=" + enc("[\"" + loaderFilter + "\"]");
	}

	/**
	 * If UTF-8 is reported as unsupported, the unencoded text is returned, so the loader filter
	 * goes into the URL as is.
	 */
	private static String enc(String s) {
		try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { return s; }
	}

	/** Fetch the highest version number string (e.g., "1.2.3"), or "unknown" on failure. */
	public CompletableFuture<String> fetchLatestVersionAsync() {
		// A new client is built on every call and nothing is cached, so each check sends a fresh
		// request.
		HttpClient client = HttpClient.newHttpClient();
		HttpRequest req = HttpRequest.newBuilder()
			.uri(URI.create(versionListUrl))
			.header("User-Agent", "OrbitalStrike/" + currentVersion)
			.GET()
			.build();

		return client.sendAsync(req, HttpResponse.BodyHandlers.ofString())
			.thenApply(res -> {
				// Any non-200 status yields "unknown" without logging, unlike the exception path
				// below.
				if (res.statusCode() != 200) return "unknown";
				// Simple parse: find "version_number":"x.y.z"
				String best = bestVersionNumber(res.body());
				return best == null ? "unknown" : best;
			})
			.exceptionally(ex -> {
				// Send and parse exceptions end here, so the returned future completes normally
				// with either a version or "unknown".
				logger.warning("Update fetch failed: " + ex.getMessage());
				return "unknown";
			});
	}

	/** Very light JSON scan to pick the highest version_number, or null if none. */
	private String bestVersionNumber(String body) {
		// Non-JSON quick scan
		String best = null;
		String key = "\"version_number\":\"";
		int from = 0;
		while (true) {
			// The key must be followed directly by a quote. s is the first character of the value,
			// e is its closing quote, and from moves past e, so each value is read once. With
			// "1.2.0" then "1.10.0", the result is 1.10.0 because 10 and 2 are compared as
			// numbers, not as text.
			int idx = body.indexOf(key, from);
			if (idx == -1) break;
			int s = idx + key.length();
			int e = body.indexOf('\"', s);
			if (e == -1) break;
			String v = body.substring(s, e);
			// On equal versions the earlier one is kept.
			if (best == null || isNewerVersion(v, best)) best = v;
			from = e + 1;
		}
		return best;
	}

	public void checkForUpdatesAsync() {
		fetchLatestVersionAsync().thenAccept(latest -> {
			if (latest == null || "unknown".equals(latest)) return;
			if (isNewerVersion(latest, currentVersion)) {
				logger.info("OrbitalStrike update available: " + latest + " - " + projectPageUrl);
			}
		});
	}

	public void checkForUpdatesAndNotifyAsync(net.minecraft.class_2168 src) {
		fetchLatestVersionAsync().thenAccept(latest -> {
			// "unknown" also covers HTTP errors and an empty version list, so those cases show
			// this retry message and not the failure text.
			if (latest == null || "unknown".equals(latest)) {
				src.method_45068(net.minecraft.class_2561.method_43470("Update info not available yet. Try again later.").method_27692(net.minecraft.class_124.field_1061));
				return;
			}
			if (isNewerVersion(latest, currentVersion)) {
				src.method_45068(
					net.minecraft.class_2561.method_43470("OrbitalStrike update available: ")
						.method_10852(net.minecraft.class_2561.method_43470(latest).method_27692(net.minecraft.class_124.field_1054))
						.method_10852(net.minecraft.class_2561.method_43470(" - " + projectPageUrl).method_27692(net.minecraft.class_124.field_1080))
				);
			} else {
				src.method_45068(
					net.minecraft.class_2561.method_43470("OrbitalStrike is up to date (")
						.method_10852(net.minecraft.class_2561.method_43470(currentVersion).method_27692(net.minecraft.class_124.field_1054))
						.method_10852(net.minecraft.class_2561.method_43470(")."))
				);
			}
		}).exceptionally(ex -> {
			// Reached only if the thenAccept body throws, since fetch failures already arrive here
			// as "unknown".
			src.method_45068(net.minecraft.class_2561.method_43470("Failed to check for updates: " + ex.getMessage()).method_27692(net.minecraft.class_124.field_1061));
			return null;
		});
	}

	public boolean isNewerVersion(String remote, String local) {
		if (remote == null || "unknown".equals(remote)) return false;
		String[] r = remote.split("\\.");
		String[] l = local.split("\\.");
		// A missing part counts as 0, so "1.2" against "1.2.0" returns false. "1.10" against "1.9"
		// returns true at index 1.
		int len = Math.max(r.length, l.length);
		for (int i = 0; i < len; i++) {
			int rv = i < r.length ? parseIntSafe(r[i]) : 0;
			int lv = i < l.length ? parseIntSafe(l[i]) : 0;
			if (rv > lv) return true;
			if (rv < lv) return false;
		}
		return false;
	}

	private int parseIntSafe(String s) {
		// A non-numeric part such as "3-beta" counts as 0, so "1.2.3-beta" compares as 1.2.0.
		try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
	}
}
