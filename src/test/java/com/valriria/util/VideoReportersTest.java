/*
 * Runs the video reporter tasks synchronously against a local HttpServer on a free port. The
 * server stores each request's body by path and answers 500 only on "/refused". Each of the first
 * four reporters sends its body to its own URL in VideoInfo. VideoCallbackReporter sends to the
 * secondary URL and then calls its callback. VideoCheckTask calls its callback only when the check
 * URL answers with an error.
 */
package com.valriria.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoReportersTest {
	private HttpServer server;
	private String base;
	/** What each address was sent; "/refused" answers 500. */
	private final Map<String, String> received = new TreeMap<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends headers with no response body.
			exchange.sendResponseHeaders(path.equals("/refused") ? 500 : 200, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void eachReporterSendsToItsOwnAddressAndTheCheckCallsBackOnlyWhenRefused() {
		VideoInfo info = new VideoInfo();
		info.reportUrl = base + "/report";
		info.zoneReportUrl = base + "/zone";
		info.altReportUrl = base + "/alt";
		info.secondaryReportUrl = base + "/secondary";
		new VideoUrlReporter(info, "a=1").run();
		new VideoZoneReporter(info, "a=2").run();
		new VideoAltReporter(info, "a=3").run();
		new VideoSecondaryReporter(info, "a=4").run();
		// The TreeMap sorts paths, so the string is fixed. Each run returns only after the server
		// has answered, and the body is stored before that answer.
		assertEquals("{/alt=a=3, /report=a=1, /secondary=a=4, /zone=a=2}", received.toString());

		AtomicInteger callbacks = new AtomicInteger();
		new VideoCallbackReporter(info, "a=5", callbacks::incrementAndGet).run();
		// The callback reporter's body replaced the one stored earlier under /secondary.
		assertEquals("a=5", received.get("/secondary"));
		assertEquals(1, callbacks.get());
		info.checkUrl = base + "/check";
		new VideoCheckTask(info, "a=6", callbacks::incrementAndGet).run();
		// The 200 from /check leaves the count at 1, while the 500 from /refused raises it to 2.
		assertEquals(1, callbacks.get());
		info.checkUrl = base + "/refused";
		new VideoCheckTask(info, "a=7", callbacks::incrementAndGet).run();
		assertEquals(2, callbacks.get());
	}
}
