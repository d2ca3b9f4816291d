// Starts the stand-in servers (the backend; later the XMPP server) for tests and for runs.
package standin;

public class Launcher {
	/** Starts every stand-in; calling it again does nothing more */
	public static synchronized void start() {
		Backend.start();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
