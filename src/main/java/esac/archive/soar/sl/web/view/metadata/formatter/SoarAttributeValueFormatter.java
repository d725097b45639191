/*
 * Turns one raw result value into display text for a metadata view, and also turns function
 * results into text. The attribute path checks cases in a fixed order: null, boolean, icon, date,
 * then anything else. Only the date and plain-text cases get the quote, newline and backslash
 * replacements. The null and icon cases also change the passed Attribute in place, setting its
 * literal type to STRING, so later readers of that Attribute see the new type.
 */
package esac.archive.soar.sl.web.view.metadata.formatter;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.soar.sl.web.view.metadata.impl.ViewUtils;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SoarAttributeValueFormatter {

	private static Logger logger = Logger.getLogger(SoarAttributeValueFormatter.class);


	public final String applyAttributeSpecificFormat(
			Object attributeValue, 
			Attribute att) throws Exception {
		String attributeValueFormatted;

		if (attributeValue == null) {
			// this case must be treated before isIconAttribute
			attributeValueFormatted = "-"; 
			// Resetting the type keeps the "-" placeholder from being read later as a value of the
			// original type, such as a date or a boolean.
			att.setLiteralType(LiteralType.STRING);
		} else if (att.getLiteralType().equals(LiteralType.BOOLEAN)) {
			// The comparison works on toString(), so a Boolean and the text "true" both match. Any
			// other value, such as "1", passes through unchanged.
			if ("true".equals(attributeValue.toString())){
				attributeValueFormatted = "Yes";
			} else if ("false".equals(attributeValue.toString())){
				attributeValueFormatted = "No";
			} else {
				attributeValueFormatted = attributeValue.toString();
			}
		} else  if (isIconAttribute(att)){
			// icon bytes are returned Base64 encoded
			attributeValueFormatted =	convertToBase64String(attributeValue);
			att.setLiteralType(LiteralType.STRING);
		} else {

			if (LiteralType.DATE.equals(att.getLiteralType())) {
				// The cast assumes DATE attributes carry a java.util.Date. Any other object throws
				// ClassCastException, which reaches the caller.
				Date dateValue = (Date) attributeValue;
				attributeValueFormatted = ViewUtils.getDateFormattedAndAdjustedToGMT0(dateValue);
			} else {
				String attributeValueString = attributeValue.toString();
				// An empty string is shown as "-", the same placeholder used for null.
				if (attributeValueString == null || attributeValueString.length() == 0) {
					attributeValueFormatted = "-";
				} else {
					attributeValueFormatted = attributeValueString;
				}
			}

			// Escape characters for VOtable
			attributeValueFormatted = attributeValueFormatted.replace("\"", "'");

			// The replacements run in order. For example, the text say "hi", then a newline, then
			// bye and a backslash, becomes say 'hi' bye.
			attributeValueFormatted = attributeValueFormatted.replace("\n", " ");
			attributeValueFormatted = attributeValueFormatted.replace("\\", "");	

		} // case of non icon attribute

		return attributeValueFormatted;
	}


	private boolean isIconAttribute(Attribute inputAttribute) {
		if (inputAttribute == null) {
			return false;
		}
		// This is a case-sensitive substring test on the complete name, so any name containing
		// ICON counts, wherever the text appears.
		return inputAttribute.getCompleteName().contains("ICON");
	}

	private String convertToBase64String(Object inputBinaryValue) throws Exception {
		String returnValue = null;
		try{
			if (inputBinaryValue==null) {
				returnValue = "-";
			} else{
				// The value must be a byte array. Anything else throws ClassCastException, which
				// is logged and then rethrown.
				byte[] byteArray = (byte[]) inputBinaryValue;
				returnValue =   Base64.encodeBase64String(byteArray);	
			}	
		} catch (Exception e) {
			logger.log(Level.ERROR, "Error checking access to "
					+ "Observation for user", e);
			throw e;
		}    

		return returnValue;         	
	}

	/**
	 * A null value becomes "-" and anything else uses toString(). Unlike attribute values, these
	 * get no character replacements.
	 */
	public String applyFunctionSpecificFormat(        		
			EntityFunction entityFunction, Object functionValue) {

		String value;
		if (functionValue == null) {
			// function item with no value
			value = "-"; 
		} else {
			value = functionValue.toString();
		}
		return value;	
	}
}
