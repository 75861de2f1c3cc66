/*
 * ORMLite entity for the "cat" table: a category row with a display text and a book name, plus a
 * lazily loaded collection of the Poem rows whose foreign key points back to it. ORMLite uses the
 * package-private no-arg constructor when it maps rows, and the public one builds new rows before
 * they are inserted.
 */
package ir.norrera.divan.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cat")
public class Category {

	/**
	 * Assigned by the database on insert, so it stays 0 on objects built with the public
	 * constructor until they are created through a DAO.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(canBeNull = false, width = 150)
	public String text;

	@DatabaseField(canBeNull = false, width = 50)
	public String book_name;

	/**
	 * Not filled when the row is read; iterating it makes ORMLite query the Poem rows whose cat
	 * column matches this id.
	 */
	@ForeignCollectionField(eager = false)
	public ForeignCollection<Poem> poems;

	Category() {

	}

	public Category(String name, String bookName) {
		this.text = name;
		this.book_name = bookName;
	}

	public int getId() {
		return id;
	}

	/**
	 * The name accessors read and write the text column.
	 */
	public String getName() {
		return text;
	}

	public void setName(String name) {
		this.text = name;
	}

	public String getBookName() {
		return book_name;
	}

	public void setBookName(String bookName) {
		this.book_name = bookName;
	}

	public ForeignCollection<Poem> getPoems() {
		return poems;
	}

	public void setPoems(ForeignCollection<Poem> poems) {
		this.poems = poems;
	}

}
