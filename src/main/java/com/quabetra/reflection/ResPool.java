package com.quabetra.reflection;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import android.util.Base64;

import com.vm5.utilities.Utils;

/**
 * The SDK's built-in images, each a small PNG held as Base64 text and read through ResFinder.
 * They are plain placeholders: one solid shape each, coloured so that the controls and their
 * states tell apart (red cross: cancel, white cross: close, blue triangle: replay, amber/orange
 * triangles: scale up/down, white/grey disc: sound on/muted, green bars: sound level frames,
 * grey boxes: no banner/no card).
 */
class ResPool {
	/**
	 * Sorted by name, so the fingerprint does not depend on insertion order.
	 */
	private static final Map<String, String> RESOURCES = new TreeMap<String, String>();

	static {
		RESOURCES.put("default_no_banner.png",
				"iVBORw0KGgoAAAANSUhEUgAAAEAAAAAKCAYAAAAEqljUAAAAJklEQVR42u3QMQEAAAwCIPunseEWRA4KkLa3LAIECBAgQIAAAase3Qil6rY/rGoAAAAASUVORK5CYII=");
		RESOURCES.put("default_no_card.png",
				"iVBORw0KGgoAAAANSUhEUgAAAEAAAAAwCAYAAAChS3wfAAAAUklEQVR42u3QMQEAAAQAMLHdbp3pwY4VWGT1fBYCBAgQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIEDAPQvG+j3DRVxZ2QAAAABJRU5ErkJggg==");
		RESOURCES.put("cancel_button.png",
				"iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAYAAACNiR0NAAAAYElEQVR42mO4o6HxH4QZKARwc2AMSgzFMIMSQ3HqJcdQgnpIMZRotcQoJNk3+DSQHd7YNFKcIpANoEbywmooA7VyAE1cR7Xwo0kM0yQN0iSX0CQf06SkoUlZiNVQalcBAGJ88tEBL6dlAAAAAElFTkSuQmCC");
		RESOURCES.put("replay_button.png",
				"iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAYAAACNiR0NAAAARElEQVR42mNgGDJALu/ZfxCmuoFUMxjdQIoNxmUg2QYTMpBkg4k1kGiDSTWQoMHkGojT4EFj4OCLlMGXsAdf4cAw7AEAl3hfoE2h/d0AAAAASUVORK5CYII=");
		RESOURCES.put("ic_close.png",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAASklEQVR42mP4DwUMJAK4vv9IgFTNcD2kGIJTLTGGEFSDTwHRrsSmkORw+o8DkBVN5EYzA1VtJ9v/VIkBqqQBqqRCquQDrIZQmp0BYshesLZI/soAAAAASUVORK5CYII=");
		RESOURCES.put("ic_video_scale_up.png",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAOklEQVR42mNgGNTg/wmG/yA8MAbANJNtCEUGoGsm2RCKDMClmWhDKDKAkGaChlBkALGacRpCsQEDBgDcQuj58TD5lAAAAABJRU5ErkJggg==");
		RESOURCES.put("ic_video_scale_down.png",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAANElEQVR42mNgGDTgfwXDf1Iw9Q0gxRCKvUFRWFAcmBTFCMVRSlG6oDhhUZQ6KU7eDIMaAACVvc65bNZ3nwAAAABJRU5ErkJggg==");
		RESOURCES.put("ic_video_voice_on.png",
				"iVBORw0KGgoAAAANSUhEUgAAABYAAAAUCAYAAACJfM0wAAAANklEQVR42mNgGFbgPw5AdQMpsuA/iYAmhhJtOE0M/k8hGDV4OBo89NIxTbM0TQshmhabgxoAANcGPO7yEOF2AAAAAElFTkSuQmCC");
		RESOURCES.put("ic_video_voice_off_2.png",
				"iVBORw0KGgoAAAANSUhEUgAAABYAAAAUCAYAAACJfM0wAAAAPElEQVR42mNgGFYgLy/vPzZMdQMpsoBYQ0kynFRDiTacJgaTayhBw0cNHsIGD710TNMsTdNCiKbF5qAGAJjR22BSuo8UAAAAAElFTkSuQmCC");
		RESOURCES.put("ic_video_voice_green_1.png",
				"iVBORw0KGgoAAAANSUhEUgAAABYAAAAUCAYAAACJfM0wAAAAHklEQVR42mNgGAWjYBSMgmEP9M44/KcEjxo8TAwGAEPG1WH2cxDVAAAAAElFTkSuQmCC");
		RESOURCES.put("ic_video_voice_green_2.png",
				"iVBORw0KGgoAAAANSUhEUgAAABYAAAAUCAYAAACJfM0wAAAAIUlEQVR42mNgGAWjYGCA3hmH/5TgUYNHDR41eNRgUg0GADYQzmDCyhJxAAAAAElFTkSuQmCC");
		RESOURCES.put("ic_video_voice_green_3.png",
				"iVBORw0KGgoAAAANSUhEUgAAABYAAAAUCAYAAACJfM0wAAAAJElEQVR42mNgQAJ6Zxz+U4IZcIFRg0cNHjV41OBRg0cNHniDARvsx1+SjHhbAAAAAElFTkSuQmCC");
	}

	/**
	 * Base64 PNG data for the name, or null when the pool has no such resource.
	 */
	static String getResource(String name) {
		return RESOURCES.get(name);
	}

	/**
	 * Base64 of the UTF-8 hex SHA-1 digest taken over every name and its data, in name order, so
	 * it changes whenever the pool does. Null if the digest is unavailable.
	 */
	static String getFingerPrint() {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			Charset utf8 = Charset.forName("UTF-8");
			for (Map.Entry<String, String> entry : RESOURCES.entrySet()) {
				digest.update(entry.getKey().getBytes(utf8));
				digest.update(entry.getValue().getBytes(utf8));
			}
			return Base64.encodeToString(Utils.toHex(digest.digest()).getBytes(utf8), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
