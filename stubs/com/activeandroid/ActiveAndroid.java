// Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: opens the app's SQLite database as the manifest's meta-data describes it.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads AA_DB_NAME, AA_DB_VERSION and AA_MODELS (comma-separated model class names) from the
 * application's meta-data. A new database gets a table for each listed model; other models get
 * theirs on first use.
 */
public final class ActiveAndroid {

	private static Context sContext;
	private static SQLiteOpenHelper sHelper;
	/** Models whose table is known to exist in the open database. */
	static final Set<Class<?>> sCreated = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

	private ActiveAndroid() {
	}

	/** Does nothing when the same application is already initialised. */
	public static synchronized void initialize(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sHelper != null && sContext == app) {
			return;
		}
		dispose();
		Bundle meta = null;
		try {
			meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// No meta-data: the defaults below apply.
		}
		if (meta == null) {
			meta = new Bundle();
		}
		final String models = meta.getString("AA_MODELS");
		sContext = app;
		sHelper = new SQLiteOpenHelper(app, meta.getString("AA_DB_NAME", app.getPackageName() + ".db"), null,
				meta.getInt("AA_DB_VERSION", 1)) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// With AA_MODELS unset no table is created here, unlike ActiveAndroid, which then
				// scans the app for every Model subclass.
				if (models == null) {
					return;
				}
				for (String name : models.split(",")) {
					if (name.trim().length() > 0) {
						try {
							createTable(db, Class.forName(name.trim(), true, app.getClassLoader()));
						} catch (ClassNotFoundException e) {
							throw new IllegalStateException("AA_MODELS names a missing class: " + name.trim(), e);
						}
					}
				}
			}

			// Does nothing when AA_DB_VERSION rises, unlike ActiveAndroid, which runs the SQL
			// scripts in assets/migrations up to the new version.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		sHelper.getWritableDatabase();
	}

	public static synchronized void dispose() {
		if (sHelper != null) {
			sHelper.close();
		}
		sHelper = null;
		sContext = null;
		sCreated.clear();
	}

	public static SQLiteDatabase getDatabase() {
		final SQLiteOpenHelper helper = sHelper;
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		return helper.getWritableDatabase();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	static void createTable(SQLiteDatabase db, Class<?> type) {
		if (!sCreated.contains(type)) {
			db.execSQL(Cache.info(type).createSql);
			sCreated.add(type);
		}
	}
}
