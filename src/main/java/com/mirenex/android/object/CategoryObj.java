package com.mirenex.android.object;

import java.io.Serializable;

/**
 * A category; parent is "0" for a top-level one. Serializable: a list of them goes into an Intent extra.
 */
public class CategoryObj implements Serializable {

	/**
	 * Changing this number makes instances serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parent;

	/**
	 * There are no setters, so the fields are fixed once the object is built.
	 */
	public CategoryObj(String id, String name, String parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

}
