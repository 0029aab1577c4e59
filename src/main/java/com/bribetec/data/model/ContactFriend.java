package com.bribetec.data.model;

/**
 * Plain holder for contact fields. It is not Serializable and defines no equals or hashCode, so
 * collections compare instances by identity.
 */
public class ContactFriend {

	private String name;
	private String company;
	private String position;
	private String mobile_no;
	private String office_phone;
	private String home_phone;
	private String birthday;
	private String email;
	private String group;
	private String memo;
	private String relation;
	/**
	 * Boxed Integer, so an unset id reads as null rather than 0.
	 */
	private Integer user_id;

	public ContactFriend() {
	}

	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return the home_phone
	 */
	public String getHome_phone() {
		return home_phone;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the mobile_no
	 */
	public String getMobile_no() {
		return mobile_no;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the office_phone
	 */
	public String getOffice_phone() {
		return office_phone;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * @return the relation
	 */
	public String getRelation() {
		return relation;
	}

	/**
	 * @return the user_id
	 */
	public Integer getUser_id() {
		return user_id;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @param home_phone
	 *            the home_phone to set
	 */
	public void setHome_phone(String home_phone) {
		this.home_phone = home_phone;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @param mobile_no
	 *            the mobile_no to set
	 */
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param office_phone
	 *            the office_phone to set
	 */
	public void setOffice_phone(String office_phone) {
		this.office_phone = office_phone;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @param relation
	 *            the relation to set
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	/**
	 * Fields are joined without quoting or escaping, and unset fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "{" + "name:" + name + ",company:" + company + ",position:"
				+ position + ",mobile_no:" + mobile_no + ",office_phone:"
				+ office_phone + ",home_phone:" + home_phone + ",birthday:"
				+ birthday + ",email:" + email + ",group:" + group + ",memo:"
				+ memo + ",relation:" + relation + ",user_id:" + user_id + "}";
	}
}
