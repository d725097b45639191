/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * The kinds of value an attribute or a function holds.
 */
public enum LiteralType {
	STRING, DATE, BOOLEAN, INTEGER, LONG, DOUBLE
}
