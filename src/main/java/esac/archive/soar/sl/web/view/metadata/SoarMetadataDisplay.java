/*
 * Writes the metadata result held in a DataContainer to the HTTP response in the format that the
 * container asks for. show resolves the container's resource class to an entity in the SOAR model
 * singleton to get its primary and order-by attribute names. It then matches the return type
 * case-insensitively against the MetadataReturnType constants and sets the content type and, for
 * file formats, an attachment header. Next it builds the matching view through one of the init
 * methods and calls write on it. Each view writes the container's result bean to the inherited
 * printWriter.
 */
package esac.archive.soar.sl.web.view.metadata;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.view.MetadataDisplay;
import esac.archive.soar.common.entitymodel.SoarModel;
import esac.archive.soar.sl.web.view.MetadataView;
import esac.archive.soar.sl.web.view.metadata.impl.AsciiView;
import esac.archive.soar.sl.web.view.metadata.impl.CsvView;
import esac.archive.soar.sl.web.view.metadata.impl.JsonView;
import esac.archive.soar.sl.web.view.metadata.impl.VoTableView;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class SoarMetadataDisplay extends MetadataDisplay {
	private static Logger logger = Logger.getLogger(SoarMetadataDisplay.class);
	private static final String CONTENT_DISPOSITION_HEADER = "Content-disposition";
	private static final String FILENAME  = "SOAR-Results-";
	
	/**
	 * Holds the file extension, MIME type and Content-disposition prefix for each format; the
	 * prefix ends in "filename=", so show appends a generated name to it directly.
	 */
	public static enum MetadataReturnType {
		VOTABLE  ("xml", "application/x-votable+xml","attachment;filename="),
		JSON     ("json", "application/json","attachment;filename="), 
		CSV      ("csv", "text/csv","attachment;filename="),
		ASCII    ("txt", "text/plain","attachment;filename="), 
		HTML     ("html", "text/html","attachment;filename=");
        
     

		String fileExtension;
		String contentType;
		String contentDisposition;

        MetadataReturnType(String fileExtension, String contentType,String contentDisposition) {
        	this.fileExtension = fileExtension;
        	this.contentType = contentType;
        	this.contentDisposition = contentDisposition;
        }
        public String getFileExtension() {
        	return fileExtension;
        }
        public String getContentType() {
        	return contentType;
        }
        public String getContentDisposition() {
        	return contentDisposition;
        }

	}

	
	/*** CONSTRUCTOR ********************************/
	public SoarMetadataDisplay(HttpServletRequest request, HttpServletResponse response, DataContainer dataContainerOutput){
		super(request, response, dataContainerOutput);
	}

	/************************************************
	 * Public Methods 
	 ************************************************/

	public void show(){
		logger.info("Into SoarMetadataDisplay.show()");

		// The class name is upper-cased before the model lookup; an unknown name stops the request
		// with IllegalArgumentException before any header is set.
		String resourceClass = dataContainerOutput.getResourceClass().toUpperCase();
		IEntity resourceClassEntity = SoarModel.getInstance().getEntity(resourceClass);
		if (resourceClassEntity == null){
			throw new IllegalArgumentException("ResourceClass ["+resourceClass+"] could not be mapped to an Entity in SOAR model.");
		}
		
		String filename;

		// oidKey and idKey are the complete names of the entity's primary and order-by attributes,
		// and every view receives both.
		String oidKey = resourceClassEntity.getPrimaryAttribute().getCompleteName();
		String idKey = resourceClassEntity.getOrderByAttribute().getCompleteName();

		
		MetadataView metadataView = null;

		// The comparison uses the constant's name, so "votable" and "VoTable" both select this
		// branch.
		if (dataContainerOutput.getReturnType().equalsIgnoreCase(MetadataReturnType.VOTABLE.toString())){
			response.setContentType(MetadataReturnType.VOTABLE.getContentType());
			// The name carries the current time in milliseconds: at 1700000000000 ms it is
			// SOAR-Results-1700000000000.xml, and the header becomes
			// attachment;filename=SOAR-Results-1700000000000.xml.
			filename = FILENAME+(new Date()).getTime()+"." + MetadataReturnType.VOTABLE.getFileExtension();
			// addHeader adds a header and keeps any Content-disposition header that is already
			// there, where setHeader would replace it.
			response.addHeader(CONTENT_DISPOSITION_HEADER, MetadataReturnType.VOTABLE.getContentDisposition() + filename);
			
			metadataView = initVOTableView(oidKey,idKey);
		} else if (dataContainerOutput.getReturnType().equalsIgnoreCase(MetadataReturnType.JSON.toString())){
			response.setContentType(MetadataReturnType.JSON.getContentType());
			//NO FILENAME 
			metadataView = initJsonView(oidKey,idKey);

		} else if (dataContainerOutput.getReturnType().equalsIgnoreCase(MetadataReturnType.CSV.toString())){
			response.setContentType(MetadataReturnType.CSV.getContentType());
			// ADD FILENAME header
			filename = FILENAME+(new Date()).getTime()+"." + MetadataReturnType.CSV.getFileExtension();
			response.addHeader(CONTENT_DISPOSITION_HEADER, MetadataReturnType.CSV.getContentDisposition() + filename);

			metadataView = initCsvView(oidKey,idKey);
		} else if (dataContainerOutput.getReturnType().equalsIgnoreCase(MetadataReturnType.ASCII.toString())){
			response.setContentType(MetadataReturnType.ASCII.getContentType());
			// ADD FILENAME header
			filename = FILENAME+(new Date()).getTime()+"." + MetadataReturnType.ASCII.getFileExtension();
			response.addHeader(CONTENT_DISPOSITION_HEADER, MetadataReturnType.ASCII.getContentDisposition() + filename);

			metadataView = initAsciiView(oidKey,idKey);
		} 
		else{
			// HTML is in the enum but has no branch, so it ends here like any unknown type.
			throw new IllegalArgumentException("Return Type ["+dataContainerOutput.getReturnType()+ "] not implemented.");
		}
		


		// Write failures are logged and passed on, so the error display follows.
		try {
			// metadataView cannot be null here, because every branch that does not throw assigns
			// it.
			metadataView.write();
		} catch (Exception e) {
			logger.error("Exception in SoarMetadataDisplay.show()", e);
			// Wrapping in an unchecked exception lets show keep a signature without throws while
			// still failing the request.
			throw new RuntimeArchiveNestedException(e);
		}
		
		logger.info("End of SoarMetadataDisplay.show()");

	}

	private MetadataView initJsonView(String oidKey, String idKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarMetadataDisplay.initJsonView()");
		}

		// Unlike the other views, the JSON view is given no streamed-format flag.
		JsonView jsonView = new JsonView(printWriter, dataContainerOutput.getResultBean(), oidKey , idKey);

		if (logger.isDebugEnabled()) {
			logger.debug("End of SoarMetadataDisplay.initJsonView()");
		}

		return jsonView;
	}

	private MetadataView initVOTableView(String oidKey, String idKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarMetadataDisplay.initVOTableView()");
		}
		// Views write through the inherited printWriter, so show sets the content type and headers
		// before write can commit the response.
		VoTableView voTableView = new VoTableView(printWriter, dataContainerOutput.getResultBean() , oidKey , idKey);
		// The streaming choice comes from the request's container and is passed on unchanged.
		voTableView.setStreamedFormat(dataContainerOutput.isStreamedFormat());

		if (logger.isDebugEnabled()) {
			logger.debug("End of SoarMetadataDisplay.initVOTableView()");
		}
		return voTableView;
	}
	
	/*** CSV View ********************************/

	private MetadataView initCsvView(String oidKey, String idKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarMetadataDisplay.initCsvView()");
		}
		// CSV setup mirrors the VOTable one: the same writer, result bean and keys, plus the
		// streaming flag.
		CsvView csvView = new CsvView(printWriter, dataContainerOutput.getResultBean() , oidKey , idKey);
		csvView.setStreamedFormat(dataContainerOutput.isStreamedFormat());

		if (logger.isDebugEnabled()) {
			logger.debug("End of SoarMetadataDisplay.initCsvView()");
		}

		return csvView;
	}
	
	/*** ASCII View ******************************/
	private MetadataView initAsciiView(String oidKey, String idKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarMetadataDisplay.initAsciiView()");
		}
		AsciiView asciiView = new AsciiView(printWriter, dataContainerOutput.getResultBean() , oidKey , idKey);
		asciiView.setStreamedFormat(dataContainerOutput.isStreamedFormat());

		if (logger.isDebugEnabled()) {
			logger.debug("End of SoarMetadataDisplay.initAsciiView()");
		}

		return asciiView;
	}
}
