/*
 * Serializable pair of a label string and a value string with plain getters and setters and no
 * validation, so both stay null until a setter runs.
 */
package com.velmeria.fonb.database;

import java.io.Serializable;

// ****************************************************************************************************************************************************************
// *
// * LabelValue
// * This is a model class
// ****************************************************************************************************************************************************************
public class LabelValue implements Serializable
{
	private String label;
	private String value;

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}
	
}
