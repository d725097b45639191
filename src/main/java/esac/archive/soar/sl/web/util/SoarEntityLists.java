/*
 * Holds no members and cannot be instantiated, since its constructor always throws.
 */
package esac.archive.soar.sl.web.util;

public class SoarEntityLists {

	protected SoarEntityLists() {
		throw new UnsupportedOperationException();
	}	
}
