/*
 * Stand-in for the archive's data distribution server (IDataDistributionSoar), which cannot be
 * had: it looks up the files of the asked products in the embedded sample database and answers
 * their http URLs under a base URL, or the URL of one TAR of them all.
 */
package esac.archive.soar.ifsd.stub;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.soar.ifsd.model.actions.IDataDistributionSoar;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class DataDistributionStandIn implements IDataDistributionSoar {

	private static final String SCIENCE_FILE = "SELECT REPOSITORY_FILE_PATH, REPOSITORY_FILE_NAME"
			+ " FROM REPOSITORY_FILE WHERE DATA_ITEM_OID = ?";
	private static final String TELEMETRY_FILE = "SELECT TM_FILE_PATH, TM_FILE_NAME FROM TELEMETRY_FILE"
			+ " WHERE TM_ITEM_OID = ?";
	private static final String LAST_TELEMETRY_FILE = "SELECT f.TM_FILE_PATH, f.TM_FILE_NAME"
			+ " FROM TELEMETRY_FILE f JOIN TELEMETRY_ITEM t ON f.TM_ITEM_OID = t.TM_ITEM_OID"
			+ " WHERE t.TM_ITEM_ID = (SELECT TM_ITEM_ID FROM TELEMETRY_ITEM WHERE TM_ITEM_OID = ?)"
			+ " ORDER BY t.TM_ITEM_VERSION DESC LIMIT 1";

	private final String baseUrl;
	private final File filesDir;
	private final File tarDir;

	/**
	 * @param baseUrl where the files are served: baseUrl/files/PATH/NAME and baseUrl/tars/NAME
	 * @param filesDir the folder of the files
	 * @param tarDir the folder the TARs are written to
	 */
	public DataDistributionStandIn(String baseUrl, String filesDir, String tarDir) {
		this.baseUrl = baseUrl;
		this.filesDir = new File(filesDir);
		this.tarDir = new File(tarDir);
	}

	@Override
	public RetrievalResultbean retrieveData(RetrievalBean retrievalBean, UserTO user) throws RemoteException {
		Set<String> files = new LinkedHashSet<String>();
		try (Connection connection = SampleDatabase.connect()) {
			for (RetrievalElement element : retrievalBean.getRetrievalElements()) {
				Hashtable<?, ?> parameters = element.getParameters();
				Object retrievalType = parameters.containsKey("RetrievalType") ? parameters.get("RetrievalType")
						: parameters.get("RETRIEVAL_TYPE");
				String sql = SCIENCE_FILE;
				Object oid = parameters.get("DATA_ITEM.DATA_ITEM_OID");
				if ("TELEMETRY".equalsIgnoreCase((String) parameters.get("ProductType"))) {
					sql = "LAST_PRODUCT".equals(retrievalType) ? LAST_TELEMETRY_FILE : TELEMETRY_FILE;
					oid = parameters.get("TELEMETRY_ITEM.TM_ITEM_OID");
				}
				try (PreparedStatement statement = connection.prepareStatement(sql)) {
					statement.setObject(1, oid);
					try (ResultSet resultSet = statement.executeQuery()) {
						while (resultSet.next()) {
							files.add(resultSet.getString(1) + "/" + resultSet.getString(2));
						}
					}
				}
			}
			if (files.isEmpty()) {
				return new RetrievalResultbean(null);
			}
			List<URL> locations = new ArrayList<URL>();
			if ("TAR".equalsIgnoreCase(retrievalBean.getPackaging())) {
				locations.add(new URL(baseUrl + "/tars/" + writeTar(files).getName()));
			} else {
				for (String file : files) {
					locations.add(new URL(baseUrl + "/files/" + file));
				}
			}
			return new RetrievalResultbean(locations);
		} catch (SQLException | IOException e) {
			throw new RemoteException("Retrieval failed", e);
		}
	}

	private File writeTar(Set<String> files) throws IOException {
		tarDir.mkdirs();
		File tar = File.createTempFile("soar-", ".tar", tarDir);
		try (OutputStream out = Files.newOutputStream(tar.toPath());
				TarArchiveOutputStream tarOut = new TarArchiveOutputStream(out)) {
			tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
			for (String file : files) {
				File source = new File(filesDir, file);
				TarArchiveEntry entry = new TarArchiveEntry(source, source.getName());
				tarOut.putArchiveEntry(entry);
				Files.copy(source.toPath(), tarOut);
				tarOut.closeArchiveEntry();
			}
		}
		return tar;
	}
}
