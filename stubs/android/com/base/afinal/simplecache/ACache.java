// Stand-in for ASimpleCache's ACache (renamed package): a file-backed key/value cache with optional expiry.
package com.base.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One file per key under the app's cache dir. Each file starts with the expiry time in
 * milliseconds (0 = never), followed by the value's bytes. An expired entry is deleted when read.
 */
public class ACache {

	private static final String TAG = "ACache";
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getApplicationContext().getCacheDir(), "ACache");
		synchronized (INSTANCES) {
			ACache cache = INSTANCES.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				INSTANCES.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	// ======================== String ========================
	public void put(String key, String value) {
		put(key, value, -1);
	}

	/**
	 * @param saveTime seconds the value stays valid
	 */
	public void put(String key, String value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			write(key, value.getBytes("UTF-8"), saveTime);
		} catch (IOException e) {
			Log.e(TAG, "put " + key, e);
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	// ======================== JSONArray ========================
	/**
	 * The stored text parsed as a JSON array; null when absent or not an array.
	 */
	public JSONArray getAsJSONArray(String key) {
		String text = getAsString(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	// ======================== Serializable ========================
	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	/**
	 * @param saveTime seconds the value stays valid
	 */
	public void put(String key, Serializable value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.flush();
			write(key, baos.toByteArray(), saveTime);
		} catch (IOException e) {
			Log.e(TAG, "put " + key, e);
		} finally {
			closeQuietly(oos);
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(data));
			return ois.readObject();
		} catch (Exception e) {
			// Not an object (e.g. stored as text) or unreadable.
			return null;
		} finally {
			closeQuietly(ois);
		}
	}

	// ======================== Bitmap ========================
	public void put(String key, Bitmap value) {
		if (value == null) {
			remove(key);
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			write(key, baos.toByteArray(), -1);
		} catch (IOException e) {
			Log.e(TAG, "put " + key, e);
		}
	}

	// ======================== files ========================
	private File fileOf(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private synchronized void write(String key, byte[] data, int saveTime) throws IOException {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new IOException("cannot create " + cacheDir);
		}
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0L;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(fileOf(key)));
			out.writeLong(expiry);
			out.write(data);
		} finally {
			closeQuietly(out);
		}
	}

	private synchronized byte[] read(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			long expiry = in.readLong();
			if (expiry > 0 && System.currentTimeMillis() > expiry) {
				in.close();
				in = null;
				file.delete();
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "read " + key, e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private synchronized void remove(String key) {
		fileOf(key).delete();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
