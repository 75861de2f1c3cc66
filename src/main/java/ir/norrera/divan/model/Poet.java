package ir.norrera.divan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The poet of the divan; the about screen shows the first row's description.
 */
@DatabaseTable(tableName = "poet")
public class Poet {

	/**
	 * Assigned by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * The text the about screen shows; the column allows null.
	 */
	@DatabaseField
	public String description;

	/**
	 * Needed by ORMLite to build instances when reading rows.
	 */
	Poet() {

	}

	public String getDescription() {
		return description;
	}

}
