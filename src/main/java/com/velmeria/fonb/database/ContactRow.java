/*
 * Serializable holder with the same ten text fields as ContactRecord, read by
 * ContactDatabase.insertContactRows. It has getters and setters only, and each field stays null
 * until it is set. The bind order in the insert, not the order the members are declared here,
 * decides which column each value goes to.
 */
package com.velmeria.fonb.database;

import java.io.Serializable;

//****************************************************************************************************************************************************************
// *
// * ContactRow
// * We use this class in "insert" process to insert rows in the database in batches where the batch is stored as a list of ContactRow
// * This is a model class
// ****************************************************************************************************************************************************************
public class ContactRow implements Serializable
{
	private String contactId;
	private String firstName;
	private String lastName;
	private String company;
	private String phoneType;
	private String label;
	private String groups;
	/**
	 * Compared by ContactQueries when selecting or deleting rows by source; bound as column 8.
	 */
	private String source; // e.g. android
	/**
	 * Entries that are empty when spaces are ignored are skipped by the insert; the others go to
	 * column 9.
	 */
	private String phoneNumber;
	private String creationDate;
	
	/**
	 * Listed first here, yet bound as column 10 by the insert.
	 */
	public String getCreationDate()
	{
		return this.creationDate;
	}
	
	public void setCreationDate(String creationDate)
	{
		this.creationDate = creationDate;
	}
	
	public String getContactId()
	{
		return contactId;
	}

	public void setContactId( String contactId )
	{
		this.contactId = contactId;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName( String lastName )
	{
		this.lastName = lastName;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany( String company )
	{
		this.company = company;
	}

	public String getPhoneType()
	{
		return phoneType;
	}

	public void setPhoneType( String phoneType )
	{
		this.phoneType = phoneType;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public String getGroups()
	{
		return groups;
	}

	public void setGroups( String groups )
	{
		this.groups = groups;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource( String source )
	{
		this.source = source;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber( String phoneNumber )
	{
		this.phoneNumber = phoneNumber;
	}
	
}
