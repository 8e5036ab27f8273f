/*
 * Tests GuruLogger and KinesisLogStream against KinesisSink, which records the records each stream
 * receives. The builder helper sets test credentials, an input source id and the formatter
 * pattern. waitFor polls every 100 ms for up to 30 s, runs a step between polls and fails if the
 * condition never holds. The tests cover the record format, caching and replay after the sink was
 * down, a second builder on the same stream, concurrent streams whose sender threads end on
 * release, and the cap on the retry interval. Each test but the last keeps its running sink in the
 * sink field read by waitForRecord.
 */
package com.vm5.GuruLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vm5.GuruLogger.GuruJSONFormatter.GuruJSONFormatter;
import com.vm5.GuruLogger.KinesisLogStream.KinesisLogStream;
import com.vm5.GuruLogger.KinesisLogStream.KinesisRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.KinesisSink;

@RunWith(RobolectricTestRunner.class)
public class GuruLoggerTest {

    private static final String PATTERN = "t3st";
    private KinesisSink sink;

    @Before
    public void onWifi() {
        // replaying cached records waits for a fast network
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static GuruLogger.Builder builder(String stream) {
        return new GuruLogger.Builder(RuntimeEnvironment.getApplication())
                .setupStreamAndCacher(stream, "TESTACCESSKEYID", "test-secret-key", null)
                .setupGuruJSONFormatter("test-input-src", PATTERN);
    }

    private static void waitFor(BooleanSupplier done, Runnable meanwhile) throws InterruptedException {
        // 300 rounds of 100 ms give about 30 s. The meanwhile step runs before each sleep, for
        // example to build the logger again.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            meanwhile.run();
            Thread.sleep(100);
        }
        // Asserting here turns a timeout into a failure rather than letting the caller read a
        // partial result.
        assertTrue(done.getAsBoolean());
    }

    private List<KinesisSink.Record> waitForRecord(String stream) throws InterruptedException {
        // This waits only for the first record of the stream.
        waitFor(() -> !sink.records(stream).isEmpty(), () -> { });
        return sink.records(stream);
    }

    @Test
    public void anEventReachesTheSinkAsAFormattedSignedRecord() throws Exception {
        sink = KinesisSink.running();
        GuruLogger logger = builder("guru-test-send").build();
        // The extra JSON includes non-ASCII text, so the record must keep UTF-8 intact through
        // formatting and sending.
        logger.sendEvent("track", "impression", new JSONObject().put("progress", 3).put("title", "新聞"));

        KinesisSink.Record record = waitForRecord("guru-test-send").get(0);
        // The record's partition key is the logger's session token.
        assertEquals(logger.getSessionToken(), record.partitionKey);
        JSONObject envelope = new JSONObject(new String(record.data, StandardCharsets.UTF_8));
        assertEquals("test-input-src", envelope.getString("@input_src_id"));
        // @data holds the event in converted form, and a new formatter given the same pattern
        // turns it back. The source id "any" plays no part in the decoding.
        JSONObject event = new JSONObject(new GuruJSONFormatter("any", PATTERN).unconvertLog(PATTERN, envelope.getString("@data")));
        assertEquals("track", event.getString("@event_type"));
        assertEquals("impression", event.getString("@event_name"));
        assertEquals(3, event.getJSONObject("@event_extra").getInt("progress"));
        assertEquals("新聞", event.getJSONObject("@event_extra").getString("title"));
        assertEquals(logger.getSessionToken(), event.getString("@session_token"));
    }

    @Test
    public void aRecordTheSinkMissedIsCachedAndSentAgainOnceItIsBack() throws Exception {
        // Starting and then stopping the sink leaves nothing to receive the send, so the direct
        // send fails.
        KinesisSink.running().stop();
        GuruLogger.Builder builder = builder("guru-test-cache");
        builder.build().sendEvent("state", "load", null);
        // the direct send fails, the cacher's replay (started by build) fails and backs off
        waitFor(() -> ShadowLog.getLogsForTag("GuruLogger").stream().anyMatch(log -> log.msg.startsWith("Resend failed") && log.msg.contains("guru-test-cache")),
                builder::build);

        sink = KinesisSink.running();
        List<KinesisSink.Record> records = waitForRecord("guru-test-cache");
        // Once the sink is back, the cached record arrives exactly once.
        assertEquals(1, records.size());
        assertTrue(new String(records.get(0).data, StandardCharsets.UTF_8).contains("test-input-src"));
    }

    @Test
    public void aSecondBuilderForTheSameStreamTakesOverTheFirstOnesStream() throws Exception {
        sink = KinesisSink.running();
        // The first builder is never built. The second one, on the same stream name, still sends,
        // and the sink gets exactly one record.
        builder("guru-test-again");
        builder("guru-test-again").build().sendEvent("state", "load", null);
        assertEquals(1, waitForRecord("guru-test-again").size());
    }

    @Test
    public void streamsSendingAtOnceEachGetTheirRecordsThroughWhole() throws Exception {
        sink = KinesisSink.running();
        List<String> failures = new CopyOnWriteArrayList<>();
        // Threads that already exist are noted so that the new sender threads can be picked out.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<KinesisLogStream> streams = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            // Three streams each submit ten records with the partition key "key". The payload
            // lengths are 100*i+s, so stream 2's last record has 902 characters.
            KinesisLogStream stream = new KinesisLogStream(RuntimeEnvironment.getApplication(), "guru-test-together-" + s, "main",
                    "TESTACCESSKEYID", "test-secret-key");
            streams.add(stream);
            stream.setResponseHandler(new KinesisLogStream.ResponseHandler() {
                @Override
                public void onSuccess(String log) {
                }

                @Override
                public void onFailed(String log, String message) {
                    // Any failure message ends the wait early and fails the equality check below.
                    failures.add(message);
                }
            });
            for (int i = 0; i < 10; i++) {
                KinesisRecord record = new KinesisRecord("guru-test-together-" + s, "x".repeat(100 * i + s));
                record.setPartitionKey("key");
                stream.submit(record);
            }
        }
        // The wait ends once each of the three streams has exactly ten records, or once a failure
        // is reported.
        waitFor(() -> !failures.isEmpty() || IntStream.range(0, 3).allMatch(s -> sink.records("guru-test-together-" + s).size() == 10), () -> { });
        assertEquals(List.of(), failures);

        // released with nothing left to send, each stream's sender thread ends
        List<Thread> senders = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getClass().getSimpleName().equals("TrackThread"))
                .collect(Collectors.toList());
        // There is one new TrackThread per stream, found by its simple class name.
        assertEquals(3, senders.size());
        streams.forEach(KinesisLogStream::release);
        for (Thread sender : senders) {
            // Each sender gets up to 5 s to end after release, and then it must no longer be
            // alive.
            sender.join(5000);
            assertFalse(sender.isAlive());
        }
    }

    @Test
    public void pastItsLimitTheRetryIntervalStaysAtItsMaximum() {
        // With the arguments 10 and 2, attempt 4 gives 8, and attempts 5 and 20 both give 10, so
        // the value stops growing at 10.
        RetryInterval interval = new RetryInterval(10, 2);
        assertEquals(8, interval.getNextInterval(4));
        assertEquals(10, interval.getNextInterval(5));
        assertEquals(10, interval.getNextInterval(20));
    }
}
