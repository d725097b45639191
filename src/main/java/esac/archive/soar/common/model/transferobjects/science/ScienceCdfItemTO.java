/*
 * CDF science item as a result bean item, carrying beside its inherited attributes four lists:
 * instrument type names, parent IDs, modifications and CDF variables.
 */
package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A science item stored as a CDF file, with its details.
 */
public class ScienceCdfItemTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Each list is final and starts empty; the getters return the live lists, so callers fill them
	 * in place instead of replacing them.
	 */
	private final List<String> instrumentTypes = new ArrayList<String>();
	private final List<String> parents = new ArrayList<String>();
	private final List<ModificationTO> modifications = new ArrayList<ModificationTO>();
	private final List<CdfVariableTO> cdfVariables = new ArrayList<CdfVariableTO>();

	public List<String> getInstrumentTypes() {
		return instrumentTypes;
	}

	public List<String> getParents() {
		return parents;
	}

	public List<ModificationTO> getModifications() {
		return modifications;
	}

	public List<CdfVariableTO> getCdfVariables() {
		return cdfVariables;
	}
}
