/*
 * Builds loggers that turn events into Kinesis records through a GuruJSONFormatter and send them
 * on a main stream. A Builder must call setupStreamAndCacher and setupGuruJSONFormatter before
 * build or rebind. Records that fail on the main stream are saved to a LogCacher. The cacher
 * resends them through a second stream only when the network is available and fast, sleeping with
 * growing RetryInterval delays between failed attempts. Streams and cacher are shared per stream
 * name across all builders in the process. Each logger queues its formatter changes and events on
 * its builder's single-thread executor, so they apply in call order.
 */
package com.vm5.GuruLogger;

import android.content.Context;

import com.vm5.GuruLogger.GuruJSONFormatter.GuruJSONFormatter;
import com.vm5.GuruLogger.KinesisLogStream.KinesisLogStream;
import com.vm5.GuruLogger.KinesisLogStream.KinesisRecord;
import com.vm5.GuruLogger.LogCacher.LogCacher;
import com.vm5.utilities.Utils;
import com.vm5.utilities.VM5Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GuruLogger {

	private final static String LOG_TAG = "GuruLogger";

	/**
	 * Copied into every event record built by EventTask.
	 */
	private String streamName;

	private KinesisLogStream kinesisStream;
	private LogCacher cacher;
	private GuruJSONFormatter formatter;

	private Context context; // Application Context
	/**
	 * Shared with the builder, so all loggers from one builder run their tasks one at a time on a
	 * single thread.
	 */
	private ExecutorService executor;

	public static class Builder {
		/**
		 * Static, so one stream name is set up only once per process: a later builder for the same
		 * stream shares the first builder's streams and cacher.
		 */
		private static HashMap<String, Builder> streamBuilders = new HashMap<String, Builder>();
		/**
		 * The main stream carries new events; the cacher stream carries only resends of saved
		 * logs.
		 */
		private KinesisLogStream mainStream, cacherStream;
		private LogCacher cacher;
		private Context context;
		private ExecutorService executor;

		private boolean enabled;

		private String inputSrcId, pattern, streamName;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
			// Each builder owns its own executor; it is not shared through streamBuilders.
			this.executor = Executors.newSingleThreadExecutor();
			enabled = true;
		}

		public Builder setupStreamAndCacher(final String streamName,
				String accessKey, String secretKey, String logDir) {
			// A non-null streamName marks that this builder has already been set up.
			if (this.streamName != null)
				throw new IllegalStateException(
						"Don't setupStreamAndCacher twice!");
			// A second builder for the same name reuses the first builder's objects, so no new
			// handlers or sender are installed.
			Builder first = streamBuilders.get(streamName);
			if (first != null) {
				mainStream = first.mainStream;
				cacherStream = first.cacherStream;
				cacher = first.cacher;
				this.streamName = streamName;
				// This builder's flag is pushed onto the shared objects, which also switches them
				// for the first builder.
				setEnabled(enabled);
				return this;
			}

			mainStream = new KinesisLogStream(context, streamName, "main",
					accessKey, secretKey);
			cacherStream = new KinesisLogStream(context, streamName, "cacher",
					accessKey, secretKey);
			// Without an explicit logDir, the stream name doubles as the directory name.
			cacher = new LogCacher(context, (logDir == null) ? streamName
					: logDir, streamName, "log");
			setEnabled(enabled);

			streamBuilders.put(streamName, this);
			this.streamName = streamName;

			mainStream.setResponseHandler(new KinesisLogStream.ResponseHandler() {

				@Override
				public void onSuccess(String recordString) {
					// Do nothing
				}

				@Override
				public void onFailed(String recordString, String exceptionString) {
					VM5Log.e(LOG_TAG, "Send failed: reason: "
							+ exceptionString + "\nrecordString: "
							+ recordString);
					// A failed live send is stored so the cacher can later retry it through
					// cacherStream.
					cacher.saveLog(recordString);
				}
			});
			cacherStream.setResponseHandler(new KinesisLogStream.ResponseHandler() {
				// Consecutive failure count for this stream; reset to 0 on the next success.
				private int retryCount;
				private RetryInterval retryInterval = new RetryInterval();

				@Override
				public void onSuccess(String recordString) {
					cacher.onSendSuccess();
					retryCount = 0;
				}

				@Override
				public void onFailed(String recordString, String exceptionString) {
					retryCount++;
					try {
						// With the default RetryInterval, successive failures wait 1, 2, 4, 8, 16
						// and 32 seconds, then 60 seconds each time. The sleep blocks whatever
						// thread delivers the callback.
						Thread.sleep(retryInterval.getNextInterval(retryCount) * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					cacher.resend(recordString);
					VM5Log.e(LOG_TAG, "Resend failed: reason: "
							+ exceptionString + "\nrecordString: "
							+ recordString);
				}
			});

			cacher.setLogSender(new LogCacher.LogSender() {
				@Override
				public void send(String log) {
					try {
						KinesisRecord record = new KinesisRecord(log);

						// Without a usable network the log is reported as failed and never
						// submitted.
						if (cacherStream == null
								|| !Utils.isNetworkAvailable(context)
								|| !Utils.isFastNetwork(context)) {
							cacher.onSendFailed();
							return;
						}
						cacherStream.submit(record);
					} catch (JSONException e) {
						VM5Log.e(
								LOG_TAG,
								"Failed to parse log into KinesisRecord: "
										+ e.toString());
						cacher.onSendFailed();
					}
				}

				@Override
				public void stopSending() {
					// Do nothing
				}
			});

			return this;
		}

		public void setEnabled(boolean isEnabled) {
			enabled = isEnabled;
			if (mainStream != null)
				mainStream.setEnabled(enabled);
			if (cacherStream != null)
				cacherStream.setEnabled(enabled);
			if (cacher != null)
				cacher.setEnabled(enabled);
		}

		public boolean isEnabled() {
			return enabled;
		}

		public Builder setupGuruJSONFormatter(String inputSrcId, String pattern) {
			if (inputSrcId == null || inputSrcId.length() == 0)
				throw new IllegalArgumentException(
						"Input source id cannot be null or empty.");
			this.inputSrcId = inputSrcId;
			// An empty pattern is normalised to null, so the formatter sees one "no pattern"
			// value.
			this.pattern = (pattern == null || pattern.length() == 0) ? null
					: pattern;
			return this;
		}

		public GuruLogger build() {
			// Both setup calls are preconditions; failing either throws before anything is
			// flushed.
			if (mainStream == null || cacherStream == null || cacher == null)
				throw new IllegalStateException(
						"Cannot build GuruLogger without calling setupStreamAndCacher");
			if (inputSrcId == null)
				throw new IllegalStateException(
						"Cannot build GuruLogger without calling setupGuruJSONFormatter");
			cacher.flush();
			return new GuruLogger(this);
		}

		/**
		 * Like build, except the formatter is created with the given session token.
		 */
		public GuruLogger rebind(String sessionToken) {
			if (mainStream == null || cacherStream == null || cacher == null)
				throw new IllegalStateException(
						"Cannot build GuruLogger without calling setupStreamAndCacher");
			if (inputSrcId == null)
				throw new IllegalStateException(
						"Cannot build GuruLogger without calling setupGuruJSONFormatter");
			cacher.flush();
			return new GuruLogger(this, sessionToken);
		}
	}

	private GuruLogger(Builder builder) {
		context = builder.context;
		streamName = builder.streamName;

		kinesisStream = builder.mainStream;
		cacher = builder.cacher;

		formatter = new GuruJSONFormatter(builder.inputSrcId, builder.pattern);
		executor = builder.executor;
	}

	/**
	 * Matches the other constructor except that the formatter is given the session token.
	 */
	private GuruLogger(Builder builder, String sessionToken) {
		context = builder.context;
		streamName = builder.streamName;

		kinesisStream = builder.mainStream;
		cacher = builder.cacher;

		formatter = new GuruJSONFormatter(builder.inputSrcId, builder.pattern,
				sessionToken);
		executor = builder.executor;
	}

	public String getSessionToken() {
		return formatter.getSessionToken();
	}

	public void putIntoRootJSON(String name, JSONObject value) {
		try {
			// The object is copied through its JSON text, so later edits by the caller cannot
			// change what the queued task applies.
			executor.submit(new PutRootJsonTask(name, (value == null) ? null
					: new JSONObject(value.toString())));
		} catch (JSONException e) {
			if (VM5Log.isErrorLoggingEnabled())
				e.printStackTrace();
		}
	}

	public void setProfileToken(String name, String token) {
		executor.submit(new ProfileTokenTask(name, token));
	}

	public void setProfileTokenNull(String name) {
		executor.submit(new ProfileTokenNullTask(name));
	}

	public void setCoupleToken(String name, String token) {
		executor.submit(new CoupleTokenTask(name, token));
	}

	public void setCoupleTokenNull(String name, String token) {
		executor.submit(new CoupleTokenNullTask(name));
	}

	public void sendEvent(String eventType, String eventName,
			JSONObject eventExtra) {
		try {
			// The flush runs on the caller's thread, before the event is queued.
			cacher.flush();
			executor.submit(new EventTask(eventType, eventName,
					(eventExtra == null) ? null : new JSONObject(eventExtra
							.toString())));
		} catch (JSONException e) {
			if (VM5Log.isErrorLoggingEnabled())
				e.printStackTrace();
		}
	}

	/**
	 * Like the other tasks below, it touches the formatter only from the executor thread, in
	 * submission order.
	 */
	private class PutRootJsonTask implements Runnable {
		String name;
		JSONObject value;

		public PutRootJsonTask(String name, JSONObject value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public void run() {
			formatter.putIntoRootJSON(name, value);
		}

	}

	private class ProfileTokenTask implements Runnable {
		String name, token;

		public ProfileTokenTask(String name, String token) {
			this.name = name;
			this.token = token;
		}

		@Override
		public void run() {
			formatter.setProfileToken(name, token);
		}

	}

	private class ProfileTokenNullTask implements Runnable {
		String name;

		public ProfileTokenNullTask(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			formatter.setProfileTokenNull(name);
		}

	}

	private class CoupleTokenTask implements Runnable {
		String name, token;

		public CoupleTokenTask(String name, String token) {
			this.name = name;
			this.token = token;
		}

		@Override
		public void run() {
			formatter.setCoupleToken(name, token);
		}

	}

	private class CoupleTokenNullTask implements Runnable {
		String name;

		public CoupleTokenNullTask(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			formatter.setCoupleTokenNull(name);
		}

	}

	private class EventTask implements Runnable {
		String eventType, eventName;
		JSONObject eventExtra;
		long timestamp;

		public EventTask(String eventType, String eventName,
				JSONObject eventExtra) {
			this.eventType = eventType;
			this.eventName = eventName;
			this.eventExtra = eventExtra;
			// The time is captured on the caller's thread at sendEvent time, not when the executor
			// runs the task.
			this.timestamp = GuruJSONFormatter.getCurrentEpochTime();
		}

		@Override
		public void run() {
			KinesisRecord record = new KinesisRecord(streamName,
					formatter.createEvent(eventType, eventName, eventExtra,
							timestamp));
			// The session token is the partition key, so one session's events share a key.
			record.setPartitionKey(formatter.getSessionToken());
			kinesisStream.submit(record);
		}

	}
}
