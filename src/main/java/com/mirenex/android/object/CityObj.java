/*
 * Holds an immutable pair of city id and name, both fixed when the object is built.
 */
package com.mirenex.android.object;

public class CityObj {

	private String id;
	private String name;

	public CityObj(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
