/*
 * FITS science item as a result bean item, carrying beside its inherited attributes lists of
 * parent IDs, WCS attitudes, axes and HDU extensions.
 */
package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A science item stored as a FITS file, with its header details.
 */
public class ScienceFitsItemTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private final List<String> parents = new ArrayList<String>();
	private final List<WcsAttitudeTO> wcsAttitudes = new ArrayList<WcsAttitudeTO>();
	/**
	 * The item's own axes; each HDU extension holds a separate axes list. All four lists are
	 * final, start empty and are filled through their getters.
	 */
	private final List<NAxisTO> nAxisList = new ArrayList<NAxisTO>();
	private final List<HduExtensionTO> hduExtensions = new ArrayList<HduExtensionTO>();

	public List<String> getParents() {
		return parents;
	}

	public List<WcsAttitudeTO> getWcsAttitudes() {
		return wcsAttitudes;
	}

	public List<NAxisTO> getNAxisList() {
		return nAxisList;
	}

	public List<HduExtensionTO> getHduExtensions() {
		return hduExtensions;
	}
}
