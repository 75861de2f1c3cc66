/*
 * ORMLite entity for the "poem" table, sitting between Category and Verse. Each row references one
 * category and owns a lazily loaded collection of verses. It also keeps a bookmark flag stored as
 * a boolean column that defaults to 0 (false). As with the other entities, ORMLite uses the
 * package-private constructor when mapping rows.
 */
package ir.norrera.divan.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "poem")
public class Poem {

	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(canBeNull = false, width = 150)
	public String title;

	/**
	 * With foreignAutoRefresh, reading a poem also loads its whole Category, so getCategory()
	 * returns a filled object rather than one that holds only the id.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	public Category cat;

	@ForeignCollectionField(eager = false)
	public ForeignCollection<Verse> verses;

	/**
	 * The default applies to the database column; a new Poem object starts as false anyway, since
	 * it is a Java boolean.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "0")
	public boolean bookMark;

	Poem() {

	}

	public Poem(String title, Category category) {
		this.title = title;
		this.cat = category;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Category getCategory() {
		return cat;
	}

	public void setCategory(Category category) {
		this.cat = category;
	}

	public ForeignCollection<Verse> getVerses() {
		return verses;
	}

	public void setVerses(ForeignCollection<Verse> verses) {
		this.verses = verses;
	}

	public boolean isBookMark() {
		return bookMark;
	}

	public void setBookMark(boolean bookMark) {
		this.bookMark = bookMark;
	}

}
