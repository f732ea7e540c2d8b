/*
 * Loads two raw resources: a properties file of server addresses, returned as a map, and a schema
 * script that builds the app database through PersistProxy. initFile does nothing when the
 * database file already exists, so a changed script only takes effect after deleteAppRaw removes
 * the old file.
 */
package com.cymebex.service.baseData;

import android.content.Context;

import com.cymebex.service.persistence.impl.PersistProxy;
import com.ralrevik.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * 应用raw资源：服务器地址(serverurl)与数据库结构(ecmcdb)
 */
public class RawTemplate {

	private Context context;

	public RawTemplate(Context context) {
		this.context = context;
	}

	/**
	 * 读取服务器地址，key=value每行一个
	 */
	public HashMap<String, String> readFileUrl() throws IOException {
		Properties p = new Properties();
		InputStream in = context.getResources().openRawResource(R.raw.serverurl);
		try {
			// Properties.load gets a UTF-8 reader rather than the raw stream, so non-Latin values
			// keep their characters instead of being read as ISO-8859-1.
			p.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : p.stringPropertyNames()) {
			map.put(key, p.getProperty(key));
		}
		return map;
	}

	/**
	 * 数据库不存在时按ecmcdb中的语句创建
	 */
	public void initFile() throws IOException {
		if (context.getDatabasePath(PersistProxy.DATABASE_NAME).exists()) {
			return;
		}
		InputStream in = context.getResources().openRawResource(R.raw.ecmcdb);
		ByteArrayOutputStream schema = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				schema.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// Each execute call opens and closes the database itself, so the first statement also
		// creates the file that the exists() check above looks for.
		PersistProxy persist = new PersistProxy(context);
		// Statements are split at every semicolon, so the script must not hold a semicolon inside
		// a single statement; blank pieces, such as the text after the last semicolon, are
		// skipped.
		for (String sql : schema.toString("UTF-8").split(";")) {
			if (sql.trim().length() > 0) {
				persist.execute(sql);
			}
		}
	}

	/**
	 * 删除initFile创建的数据库
	 */
	public void deleteAppRaw() {
		context.deleteDatabase(PersistProxy.DATABASE_NAME);
	}
}
