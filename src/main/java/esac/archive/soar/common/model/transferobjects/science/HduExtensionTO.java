package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One HDU extension of a FITS file: its attributes, its NAXIS list and its binary table columns.
 */
public class HduExtensionTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private final List<NAxisTO> nAxisList = new ArrayList<NAxisTO>();
	private final List<BinaryExtColumnTO> binaryExtensionColumns = new ArrayList<BinaryExtColumnTO>();

	public List<NAxisTO> getNAxisList() {
		return nAxisList;
	}

	public List<BinaryExtColumnTO> getBinaryExtensionColumns() {
		return binaryExtensionColumns;
	}
}
