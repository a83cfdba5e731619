/*
 * Name/value pair whose package-private fields the request classes read directly.
 */
package com.dradania.android.restful.request;

public class NameValuesPair {
    String NAME;

    String VALUE;

    public NameValuesPair(String name, String value) {
        NAME = name;
        VALUE = value;
    }
}
