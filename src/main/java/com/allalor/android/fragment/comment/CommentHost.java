/*
 * Declares an empty interface that has no methods of its own.
 */
package com.allalor.android.fragment.comment;

public interface CommentHost {
}
