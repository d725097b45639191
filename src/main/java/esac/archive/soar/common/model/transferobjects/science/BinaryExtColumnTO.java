package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * One column of a FITS binary table extension: its attributes keyed by Attribute.
 */
public class BinaryExtColumnTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;
}
