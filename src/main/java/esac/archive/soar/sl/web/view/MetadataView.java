/*
 * Contract for result writers that take a streaming flag and three URL settings, then write their
 * output.
 */
package esac.archive.soar.sl.web.view;

public interface MetadataView {
	public void setStreamedFormat(boolean streamedFormat);
	public void setPostcardURL(String postcardURL);
	public void setRetrieveURL(String retrieveURL);	
	public void setDetailsURL(String detailsURL);
	public void write() throws Exception;

}
