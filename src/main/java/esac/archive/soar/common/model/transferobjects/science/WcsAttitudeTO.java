package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * The WCS attitude of a FITS item: its attributes keyed by Attribute.
 */
public class WcsAttitudeTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;
}
