/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.adqltoquerybean;

/**
 * Holds the name of the archive model that queries are read against.
 */
public final class DataModelParser {

	private static String model;

	private DataModelParser() {
	}

	public static void setModel(String archiveModel) {
		model = archiveModel;
	}
}
