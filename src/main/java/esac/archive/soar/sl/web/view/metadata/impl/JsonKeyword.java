/*
 * Holds the brackets, punctuation and key names used to write JSON output, as string constants.
 * The class cannot be instantiated.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

/**
 * Keywords and symbols used for writing JSON output.
 */
public class JsonKeyword {

    /** "{" */
    public static final String FILE_START = "{";

    /** "}" */
    public static final String FILE_END = "}";
    
    /** Total keyword */
    public static final String TOTAL_KEYWORD = "total";
    
    /** SourceDataAverage keyword */
    public static final String SOURCE_DATA_AVERAGE = "sourceDataAverage";
    
    /** CurrentDataAverage keyword */
    public static final String CURRENT_DATA_AVERAGE = "currentDataAverage";
    
    /** ResourceClass keyword */
    public static final String RESOURCE_CLASS = "resourceClass";
    
    /** Data keyword */
    public static final String DATA_KEYWORD = "data";
    
    /** Identifier keyword */
    public static final String IDENTIFIER_KEYWORD = "identifier";
    
    /** "[" */
    public static final String DATA_BLOCK_START = "[";

    /** "]" */
    public static final String DATA_BLOCK_END = "]";
    
    /** "{" */
    public static final String DATA_ELEMENT_START = "{";

    /** "}" */
    public static final String DATA_ELEMENT_END = "}";
    
    /** "\n" */
    public static final String END_OF_LINE = "\n";
    
    /** ":" */
    public static final String EQUALS = ":";
    
    /** """ */
    public static final String QUOTES = "\"";
    
    /** "     " */
    public static final String EMPTY_SPACE = "     ";
    
    /** "," */
    public static final String COMMA = ",";
    
    /**
     * These three link key names differ from their constant names, so search by the string value
     * when tracing the JSON output.
     */
    public static final String LINK_DOWNLOAD = "dataAccessReference";
    
    public static final String LINK_POSTCARD = "quickLook";
    
    public static final String LINK_DETAILS = "navigationLink";
    
    /**
     * Replacing PERIOD with PERIOD_REPLACEMENT turns a dotted name such as ENTITY.ATTR into
     * ENTITY__ATTR.
     */
    public static final String PERIOD = ".";
    
    public static final String PERIOD_REPLACEMENT = "__";
    

	/**
	 * Constructor that prevents instantiation of this constants class.
	 */
	protected JsonKeyword() {
		// Throwing here, and not only making the constructor protected, stops subclasses from
		// creating instances through super().
		throw new UnsupportedOperationException();
	}
}
