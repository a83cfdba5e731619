/*
 * Holds the parts of a postal address as public, mutable string fields. The class implements
 * Serializable.
 */
package com.allalor.android.data.location;

import java.io.Serializable;

/**
 * A postal address as the server sends it (see ResponseParser.parseAddress).
 */
public class Address implements Serializable {

    public String country;
    public String state;
    public String town;
    /**
     * The constructor never sets city, so it stays null until it is assigned directly.
     */
    public String city;
    public String address;
    public String zip;

    public Address(String country, String state, String town, String address, String zip) {
        this.country = country;
        this.state = state;
        this.town = town;
        this.address = address;
        this.zip = zip;
    }
}
