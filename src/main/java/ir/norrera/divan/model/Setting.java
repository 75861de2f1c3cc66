/*
 * An ORMLite row of the settings table that holds one named value as text. The package-private
 * no-argument constructor serves the ORM, and the two-argument one builds new rows.
 */
package ir.norrera.divan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored setting: a param name and its value as text.
 */
@DatabaseTable(tableName = "settings")
public class Setting {

	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * A row cannot be stored without a param, but its value may be null.
	 */
	@DatabaseField(canBeNull = false)
	public String param;

	@DatabaseField
	public String value;

	Setting() {

	}

	public Setting(String param, String value) {
		this.param = param;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
