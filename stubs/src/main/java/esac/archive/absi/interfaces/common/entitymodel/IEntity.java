/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * An entity of the archive model.
 *
 * @param <T> the transfer object the entity describes
 */
public interface IEntity<T> {

	String getEntityName();

	Attribute getPrimaryAttribute();

	Attribute getOrderByAttribute();
}
