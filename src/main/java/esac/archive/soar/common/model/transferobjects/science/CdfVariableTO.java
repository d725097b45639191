package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * One variable of a CDF file: its attributes keyed by Attribute.
 */
public class CdfVariableTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;
}
