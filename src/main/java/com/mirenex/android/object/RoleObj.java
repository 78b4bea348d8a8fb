package com.mirenex.android.object;

/**
 * An account role to search by: "" any, "1" individual, "2" company.
 */
public class RoleObj {

	private String id;
	private String name;

	public RoleObj(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
