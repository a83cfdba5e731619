// Stand-in for ActiveAndroid's Model (com.activeandroid), which no registry serves: a row of the table its subclass's @Table names.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps Object's equals and hashCode, unlike ActiveAndroid's Model, which treats two models as
 * equal when their table and Id match.
 */
public class Model implements Serializable {

	/** The row's Id; null until the model is saved or when it was not loaded from a row. */
	Long id;

	public Model() {
	}

	public Long getId() {
		return id;
	}

	/** Inserts the row when the id is null, else writes it over the row with this id. */
	public void save() {
		try {
			final android.content.ContentValues values = Cache.values(this);
			if (id != null) {
				values.put("Id", id);
			}
			final long rowId = Cache.database(getClass()).insertWithOnConflict(Cache.info(getClass()).name, null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId != -1) {
				id = rowId;
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void delete() {
		if (id != null) {
			Cache.database(getClass()).delete(Cache.info(getClass()).name, "Id = ?", new String[] { id.toString() });
		}
	}

	/** The rows of type whose foreignKey column holds this row's Id. */
	protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
		return Cache.query(type, "SELECT * FROM " + Cache.info(type).name + " WHERE " + foreignKey + " = ?",
				new Object[] { id });
	}
}
