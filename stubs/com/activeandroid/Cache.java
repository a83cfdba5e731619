// Stand-in for ActiveAndroid's Cache (com.activeandroid), which no registry serves: each model's table, columns and row mapping.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The key column is Id. int, long and boolean (1/0) fields and fields typed as another model (that
 * row's Id) are INTEGER columns, double and float REAL, the rest TEXT. Loading a model-typed field
 * loads that row; a NULL column leaves the field at its default.
 */
public final class Cache {

	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	private Cache() {
	}

	public static String getTableName(Class<? extends Model> type) {
		return info(type).name;
	}

	/** Runs a SELECT on the model's table and maps each row to a model. */
	public static <T extends Model> List<T> query(Class<T> type, String sql, final Object[] args) {
		final Cursor cursor = database(type).rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int n = 0; n < args.length; n++) {
					final Object value = bindable(args[n]);
					if (value == null) {
						query.bindNull(n + 1);
					} else if (value instanceof Long || value instanceof Integer) {
						query.bindLong(n + 1, ((Number) value).longValue());
					} else if (value instanceof Number) {
						query.bindDouble(n + 1, ((Number) value).doubleValue());
					} else {
						query.bindString(n + 1, value.toString());
					}
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
		try {
			final List<T> rows = new ArrayList<T>();
			while (cursor.moveToNext()) {
				rows.add(load(type, cursor));
			}
			return rows;
		} finally {
			cursor.close();
		}
	}

	/** Runs an UPDATE or DELETE on the model's table. */
	public static void execute(Class<? extends Model> type, String sql, Object[] args) {
		final Object[] values = new Object[args.length];
		for (int n = 0; n < args.length; n++) {
			values[n] = bindable(args[n]);
		}
		database(type).execSQL(sql, values);
	}

	static SQLiteDatabase database(Class<?> type) {
		final SQLiteDatabase db = ActiveAndroid.getDatabase();
		ActiveAndroid.createTable(db, type);
		return db;
	}

	static synchronized TableInfo info(Class<?> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	/** Booleans as 1/0 and models as their Id, as they are stored. */
	private static Object bindable(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Model) {
			return ((Model) value).getId();
		}
		return value;
	}

	static ContentValues values(Model model) throws IllegalAccessException {
		final TableInfo info = info(model.getClass());
		final ContentValues values = new ContentValues();
		for (int n = 0; n < info.fields.size(); n++) {
			final String column = info.columns.get(n);
			final Object value = bindable(info.fields.get(n).get(model));
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Long || value instanceof Integer) {
				values.put(column, ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(column, ((Number) value).doubleValue());
			} else {
				values.put(column, value.toString());
			}
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Model> T load(Class<T> type, Cursor cursor) {
		final TableInfo info = info(type);
		try {
			final Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			final T model = constructor.newInstance();
			model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (int n = 0; n < info.fields.size(); n++) {
				final int index = cursor.getColumnIndex(info.columns.get(n));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				final Field field = info.fields.get(n);
				final Class<?> t = field.getType();
				if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getLong(index) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (Model.class.isAssignableFrom(t)) {
					final Class<? extends Model> ref = (Class<? extends Model>) t;
					final List<? extends Model> rows = query(ref, "SELECT * FROM " + info(ref).name + " WHERE Id = ?",
							new Object[] { cursor.getLong(index) });
					field.set(model, rows.isEmpty() ? null : rows.get(0));
				} else {
					field.set(model, cursor.getString(index));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load " + type.getName(), e);
		}
	}

	static final class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		final String createSql;

		TableInfo(Class<?> type) {
			final Table table = type.getAnnotation(Table.class);
			this.name = table != null ? table.name() : type.getSimpleName();
			final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					final Column column = field.getAnnotation(Column.class);
					if (column == null || columns.contains(column.name())) {
						continue;
					}
					field.setAccessible(true);
					fields.add(field);
					columns.add(column.name());
					sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
				}
			}
			this.createSql = sql.append(')').toString();
		}

		private static String sqlType(Class<?> t) {
			if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class
					|| t == Boolean.class || Model.class.isAssignableFrom(t)) {
				return "INTEGER";
			}
			if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
				return "REAL";
			}
			// Any other type, such as Date, is stored as TEXT and read back with getString, unlike
			// ActiveAndroid, which converts such types through its type serializers.
			return "TEXT";
		}
	}
}
