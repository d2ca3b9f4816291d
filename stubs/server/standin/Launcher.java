// Starts the stand-in servers (the backend and the XMPP push server) for tests and for runs.
package standin;

public class Launcher {
	/** Starts every stand-in; calling it again does nothing more */
	public static synchronized void start() {
		Backend.onRelogin = XmppServer::reloginPush;
		Backend.start();
		try {
			XmppServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("XMPP stand-in did not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
