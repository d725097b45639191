package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers shared by the metadata views.
 */
public class ViewUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	protected ViewUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @param date the date
	 * @return the date written in GMT, e.g. 2020-05-01 10:00:00.000
	 */
	public static String getDateFormattedAndAdjustedToGMT0(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(date);
	}

	/**
	 * @param nestedItem the item of a related entity (an IResultBeanItem)
	 * @param exportAll true for all its attributes, false for those exportAttribute accepts
	 * @return its attributes to export, in their order
	 */
	public static List<Attribute> getEntityAttributesToExport(Object nestedItem, boolean exportAll) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (Object key : ((IResultBeanItem) nestedItem).getAttributes().keySet()) {
			if (key instanceof Attribute && (exportAll || exportAttribute((Attribute) key))) {
				attributes.add((Attribute) key);
			}
		}
		return attributes;
	}

	/**
	 * Internal keys (OIDs) and binary icons are not exported.
	 *
	 * @param attribute the attribute
	 * @return whether the attribute is exported
	 */
	public static boolean exportAttribute(Attribute attribute) {
		String completeName = attribute.getCompleteName();
		return !completeName.contains("_OID") && !completeName.contains("ICON");
	}

	/**
	 * @param functionItem the function
	 * @return ENTITY.FUNCTION
	 */
	public static String formatCompleteFunctionName(FunctionItem functionItem) {
		EntityFunction function = functionItem.getFunction();
		return function.getEntity().getEntityName() + "." + function.getFunctionName();
	}

	/**
	 * Fills the placeholders ${ATTRIBUTE} of a URL template.
	 *
	 * @param url the template
	 * @param patterns the attribute complete names the template names
	 * @param values the formatted values of those attributes
	 * @return the URL
	 */
	public static String replace(String url, List<String> patterns, Map<String, Object> values) {
		String result = url;
		for (String pattern : patterns) {
			Object value = values.get(pattern);
			result = result.replace("${" + pattern + "}", value == null ? "" : value.toString());
		}
		return result;
	}
}
