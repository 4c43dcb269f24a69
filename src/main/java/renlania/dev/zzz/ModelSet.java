package renlania.dev.zzz;

/**
 * One row of the book chooser: the book's name, its description and whether it is chosen.
 */
public class ModelSet {
	private String name;
	private String descr;
	private boolean selected;

	public ModelSet(String name, String descr) {
		this.name = name;
		this.descr = descr;
	}

	public String getName() {
		return name;
	}

	public String getDescr() {
		return descr;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
