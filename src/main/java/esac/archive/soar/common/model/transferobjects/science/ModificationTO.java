/*
 * Immutable serializable record of one modification, its date, person responsible and summary all
 * set once by the constructor and only read afterwards.
 */
package esac.archive.soar.common.model.transferobjects.science;

import java.io.Serializable;
import java.util.Date;

/**
 * One modification of a science item: when, by whom and what.
 */
public class ModificationTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The Date reference is kept and returned as given, so changing that Date elsewhere changes
	 * this record too.
	 */
	private final Date modificationDate;
	private final String personResponsible;
	private final String summary;

	public ModificationTO(Date modificationDate, String personResponsible, String summary) {
		this.modificationDate = modificationDate;
		this.personResponsible = personResponsible;
		this.summary = summary;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public String getPersonResponsible() {
		return personResponsible;
	}

	public String getSummary() {
		return summary;
	}
}
