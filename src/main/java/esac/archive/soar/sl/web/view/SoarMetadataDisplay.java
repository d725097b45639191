/*
 * Writes a metadata query result in the format the request asked for. show maps the container's
 * upper-cased resource class to an entity of the SOAR model and takes that entity's primary and
 * order-by attribute names as the keys every view needs. It then sets the content type and, for
 * file formats, a download header, and builds a VOTable, JSON or CSV view over the inherited
 * printWriter. The chosen view's write call produces the body, and any failure there is rethrown
 * wrapped in RuntimeArchiveNestedException.
 */
package esac.archive.soar.sl.web.view;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.view.MetadataDisplay;
import esac.archive.soar.common.entitymodel.SoarModel;
import esac.archive.soar.sl.web.view.impl.CsvView;
import esac.archive.soar.sl.web.view.impl.JsonView;
import esac.archive.soar.sl.web.view.impl.VoTableView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class SoarMetadataDisplay extends MetadataDisplay {
	private static Logger logger = Logger.getLogger(SoarMetadataDisplay.class); 
	private static final String RETURN_TYPE_VOTABLE = "VOTABLE";
	private static final String RETURN_TYPE_JSON = "JSON";
	private static final String RETURN_TYPE_CSV = "CSV";
	
	private static final String CONTENT_TYPE_VOTABLE = "application/x-votable+xml";
	public static final String CONTENT_TYPE_JSON = "application/json";
	private static final String CONTENT_TYPE_CSV = "text/csv";
	
	private static final String CONTENT_DISPOSITION_HEADER = "Content-disposition";
	private static final String CONTENT_DISPOSITION_CSV = "attachment;filename=SOAR-Results.csv";
	private static final String CONTENT_DISPOSITION_VOTABLE = "attachment;filename=SOAR-Results.xml";
	
	public SoarMetadataDisplay(HttpServletRequest request, 
			HttpServletResponse response, DataContainer dataContainerOutput) {
		
		super(request, response, dataContainerOutput);
		logger.info("Into SoarMetadataDisplay()");
	}
	
	@Override
	public void show() {
		logger.info("Into SoarMetadataDisplay.show()");
		
		MetadataView metadataView;		
		// Upper-casing makes the lookup ignore the caller's case, e.g. "abc" is looked up as
		// "ABC". An unknown class is rejected before any header is set.
		String resourceClass = dataContainerOutput.getResourceClass().toUpperCase();
		IEntity resourceClassEntity = SoarModel.getInstance().getEntity(resourceClass);
		if(resourceClassEntity == null) {
			throw new IllegalArgumentException("ResourceClass [" +  resourceClass + "] could not be mapped to an Entity in SOAR model.");
		}
		
		// oidKey comes from the primary attribute and idKey from the order-by attribute, and both
		// go to every view constructor.
		String oidKey = resourceClassEntity.getPrimaryAttribute().getCompleteName();
		String idKey = resourceClassEntity.getOrderByAttribute().getCompleteName();
		
		
		// The return type is matched ignoring case, so json or Json selects JSON. Headers are set
		// here, before write, while the response can still take them, and an unknown type throws
		// before any output.
		if(dataContainerOutput.getReturnType().equalsIgnoreCase(RETURN_TYPE_VOTABLE)){
			response.setContentType(CONTENT_TYPE_VOTABLE);
			// VOTable and CSV carry an attachment disposition with a fixed file name, so the
			// client saves them as files; JSON gets no disposition header.
			response.addHeader(CONTENT_DISPOSITION_HEADER, CONTENT_DISPOSITION_VOTABLE);
			metadataView = initVOTableView(oidKey, idKey);
		}else if(dataContainerOutput.getReturnType().equalsIgnoreCase(RETURN_TYPE_JSON)){
			response.setContentType(CONTENT_TYPE_JSON);
			metadataView = initJsonView(oidKey, idKey, resourceClass);
		}else if(dataContainerOutput.getReturnType().equalsIgnoreCase(RETURN_TYPE_CSV)){
			response.setContentType(CONTENT_TYPE_CSV);
			response.addHeader(CONTENT_DISPOSITION_HEADER, CONTENT_DISPOSITION_CSV);
			metadataView = initCsvView(oidKey, idKey);
		}else{
			throw new IllegalArgumentException("Return Type [" + 
					dataContainerOutput.getReturnType() + "] not implemented");
		}
		try{
			metadataView.write();
		}catch(Exception e){
			// Logged at info and rethrown unchecked, since show declares no checked exceptions.
			logger.info("Exception in SoarMetadataDisplay.show()", e);
			throw new RuntimeArchiveNestedException(e);
		}
		logger.info("End of SoarMetadataDisplay.show()");
	}
	
	private MetadataView initJsonView(String oidKey, String idKey, String resourceClass) {
		logger.info("Into SoarMetadataDisplay.initJsonView()");
		IResultBean resultBean = dataContainerOutput.getResultBean();

		// Only the JSON view receives the resource class, and it gets no streamed-format setting,
		// unlike the VOTable and CSV views.
		JsonView jsonView = new JsonView(printWriter, resultBean, oidKey, idKey, resourceClass);
		logger.info("End of SoarMetadataDisplay.initJsonView()");
		return jsonView;
	}
	
	private MetadataView initVOTableView(String oidKey, String idKey) {
		logger.info("Into SoarMetadataDisplay.initVOTableView()");
		IResultBean resultBean = dataContainerOutput.getResultBean();
		
		VoTableView voTableView = new VoTableView(printWriter, resultBean, oidKey, idKey);
		// The streamed-format flag is copied from the container so the view writes in the mode the
		// request chose.
		voTableView.setStreamedFormat(dataContainerOutput.isStreamedFormat());
		logger.info("End of SoarMetadataDisplay.initVOTableView()");
		return voTableView;
	}
	
	private MetadataView initCsvView(String oidKey, String idKey) {
		logger.info("Into SoarMetadataDisplay.initCsvView()");
		IResultBean resultBean = dataContainerOutput.getResultBean();
		
		CsvView csvView = new CsvView(printWriter, resultBean, oidKey, idKey);
		csvView.setStreamedFormat(dataContainerOutput.isStreamedFormat());
		logger.info("End of SoarMetadataDisplay.initCsvView()");
		return csvView;
	}
}
