// Stand-in for ActiveAndroid's Update (com.activeandroid.query), which no registry serves: starts an UPDATE on a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

	private final Class<? extends Model> type;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	/** The SET part ("column = ?" with one argument per ?). */
	public Set set(String assignments, Object... args) {
		return new Set(type, assignments, args != null ? args : new Object[0]);
	}
}
