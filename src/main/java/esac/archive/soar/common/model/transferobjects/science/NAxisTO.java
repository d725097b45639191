package esac.archive.soar.common.model.transferobjects.science;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * One NAXIS of a FITS header: its attributes keyed by Attribute.
 */
public class NAxisTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;
}
