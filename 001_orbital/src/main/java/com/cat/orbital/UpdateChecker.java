/*
 * Queries a remote project API for the newest published version and tells the console, a player or
 * a command sender when it is newer than the running plugin. Each of the three check methods
 * relies on fetchLatestVersionAsync, which chains two asynchronous HTTP requests and resolves to a
 * version string or "unknown", and on isNewerVersion for the comparison. latestRemoteVersion and
 * lastUpdateCheckMillis form a cache shared across calls and written from async callbacks, hence
 * volatile. The player and sender checks reuse the cached version while it is younger than the
 * cooldown instead of fetching again.
 */
package com.cat.orbital;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class UpdateChecker {
    private final Plugin plugin;
    private final String projectSlug;
    private final String projectApiUrl;
    private final String versionApiBaseUrl;
    private final String projectPageUrl;
    /**
     * Window in milliseconds during which a cached version is reused without a request.
     */
    private final long updateCheckCooldownMillis;

    /**
     * A null version means nothing is cached, which forces the next player or sender check to
     * fetch.
     */
    private volatile String latestRemoteVersion = null;
    private volatile long lastUpdateCheckMillis = 0;

    public UpdateChecker(Plugin plugin, long updateCheckCooldownMillis, String projectSlug) {
        this.plugin = plugin;
        this.updateCheckCooldownMillis = updateCheckCooldownMillis;
        this.projectSlug = projectSlug;
        // The version base URL gets a version ID appended in fetchLatestVersionAsync.
        this.projectApiUrl = "https://api.modrinth.com/v2/project/" + projectSlug;
        this.versionApiBaseUrl = "https://api.modrinth.com/v2/version/";
        this.projectPageUrl = "https://modrinth.com/plugin/" + projectSlug + "/";
    }

    /**
     * Console-only check with no cooldown: any usable answer is cached with its timestamp even
     * when it is not newer, and a notice is printed only when it is newer; "unknown" leaves the
     * cache unchanged.
     */
    public void checkForUpdatesAsync() {
        String currentVersion = plugin.getDescription().getVersion();
        fetchLatestVersionAsync().thenAccept(latest -> {
            if (latest != null && !latest.equals("unknown")) {
                latestRemoteVersion = latest;
                lastUpdateCheckMillis = System.currentTimeMillis();
                if (isNewerVersion(latest, currentVersion)) {
                    String msg = ChatColor.AQUA + plugin.getName() + " update available: " + ChatColor.YELLOW + latest + ChatColor.AQUA + " - " + ChatColor.GRAY + projectPageUrl;
                    plugin.getServer().getConsoleSender().sendMessage(msg);
                }
            }
        }).exceptionally(ex -> {
            // Failures inside the fetch already arrive as "unknown", so this handler sees
            // exceptions thrown by the callback above.
            plugin.getLogger().warning("Failed to check updates: " + ex.getMessage());
            return null;
        });
    }

    public void checkForUpdatesAndNotifyPlayerAsync(Player player) {
        if (player == null) return;
        // Only ops or holders of the lowercased plugin name plus ".admin" are checked, for example
        // orbital.admin for a plugin named Orbital.
        if (!player.isOp() && !player.hasPermission(plugin.getName().toLowerCase() + ".admin")) return;
        String currentVersion = plugin.getDescription().getVersion();
        long now = System.currentTimeMillis();
        // Within the cooldown no request is made; the player hears nothing when the cached version
        // is not newer.
        if (latestRemoteVersion != null && (now - lastUpdateCheckMillis) < updateCheckCooldownMillis) {
            if (isNewerVersion(latestRemoteVersion, currentVersion)) {
                String msg = ChatColor.AQUA + plugin.getName() + " update available: " + ChatColor.YELLOW + latestRemoteVersion + ChatColor.AQUA + " - " + ChatColor.GRAY + projectPageUrl;
                player.sendMessage(msg);
            }
            return;
        }
        // After a fresh fetch a newer version is announced to both the console and the player.
        fetchLatestVersionAsync().thenAccept(latest -> {
            if (latest != null && !latest.equals("unknown")) {
                latestRemoteVersion = latest;
                lastUpdateCheckMillis = System.currentTimeMillis();
                if (isNewerVersion(latest, currentVersion)) {
                    String msg = ChatColor.AQUA + plugin.getName() + " update available: " + ChatColor.YELLOW + latest + ChatColor.AQUA + " - " + ChatColor.GRAY + projectPageUrl;
                    plugin.getServer().getConsoleSender().sendMessage(msg);
                    if (player.isOp() || player.hasPermission(plugin.getName().toLowerCase() + ".admin")) {
                        player.sendMessage(msg);
                    }
                }
            }
        }).exceptionally(ex -> {
            plugin.getLogger().warning("Failed to check updates: " + ex.getMessage());
            return null;
        });
    }

    // Explicit check for command senders (console or player); uses a fresh cached newer version, otherwise checks remotely.
    public void checkForUpdatesAndNotifyCallerAsync(CommandSender sender) {
        if (sender == null) return;
        String currentVersion = plugin.getDescription().getVersion();
        long now = System.currentTimeMillis();

        // Drop a cached version that is not newer than the running one
        if (latestRemoteVersion != null && !isNewerVersion(latestRemoteVersion, currentVersion)) {
            // Clearing a cached version that is not newer makes the check below fall through to a
            // fetch, so the caller gets an explicit up-to-date reply instead of silence.
            latestRemoteVersion = null;
        }

        if (latestRemoteVersion != null && (now - lastUpdateCheckMillis) < updateCheckCooldownMillis) {
            // Within cooldown: report the cached newer version
            String msg = ChatColor.AQUA + plugin.getName() + " update available: " + ChatColor.YELLOW + latestRemoteVersion + ChatColor.AQUA + " - " + ChatColor.GRAY + projectPageUrl;
            sender.sendMessage(msg);
            return;
        }

        // Perform a fresh async check and then notify caller
        fetchLatestVersionAsync().thenAccept(latest -> {
            if (latest == null || latest.equals("unknown")) {
                sender.sendMessage(ChatColor.RED + "Update info not available yet. Try again later.");
                return;
            }
            // The timestamp refreshes on any usable answer, but only a newer version stays cached;
            // a not-newer answer clears it, so the next call fetches again.
            lastUpdateCheckMillis = System.currentTimeMillis();

            if (isNewerVersion(latest, currentVersion)) {
                latestRemoteVersion = latest;
                String msg = ChatColor.AQUA + plugin.getName() + " update available: " + ChatColor.YELLOW + latest + ChatColor.AQUA + " - " + ChatColor.GRAY + projectPageUrl;
                plugin.getServer().getConsoleSender().sendMessage(msg);
                sender.sendMessage(msg);
            } else {
                latestRemoteVersion = null;
                sender.sendMessage(ChatColor.AQUA + plugin.getName() + " is up to date (" + ChatColor.YELLOW + currentVersion + ChatColor.AQUA + ").");
            }
        }).exceptionally(ex -> {
            plugin.getLogger().warning("Failed to check updates: " + ex.getMessage());
            sender.sendMessage(ChatColor.RED + "Failed to check for updates: " + ex.getMessage());
            return null;
        });
    }

    /**
     * The first request reads the project record, finds the "versions" array by text search and
     * takes the last ID with its quotes stripped; the second requests that version and returns the
     * text between "version_number":" and the next quote. For versions ["aa","bb"] the second
     * request goes to the version URL ending in bb. Non-200 replies, missing markers and request
     * errors all resolve to "unknown" rather than failing the future.
     */
    public CompletableFuture<String> fetchLatestVersionAsync() {
        // One client is created per call and used for both chained requests.
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest reqProject = HttpRequest.newBuilder()
                .uri(URI.create(projectApiUrl))
                .GET()
                .build();

        return client.sendAsync(reqProject, HttpResponse.BodyHandlers.ofString())
                .thenCompose(res -> {
                    if (res.statusCode() != 200) return CompletableFuture.completedFuture("unknown");
                    String body = res.body();
                    int idx = body.indexOf("\"versions\":");
                    if (idx == -1) return CompletableFuture.completedFuture("unknown");
                    int start = body.indexOf('[', idx);
                    int end = body.indexOf(']', start);
                    if (start == -1 || end == -1) return CompletableFuture.completedFuture("unknown");
                    String inside = body.substring(start + 1, end);
                    String[] parts = inside.split(",");
                    if (parts.length == 0) return CompletableFuture.completedFuture("unknown");
                    String last = parts[parts.length - 1].trim();
                    if (last.startsWith("\"")) last = last.substring(1);
                    if (last.endsWith("\"")) last = last.substring(0, last.length() - 1);
                    // An empty array makes inside "", which split turns into one empty element, so
                    // this check rather than the length check returns "unknown".
                    if (last.isEmpty()) return CompletableFuture.completedFuture("unknown");
                    HttpRequest reqVersion = HttpRequest.newBuilder()
                            .uri(URI.create(versionApiBaseUrl + last))
                            .GET()
                            .build();
                    return client.sendAsync(reqVersion, HttpResponse.BodyHandlers.ofString())
                            .thenApply(versionRes -> {
                                if (versionRes.statusCode() != 200) return "unknown";
                                String versionBody = versionRes.body();
                                int versionIdx = versionBody.indexOf("\"version_number\":\"");
                                if (versionIdx == -1) return "unknown";
                                // The marker only matches with no whitespace between the colon and
                                // the opening quote.
                                int versionStart = versionIdx + "\"version_number\":\"".length();
                                int versionEnd = versionBody.indexOf('"', versionStart);
                                if (versionEnd == -1) return "unknown";
                                return versionBody.substring(versionStart, versionEnd);
                            });
                })
                .exceptionally(ex -> {
                    plugin.getLogger().warning("Update fetch failed: " + ex.getMessage());
                    return "unknown";
                });
    }

    /**
     * Compares dot-separated parts numerically from the left, treating missing parts as 0.
     * Examples: "1.10" vs "1.9" is newer since 10 > 9; "1.2" vs "1.2.0" is equal and returns
     * false; "1.3-beta" parses its second part as 0, so it compares as 1.0.
     */
    public boolean isNewerVersion(String remote, String local) {
        if (remote == null || remote.equals("unknown")) return false;
        String[] r = remote.split("\\.");
        String[] l = local.split("\\.");
        int len = Math.max(r.length, l.length);
        for (int i = 0; i < len; i++) {
            int rv = i < r.length ? parseIntSafe(r[i]) : 0;
            int lv = i < l.length ? parseIntSafe(l[i]) : 0;
            if (rv > lv) return true;
            if (rv < lv) return false;
        }
        return false;
    }

    /**
     * Anything Integer.parseInt rejects, such as an empty string, a suffix like "3-beta" or a
     * value beyond int range, becomes 0.
     */
    public int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
