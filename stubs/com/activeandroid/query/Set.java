// Stand-in for ActiveAndroid's Set (com.activeandroid.query), which no registry serves: an UPDATE's assignments and condition.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Set {

	private final Class<? extends Model> type;
	private final String assignments;
	private final Object[] setArgs;
	private String where;
	private Object[] whereArgs = new Object[0];

	Set(Class<? extends Model> type, String assignments, Object[] setArgs) {
		this.type = type;
		this.assignments = assignments;
		this.setArgs = setArgs;
	}

	public Set where(String clause, Object... args) {
		this.where = clause;
		this.whereArgs = args != null ? args : new Object[0];
		return this;
	}

	/** The SET arguments bind before the WHERE arguments. */
	public void execute() {
		final Object[] args = new Object[setArgs.length + whereArgs.length];
		System.arraycopy(setArgs, 0, args, 0, setArgs.length);
		System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
		Cache.execute(type, "UPDATE " + Cache.getTableName(type) + " SET " + assignments
				+ (where != null ? " WHERE " + where : ""), args);
	}
}
