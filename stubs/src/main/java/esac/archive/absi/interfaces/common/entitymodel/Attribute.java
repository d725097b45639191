/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * A column of an entity, named ENTITY.NAME. Two attributes with the same complete name are equal.
 */
public class Attribute {

	private final String completeName;
	private LiteralType literalType;

	public Attribute(String entityName, String name, LiteralType literalType) {
		this.completeName = entityName + "." + name;
		this.literalType = literalType;
	}

	public String getCompleteName() {
		return completeName;
	}

	public LiteralType getLiteralType() {
		return literalType;
	}

	public void setLiteralType(LiteralType literalType) {
		this.literalType = literalType;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Attribute && completeName.equals(((Attribute) other).completeName);
	}

	@Override
	public int hashCode() {
		return completeName.hashCode();
	}

	@Override
	public String toString() {
		return completeName;
	}
}
