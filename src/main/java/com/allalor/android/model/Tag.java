/*
 * ActiveAndroid row in table pb_tag holding one tag name column; toString returns that name, so a
 * tag prints as its text.
 */
package com.allalor.android.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "pb_tag")
public class Tag extends Model implements Serializable {

	public Tag() {
		super();
	}

    public Tag(String tag) {
        super();
        this.tagName = tag;
    }

    @Column(name = "tag_name")
    public String tagName;

    @Override
    public String toString() {
        return this.tagName;
    }

}
