package com.allalor.android;

public interface AllalorConstants {

	static final String apiKey = null;
	static final String password = null;
}
