/*
 * A mutable bean with a getter and setter for every field and a no-argument constructor, so an
 * instance can be built empty and filled field by field. Gson maps JSON keys to field names by
 * default, so the underscored names such as user_id and user_name are the keys written to and read
 * from the stored JSON.
 */
package com.mirenex.android.object;

/**
 * The signed-in account; PreferencesManager stores it as Gson JSON.
 */
public class UserObj {

	/**
	 * FirebaseUtils.changeStatus reads it as the key under user/ when writing the presence status.
	 */
	private String user_id;
	private String user_name;
	private String password;
	private String email;
	private String name;
	private String phone;
	private String address;
	private String skype;
	/**
	 * A primitive boolean, so it stays false when it is never set or is absent from parsed JSON;
	 * isSex reads it.
	 */
	private boolean sex;
	private String image;
	private String type;
	private String website;

	public UserObj() {
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSkype() {
		return skype;
	}

	public void setSkype(String skype) {
		this.skype = skype;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
