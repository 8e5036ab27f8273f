/*
 * Resolves Android R-class fields by name through reflection, and reads Base64-encoded entries
 * from ResPool as streams, bitmaps or strings. Bitmap lookups go through a static MemoryCache, so
 * repeated names are decoded once until clearCache is called. Every ResPool reader goes through
 * getByteStreamFromResPool, which returns null for unknown names, and that null is passed on
 * unchanged. Reflection lookups swallow their exceptions and return null or 0 instead.
 */
package com.quabetra.reflection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.asynctask.management.MemoryCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class ResFinder {
	/**
	 * Shared by every caller in the process; getCacheSize and clearCache act on this one instance.
	 */
	private static final MemoryCache bitmapCache = new MemoryCache(4096);

	public static String getSdkPackageName() {
		return "com.core.adnsdk";
	}

	public static int[] getResourceDeclareStyleableIntArray(
			String packageName, String rClassName, String resName) {
		try {
			// Nested R classes are named with '$', e.g. rClassName "styleable" loads packageName +
			// ".R$styleable".
			Class<?> rClassType = Class.forName(packageName + ".R$" + rClassName);
			if (rClassType != null) {
				Field[] fields = rClassType.getFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					if (field.getName().equals(resName)) {
						// R fields are static, so no instance is needed to read them.
						return (int[]) field.get(null);
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached when the class or field is missing or any caught reflection error occurs.
		return null;
	}

	public static int getResourceIdByName(String packageName, String className,
			String resName) {
		int id = 0;
		try {
			Class<?> rClassType = Class.forName(packageName + ".R$" + className);
			if (rClassType != null) {
				// The field is static, so the object passed to getInt is ignored.
				id = rClassType.getField(resName).getInt(rClassType);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Stays 0 on any failure, which callers must treat as "not found".
		return id;
	}

	public static InputStream getByteStreamFromDisk(Class<?> clazz, String name) {
		// Looks the name up under "adn/" on the class loader of the given class.
		return clazz.getClassLoader().getResourceAsStream("adn/" + name);
	}

	// Resources in the pool are stored Base64-encoded
	public static InputStream getByteStreamFromResPool(String name) {
		InputStream is = null;
		String encodedString = ResPool.getResource(name);
		if (encodedString == null) {
			is = null;
		} else {
			byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
			is = new ByteArrayInputStream(bytes);
		}
		return is;
	}

	public static Bitmap getBitmapFromResPool(String name) {
		Bitmap bmp = null;
		// A name already cached skips both Base64 and bitmap decoding.
		if (bitmapCache.get(name) != null) {
			bmp = bitmapCache.get(name);
		} else {
			InputStream is = null;
			is = getByteStreamFromResPool(name);
			if (is == null) {
				bmp = null;
			} else {
				bmp = BitmapFactory.decodeStream(is);
				try {
					is.close();
				} catch (IOException e) {
					// Do nothing
				}
				// Whatever decodeStream returned is stored under the name.
				bitmapCache.put(name, bmp);
			}
		}
		return bmp;
	}

	public static String getStringFromResPool(String name) {
		String str = null;
		InputStream is = getByteStreamFromResPool(name);
		if (is == null) {
			str = null;
		} else {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			try {
				// Copies the decoded bytes in 1024-byte chunks until read reports end of stream.
				while ((length = is.read(buffer)) != -1) {
					result.write(buffer, 0, length);
				}
			} catch (IOException e) {
				try {
					is.close();
				} catch (IOException e1) {
					// Do nothing
				}
			}
			// Bytes become text with the platform default charset; a read error keeps whatever was
			// copied before it.
			str = result.toString();
		}
		return str;
	}

	public static String getFingerPrint() {
		String fingerPrint = null;
		String encodedString = ResPool.getFingerPrint();
		if (encodedString != null) {
			byte[] bytes;
			bytes = Base64.decode(encodedString, Base64.DEFAULT);
			try {
				// Unlike getStringFromResPool, the fingerprint is decoded explicitly as UTF-8.
				fingerPrint = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Do nothing
			}
		}
		return fingerPrint;
	}

	public static int getCacheSize() {
		return bitmapCache.getSize();
	}

	public static void clearCache() {
		bitmapCache.clear();
	}
}
