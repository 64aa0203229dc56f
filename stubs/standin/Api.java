/*
 * One area's endpoints on the server stand-in (see StandInServer): answers the requests it
 * knows, by host and path, and returns null for the others.
 */
package standin;

public interface Api {

	Answer answer(Request request) throws Exception;
}
