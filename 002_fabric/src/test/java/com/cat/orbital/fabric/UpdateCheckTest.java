/*
 * Runs the update checker against a loopback HttpServer on a free port that answers with whatever
 * body holds, using status for the fabric-filtered request. start() launches the server, points
 * the checker at it, joins Steve on a StandInServer and waits for the first served request. The
 * handler thread and the tests share body, status and REQUESTS, so the first two are volatile and
 * the counter is atomic; update() reads command replies from OUTPUT.
 */
package com.cat.orbital.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.logging.Logger;

import net.minecraft.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The update check against a small HTTP server on loopback that answers the version list request,
 * with the checker pointed at it by the orbitalstrike.modrinth.api property.
 */
class UpdateCheckTest {

    private static final Logger LOGGER = Logger.getLogger("OrbitalStrike");
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static volatile int status = 200;
    /**
     * 1.1.0 is the expected newest here: it wins by numeric segments even though it is not last in
     * the list.
     */
    private static volatile String body = versions("1.0.1", "1.1.0", "1.0.10");
    private static StandInServer host;

    private static String versions(String... numbers) {
        StringBuilder list = new StringBuilder("[");
        for (String number : numbers) {
            // A comma is added only once something follows the opening bracket, so
            // versions("1.0.2", "1.0.1") gives
            // [{"id":"v1.0.2","version_number":"1.0.2"},{"id":"v1.0.1","version_number":"1.0.1"}].
            list.append(list.length() > 1 ? "," : "").append("{\"id\":\"v").append(number).append("\",\"version_number\":\"").append(number).append("\"}");
        }
        return list.append("]").toString();
    }

    @BeforeAll
    static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/project/orbitalstrike/version", exchange -> {
            // Any query other than exactly the fabric loader filter gets 400, so the expected
            // answers come out only when the checker asks for fabric builds.
            boolean fabric = "loaders=[\"fabric\"]".equals(exchange.getRequestURI().getQuery());
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fabric ? status : 400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            // This is counted after the exchange is closed, so a rise in REQUESTS means a response
            // has already gone out.
            REQUESTS.incrementAndGet();
        });
        server.start();
        System.setProperty("orbitalstrike.modrinth.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/v2");
        OrbitalStrikeFabricTest.captureLog(LOGGER, LOG);
        // Autoflush makes each reply line reach OUTPUT as soon as it is printed, which is what
        // update() polls for.
        host = new StandInServer(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        host.handle("join Steve");
        // The startup check has been answered before a test changes the answer.
        await(() -> REQUESTS.get() > 0);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and then asserts, so a condition that is
     * never met fails the test.
     */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

    /** Runs /orbitalstrike update as Steve and returns the line it answers with. */
    private static String update() throws InterruptedException {
        OUTPUT.reset();
        host.handle("Steve /orbitalstrike update");
        await(() -> OUTPUT.toString(StandardCharsets.UTF_8).contains("\n"));
        return OUTPUT.toString(StandardCharsets.UTF_8).trim();
    }

    @Test
    void updateCommandAnswersNewerUpToDateOrNotAvailable() throws InterruptedException {
        // Set again because test order is not fixed and the startup test leaves a different body
        // behind.
        body = versions("1.0.1", "1.1.0", "1.0.10");
        assertEquals("[Steve] OrbitalStrike update available: 1.1.0 - https://modrinth.com/plugin/orbitalstrike/", update());
        body = versions("1.0.2", "1.0.1");
        assertEquals("[Steve] OrbitalStrike is up to date (1.0.2).", update());
        // A 500 on the filtered request gives the not-available reply; status goes back to 200
        // afterwards for the other tests.
        status = 500;
        assertEquals("[Steve] Update info not available yet. Try again later.", update());
        status = 200;
    }

    @Test
    void startupCheckLogsOnlyWhenANewerVersionIsListed() throws InterruptedException {
        await(() -> LOG.contains("OrbitalStrike update available: 1.1.0 - https://modrinth.com/plugin/orbitalstrike/"));

        body = versions("1.0.2");
        LOG.clear();
        // Counted before the new checker runs, so the wait below is for that checker's own
        // request.
        int served = REQUESTS.get();
        new ModrinthUpdateChecker("orbitalstrike", "fabric", "1.0.2", LOGGER).checkForUpdatesAsync();
        await(() -> REQUESTS.get() > served);
        // The counter rises when the response is sent, which can be before the checker logs, so
        // this pause gives an unwanted log line time to appear.
        Thread.sleep(300);
        assertTrue(LOG.isEmpty());
    }

    @Test
    void versionsCompareByNumericSegments() {
        ModrinthUpdateChecker checker = new ModrinthUpdateChecker("orbitalstrike", "fabric", "1.0.2", LOGGER);
        assertTrue(checker.isNewerVersion("1.10", "1.9"));
        assertFalse(checker.isNewerVersion("1.9", "1.10"));
        assertFalse(checker.isNewerVersion("1.2", "1.2.0"));
        assertFalse(checker.isNewerVersion("1.2.0", "1.2"));
        assertFalse(checker.isNewerVersion("1.2.3-beta", "1.2.0"));
        assertTrue(checker.isNewerVersion("1.2.1", "1.2.x"));
        assertFalse(checker.isNewerVersion("unknown", "1.0.0"));
    }
}
