// Stand-in for ActiveAndroid's From (com.activeandroid.query), which no registry serves: the table and condition of a Select or Delete.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only where, execute and executeSingle, unlike ActiveAndroid's From, which also builds
 * joins, ordering, grouping, limits and offsets.
 */
public final class From {

	private final Class<? extends Model> type;
	private final boolean delete;
	private String where;
	private Object[] args = new Object[0];

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	/** Sets the condition ("column = ?" with one argument per ?) on this object and returns it. */
	public From where(String clause, Object... args) {
		this.where = clause;
		this.args = args != null ? args : new Object[0];
		return this;
	}

	/** The matching rows; a Delete removes them and returns an empty list. */
	public <T extends Model> List<T> execute() {
		return run("");
	}

	/** The first matching row or null; a Delete removes that row only and returns null. */
	public <T extends Model> T executeSingle() {
		final List<T> rows = run(" LIMIT 1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> run(String limit) {
		final String table = Cache.getTableName(type);
		final String condition = where != null ? " WHERE " + where : "";
		if (delete) {
			Cache.execute(type, "DELETE FROM " + table + " WHERE Id IN (SELECT Id FROM " + table + condition + limit + ")", args);
			return new ArrayList<T>();
		}
		return (List<T>) Cache.query(type, "SELECT * FROM " + table + condition + limit, args);
	}
}
