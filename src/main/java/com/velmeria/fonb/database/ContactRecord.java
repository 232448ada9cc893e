/*
 * Serializable holder for one contact phone entry with ten text fields. The fields are filled
 * through setters and read by ContactDatabase.insertContactRecords, which binds them in order as
 * the ten columns of a Contacts row. No field is checked or given a default, so each one stays
 * null until it is set, and the insert needs all of them set.
 */
package com.velmeria.fonb.database;

import java.io.Serializable;

// ****************************************************************************************************************************************************************
// *
// * ContactRecord
// * We use this class in "insert" process to insert rows in the database in batches where the batch is stored as a list of ContactRecords
// * This is a model class
// ****************************************************************************************************************************************************************
public class ContactRecord implements Serializable
{
    /**
     * Bound as column 1; the Contacts_COPY snapshot calls that column Contact_Id.
     */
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
     * Read twice by the insert: entries that are empty when spaces are ignored are skipped, and
     * the others are bound as column 9.
     */
    private String phoneNumber;
    /**
     * Kept as text and bound as column 10; no date format is enforced here.
     */
    private String creationDate;

    public String getContactId()
    {
        return this.contactId;
    }

    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getCompany()
    {
        return this.company;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public String getPhoneType()
    {
        return phoneType;
    }

    public void setPhoneType(String phoneType)
    {
        this.phoneType = phoneType;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getGroups()
    {
        return this.groups;
    }

    public void setGroups(String groups)
    {
        this.groups = groups;
    }

    public String getSource()
    {
        return this.source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getCreationDate()
    {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate)
    {
        this.creationDate = creationDate;
    }
}
