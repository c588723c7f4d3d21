// Stand-in for the Blu-ray player's platform (BD-J): a failure to get or use a service context.
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
	public ServiceContextException() {
	}

	public ServiceContextException(String reason) {
		super(reason);
	}
}
