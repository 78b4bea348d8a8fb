package com.mirenex.android.object;

/**
 * An account role to search by: "" any, "1" individual, "2" company.
 */
public class RoleObj {

	private String id;
	private String name;

	/**
	 * id and name are fixed here; no setter can change them.
	 */
	public RoleObj(String id, String name) {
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
