// Stand-in for ActiveAndroid's Delete (com.activeandroid.query), which no registry serves: starts a DELETE on a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> type) {
		return new From(type, true);
	}
}
