package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the AWS Kinesis service that GuruLogger (com.vm5.GuruLogger) sends its analytics
 * records to, at the address of the system property guru.kinesis.endpoint (port 18082). It speaks
 * the service's JSON protocol for PutRecord and PutRecords (X-Amz-Target Kinesis_20131202.*, gzip
 * bodies too), refuses a request whose Authorization header is not of the AWS Signature Version 4
 * form (the signature itself is not checked: the sink knows no secret key), and keeps the records
 * of every stream, with their sequence numbers, answering as the service does.
 */
public class KinesisSink {

    public static final int PORT = 18082;
    private static final String SHARD_ID = "shardId-000000000000";
    private static final Pattern AUTHORIZATION = Pattern.compile("AWS4-HMAC-SHA256 Credential=[^/\\s]+/(\\d{8})/[^/\\s]+/"
            + "kinesis/aws4_request, SignedHeaders=([a-z0-9-]+(?:;[a-z0-9-]+)*), Signature=[0-9a-f]{64}");
    private static final Pattern AMZ_DATE = Pattern.compile("\\d{8}T\\d{6}Z");

    /** A record as the service keeps it. */
    public static class Record {
        public final String partitionKey;
        public final byte[] data;
        public final String sequenceNumber;

        Record(String partitionKey, byte[] data, String sequenceNumber) {
            this.partitionKey = partitionKey;
            this.data = data;
            this.sequenceNumber = sequenceNumber;
        }
    }

    private static KinesisSink running;
    private final HttpServer server;
    private final Map<String, List<Record>> streams = new HashMap<>();
    private long lastSequenceNumber = 0;

    public KinesisSink() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public KinesisSink start() {
        server.start();
        return this;
    }

    /**
     * The sink of the tests' JVM, started on first use and again after a stop: the ad SDK sends its analytics
     * from every test that runs it, and a sender that finds nothing here retries with SystemClock.sleep, which
     * under Robolectric moves the clock of the test's main looper.
     */
    public static synchronized KinesisSink running() throws IOException {
        if (running == null) {
            running = new KinesisSink().start();
        }
        return running;
    }

    /** Waits up to a second for the answers under way. */
    public void stop() {
        server.stop(1);
        synchronized (KinesisSink.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The records the stream holds, oldest first. */
    public synchronized List<Record> records(String stream) {
        return new ArrayList<>(streams.getOrDefault(stream, new ArrayList<>()));
    }

    /** The records of every stream, each stream's oldest first. */
    public synchronized List<Record> records() {
        List<Record> records = new ArrayList<>();
        streams.values().forEach(records::addAll);
        return records;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String error = signatureError(authorization, exchange.getRequestHeaders().getFirst("X-Amz-Date"));
            if (authorization == null) {
                answer(exchange, 403, failure("MissingAuthenticationTokenException", "Missing Authentication Token"));
            } else if (error != null) {
                answer(exchange, 400, failure("IncompleteSignatureException", error));
            } else if (!"POST".equals(exchange.getRequestMethod())
                    || !target.matches("Kinesis_20131202\\.PutRecords?")) {
                answer(exchange, 400, failure("UnknownOperationException", target));
            } else {
                answer(exchange, 200, put(target.endsWith("PutRecords"), readBody(exchange)));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, failure("SerializationException", String.valueOf(e.getMessage())));
        }
    }

    private static String signatureError(String authorization, String amzDate) {
        Matcher matcher = AUTHORIZATION.matcher(String.valueOf(authorization));
        if (!matcher.matches()) {
            return "Authorization header is not of the AWS4-HMAC-SHA256 form: " + authorization;
        }
        if (amzDate == null || !AMZ_DATE.matcher(amzDate).matches() || !amzDate.startsWith(matcher.group(1))) {
            return "X-Amz-Date is missing or differs from the credential's date: " + amzDate;
        }
        List<String> signed = Arrays.asList(matcher.group(2).split(";"));
        if (!signed.contains("host") || !signed.contains("x-amz-date")) {
            return "SignedHeaders must include host and x-amz-date";
        }
        return null;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** PutRecord takes one record, PutRecords a list of them, into one stream. */
    private synchronized JsonObject put(boolean many, String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String stream = request.get("StreamName").getAsString();
        JsonArray entries = many ? request.getAsJsonArray("Records") : new JsonArray();
        if (!many) {
            entries.add(request);
        }
        JsonArray results = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject record = entry.getAsJsonObject();
            String sequenceNumber = String.format("%056d", ++lastSequenceNumber);
            streams.computeIfAbsent(stream, name -> new ArrayList<>()).add(new Record(
                    record.get("PartitionKey").getAsString(),
                    Base64.getDecoder().decode(record.get("Data").getAsString()), sequenceNumber));
            JsonObject result = new JsonObject();
            result.addProperty("SequenceNumber", sequenceNumber);
            result.addProperty("ShardId", SHARD_ID);
            results.add(result);
        }
        if (!many) {
            return results.get(0).getAsJsonObject();
        }
        JsonObject response = new JsonObject();
        response.addProperty("FailedRecordCount", 0);
        response.add("Records", results);
        return response;
    }

    private static JsonObject failure(String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        Http.send(exchange, status, "application/x-amz-json-1.1", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
