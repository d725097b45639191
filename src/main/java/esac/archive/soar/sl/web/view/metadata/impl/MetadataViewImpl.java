/*
 * Base of the metadata views, holding the writer, the result bean, the OID and ID keys, the
 * streamed flag and three optional link templates: retrieve, postcard and details. Each template
 * setter turns its show flag on and extracts the names written inside ${...}, which can later be
 * filled with ViewUtils.replace. getValue formats a record's value through one shared formatter,
 * choosing the function or the attribute format by the type of the key.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.soar.sl.web.view.MetadataView;
import esac.archive.soar.sl.web.view.metadata.formatter.SoarAttributeValueFormatter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common state of the metadata views: where they write, what, the keys of the records and the
 * optional link URLs, whose templates name attributes as ${ENTITY.ATTRIBUTE}.
 */
public abstract class MetadataViewImpl implements MetadataView {

	/**
	 * Group 1 captures the text between ${ and the first }, so ${DATA_ITEM.DATA_ITEM_ID} yields
	 * DATA_ITEM.DATA_ITEM_ID.
	 */
	private static final Pattern URL_PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	protected PrintWriter printWriter;
	protected IResultBean resultBean;
	protected String oidKey;
	protected String idKey;
	/**
	 * Subclasses read this to decide whether the document's opening and closing are written on
	 * every call or only on the first and last page.
	 */
	protected boolean streamedFormat = false;

	protected boolean showRetrieve = false;
	protected boolean showPostcard = false;
	protected boolean showDetails = false;
	protected String retrieveURL;
	protected String postcardURL;
	protected String detailsURL;
	protected List<String> retrievePatterns = new ArrayList<String>();
	protected List<String> postcardPatterns = new ArrayList<String>();
	protected List<String> detailsPatterns = new ArrayList<String>();

	private SoarAttributeValueFormatter formatter = new SoarAttributeValueFormatter();

	public MetadataViewImpl(PrintWriter printWriter, IResultBean resultBean, String oidKey, String idKey) {
		this.printWriter = printWriter;
		this.resultBean = resultBean;
		this.oidKey = oidKey;
		this.idKey = idKey;
	}

	public void setStreamedFormat(boolean streamedFormat) {
		this.streamedFormat = streamedFormat;
	}

	public void setRetrieveURL(String retrieveURL) {
		this.retrieveURL = retrieveURL;
		this.showRetrieve = true;
		// The template is parsed once here; a later call replaces both the template and its
		// pattern list.
		this.retrievePatterns = getPatterns(retrieveURL);
	}

	public void setPostcardURL(String postcardURL) {
		this.postcardURL = postcardURL;
		this.showPostcard = true;
		this.postcardPatterns = getPatterns(postcardURL);
	}

	public void setDetailsURL(String detailsURL) {
		this.detailsURL = detailsURL;
		this.showDetails = true;
		this.detailsPatterns = getPatterns(detailsURL);
	}

	/**
	 * @param values the values of a record
	 * @param key an Attribute or a FunctionItem
	 * @return the value formatted for display
	 */
	protected String getValue(Map<?, ?> values, Object key) throws Exception {
		if (key instanceof FunctionItem) {
			// A function's value is formatted by its function; any other key is cast to Attribute,
			// so a key of another type throws ClassCastException.
			return formatter.applyFunctionSpecificFormat(((FunctionItem) key).getFunction(), values.get(key));
		}
		return formatter.applyAttributeSpecificFormat(values.get(key), (Attribute) key);
	}

	private static List<String> getPatterns(String url) {
		List<String> patterns = new ArrayList<String>();
		Matcher matcher = URL_PLACEHOLDER.matcher(url);
		// Names are collected in the order they occur, duplicates included; a template without
		// placeholders gives an empty list.
		while (matcher.find()) {
			patterns.add(matcher.group(1));
		}
		return patterns;
	}
}
