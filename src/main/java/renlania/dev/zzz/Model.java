package renlania.dev.zzz;

/**
 * One row of a list: a name and its id (a book's sid, a letter's index or a word's wid).
 */
public class Model {
	private String name;
	private int sid;

	public Model(String name, int sid) {
		this.name = name;
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public int getSid() {
		return sid;
	}
}
