/*
 * Tests three DownloadFile constructor forms against the ad server rule, whose files come from
 * stubs/data/valriria/creatives: a single file, an icon-and-image pair, and a sampled bitmap. The
 * start helper turns each download's DownloadFileListener into a queue of "finish" or "fail", and
 * waitFor takes from that queue for up to ten seconds. Cached files are read back through
 * Util.getCachePath and compared with the seed files. The CountingBitmap shadow counts recycle
 * calls.
 */
package com.valriria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.valriria.util.enums.ValririaADType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import standin.ValririaAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadFileTest.CountingBitmap.class)
public class DownloadFileTest {
	/**
	 * This is the base URL of the creatives served on ValririaAdServer's fixed port.
	 */
	static final String CREATIVES = "http://localhost:" + ValririaAdServer.PORT + "/creatives/";
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final ValririaAdServer server = new ValririaAdServer();

	/** Counts recycled bitmaps. */
	@Implements(Bitmap.class)
	public static class CountingBitmap extends ShadowLegacyBitmap {
		/**
		 * The count is never reset, so it covers every recycle since the class was loaded.
		 */
		static final AtomicInteger recycled = new AtomicInteger();

		@Implementation
		@Override
		protected void recycle() {
			recycled.incrementAndGet();
			// The call is passed on to the parent so the bitmap is still marked as recycled.
			super.recycle();
		}
	}

	/** Starts a download and gives the queue its listener writes "finish" or "fail" to. */
	private static BlockingQueue<String> start(Consumer<DownloadFileListener> download) {
		// A blocking queue carries the result to the test thread whichever thread calls the
		// listener.
		BlockingQueue<String> told = new LinkedBlockingQueue<>();
		download.accept(new DownloadFileListener() {
			@Override
			public void downloadFinish() {
				told.add("finish");
			}

			@Override
			public void downloadFail() {
				told.add("fail");
			}
		});
		return told;
	}

	private static String waitFor(BlockingQueue<String> told) throws InterruptedException {
		// poll gives null after 10 s with no result, so a download that never reports fails the
		// assertion instead of hanging the test.
		return told.poll(10, TimeUnit.SECONDS);
	}

	private static byte[] seed(String name) throws Exception {
		// The seed path is relative to the process's working directory.
		return Files.readAllBytes(new File("stubs/data/valriria/creatives/" + name).toPath());
	}

	private byte[] cached(String url) throws Exception {
		return Files.readAllBytes(new File(Util.getCachePath(app, url)).toPath());
	}

	@Test
	public void aFileIsDownloadedOnceThenServedFromTheCacheAtOnceAndAMissingOneFails() throws Exception {
		String icon = CREATIVES + "native_icon.png";
		assertEquals("finish", waitFor(start(l -> new DownloadFile(app, icon, l))));
		assertArrayEquals(seed("native_icon.png"), cached(icon));
		// The second download of a cached file is expected to report during construction, because
		// this poll does not wait.
		assertEquals("finish", start(l -> new DownloadFile(app, icon, l)).poll());
		assertEquals("fail", waitFor(start(l -> new DownloadFile(app, CREATIVES + "none.png", l))));
	}

	@Test
	public void aTwoFileDownloadFinishesOnlyWhenBothFilesAreThere() throws Exception {
		String icon = CREATIVES + "native_icon.png", image = CREATIVES + "native_image.png";
		// The pair succeeds only when both files download, so a missing first file and a missing
		// second file each make it fail.
		assertEquals("finish", waitFor(start(l -> new DownloadFile(app, icon, image, 0, ValririaADType.cpm_video, 0, l))));
		assertArrayEquals(seed("native_icon.png"), cached(icon));
		assertArrayEquals(seed("native_image.png"), cached(image));
		assertEquals("fail", waitFor(start(l -> new DownloadFile(app, CREATIVES + "none.png", image, 0, ValririaADType.banner, 0, l))));
		assertEquals("fail", waitFor(start(l -> new DownloadFile(app, icon, CREATIVES + "none.gif", 0, ValririaADType.banner, 0, l))));
	}

	@Test
	public void aSampledBitmapIsSavedAndRecycledAndABadAddressFails() throws Exception {
		String image = CREATIVES + "native_image.png";
		assertEquals("finish", waitFor(start(l -> new DownloadFile(app, image, 320, l))));
		// The sampled file is only checked for being non-empty, not compared with the seed bytes.
		assertTrue(new File(Util.getCachePath(app, image)).length() > 0);
		// The sampled bitmap is recycled exactly once.
		assertEquals(1, CountingBitmap.recycled.get());
		// A string that is not a URL is expected to fail through the listener rather than throw.
		assertEquals("fail", waitFor(start(l -> new DownloadFile(app, "no address", 320, l))));
	}
}
