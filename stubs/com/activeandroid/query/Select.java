// Stand-in for ActiveAndroid's Select (com.activeandroid.query), which no registry serves: starts a SELECT * on a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Always selects every column, unlike ActiveAndroid's Select, which can take column names.
 */
public final class Select {

	public From from(Class<? extends Model> type) {
		return new From(type, false);
	}
}
