/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.interfaces;

public interface DataRequestErrorDisplayInterface {

	void show() throws Exception;
}
