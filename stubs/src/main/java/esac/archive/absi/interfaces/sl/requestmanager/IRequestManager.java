/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.sl.requestmanager;

public interface IRequestManager {

	Object process() throws Exception;
}
