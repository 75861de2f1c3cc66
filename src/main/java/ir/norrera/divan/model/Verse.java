/*
 * ORMLite entity for the "verse" table: one line of text that belongs to a poem, with two integer
 * columns, vorder and position, stored exactly as the constructor or setters give them. The table
 * declares no id column, so rows are told apart only by these fields.
 */
package ir.norrera.divan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "verse")
public class Verse {

	@DatabaseField(canBeNull = false)
	public int vorder;

	@DatabaseField(canBeNull = false)
	public int position;

	@DatabaseField(canBeNull = false, width = 150)
	public String text;

	/**
	 * Auto-refreshed in the same way as Poem.cat, so reading a verse also loads its poem.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	public Poem poem;

	Verse() {

	}

	public Verse(int vorder, int position, String text, Poem poem) {
		this.vorder = vorder;
		this.position = position;
		this.text = text;
		this.poem = poem;
	}

	public int getVorder() {
		return vorder;
	}

	public void setVorder(int vorder) {
		this.vorder = vorder;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Poem getPoem() {
		return poem;
	}

	public void setPoem(Poem poem) {
		this.poem = poem;
	}

}
