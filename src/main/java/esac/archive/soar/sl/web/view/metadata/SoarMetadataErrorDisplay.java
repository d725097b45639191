/*
 * Reports failed metadata requests, sending illegal-argument failures as status 400 and choosing
 * the output style from the requested return type. setErrorCode looks at the exception's cause
 * when there is one. show sends HTML and VOTABLE requests through the inherited default display
 * and all other types through displayHTTP.
 */
package esac.archive.soar.sl.web.view.metadata;

import esac.archive.absi.modules.cl.aio.view.MetadataErrorDisplay;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SoarMetadataErrorDisplay
extends MetadataErrorDisplay {

	private String internalReturnType;
	
	
    public SoarMetadataErrorDisplay(HttpServletRequest request,
			HttpServletResponse response, Exception errorException, String returnType) {
		super(request, response, errorException, returnType);

		// The return type is upper-cased once here so show can compare it exactly with the enum
		// names; a null returnType fails at this line.
		internalReturnType = returnType.toUpperCase();
	}


    @Override
    public void setErrorCode(){
    	// Only one level is unwrapped, so an IllegalArgumentException nested two levels deep gets
    	// the inherited code.
    	Throwable cause = this.errorException.getCause() == null ? this.errorException : this.errorException.getCause();
    	
		if (cause instanceof IllegalArgumentException){
			this.errorCode = HttpServletResponse.SC_BAD_REQUEST;
		} else {
			super.setErrorCode();
		}
    }
    
	@Override
	public void show() {
		// HTML and VOTable use the default display, other types a plain HTTP error.
	    if (internalReturnType.equals(SoarMetadataDisplay.MetadataReturnType.HTML.toString()) ||
	    	  this.internalReturnType.equals(SoarMetadataDisplay.MetadataReturnType.VOTABLE.toString())){
	 		super.show();
	 	} else {
	 		super.displayHTTP();
	 	}

	}

}
