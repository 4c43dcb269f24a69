package renlania.dev.zzz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A database that ships in the assets: it lives at ZzzActivity.DB_PATH under the asset's name, as
 * a copy of that asset.
 */
public class ExternalDbOpenHelper {
	private Context context;
	private String dbName;
	private File file;

	public ExternalDbOpenHelper(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		this.file = new File(ZzzActivity.DB_PATH + dbName);
	}

	/** Opens the database for reading and writing, copying it from the assets first if missing. */
	public SQLiteDatabase openDataBase() {
		if (!file.exists())
			addDataBase();
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** Whether the file opens as a database that has tables. */
	public boolean checkDataBase() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			boolean ok = c.getCount() > 0;
			c.close();
			return ok;
		} catch (SQLiteException e) {
			return false;
		} finally {
			if (db != null)
				db.close();
		}
	}

	/** Copies the asset of the same name over the database file. */
	public void addDataBase() {
		try {
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(dbName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot copy " + dbName, e);
		}
	}
}
