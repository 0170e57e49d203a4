/*
 * Pairs a name with a phone number, both set by the constructor; with no setters, an entry cannot
 * change once built.
 */
package com.jalvinex.camsharelive;

/**
 * One phone book entry.
 */
class ContactContext
{
	public ContactContext(String peopleName, String phoneNumber)
	{
		this.peopleName = peopleName;
		this.phoneNumber = phoneNumber;
	}
	public String GetPeopleName()
	{
		return this.peopleName;
	}
	public String GetPhoneNumber()
	{
		return this.phoneNumber;
	}
	
	private String peopleName;
	private String phoneNumber;
}
