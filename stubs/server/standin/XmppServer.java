// Stands in for the push server: the XMPP server at xmpp.server.example:5222 that XmppService
// (LoginXmpp, RegisterDAO, JePushConnection) registers and logs in to. Apache Vysper with in-memory
// storage and in-band registration (XEP-0077); a push is a message whose body is
// GlobalType.toXML(module, type, desc), as the push dispatcher sends it.
// Vysper needs a TLS keystore: stubs/xmpp.jks is a throwaway self-signed one, made with
//   keytool -genkeypair -alias xmpp -keyalg RSA -keysize 2048 -validity 36500 -dname CN=xmpp.server.example
//           -keystore stubs/xmpp.jks -storetype JKS -storepass standin -keypass standin
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;

import com.jaltafen.yzdj.passenger.xmpp.jepush.core.type.GlobalType;

public class XmppServer {
	public static final String DOMAIN = "xmpp.server.example";

	private static XMPPServer server;

	// Starts the server once (port 5222); later calls do nothing
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		XMPPServer s = new XMPPServer(DOMAIN);
		s.addEndpoint(new TCPEndpoint());
		// Accounts made through in-band registration live only in memory, so every restart of this
		// process loses them and clients must register again.
		s.setStorageProviderRegistry(new MemoryStorageProviderRegistry());
		s.setTLSCertificateInfo(new File("stubs/xmpp.jks"), "standin");
		s.start();
		// Under Robolectric, Vysper's "TLS" context comes from Conscrypt, whose TLS 1.3 handshake never
		// completes in Vysper's mina 2.0.2 SslHandler: the same keystore, TLS 1.2 only
		((DefaultServerRuntimeContext) s.getServerRuntimeContext()).setTlsContextFactory(() -> {
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream("stubs/xmpp.jks")) {
				keys.load(in, "standin".toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLSv1.2");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		});
		// Vysper's default QueuedStanzaProcessor handles stanzas on a thread pool, where a reply can read a
		// stale "stream opening written" flag and go out behind a second <?xml?> declaration, which breaks
		// the client's login: stanzas in order on the connection's own thread (the field has no setter)
		Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
		processor.setAccessible(true);
		processor.set(s.getServerRuntimeContext(), new ProtocolWorker());
		s.addModule(new InBandRegistrationModule());
		server = s;
	}

	// Sends user@xmpp.server.example (user: the JID's local part) a push message
	public static void push(String user, String module, String type, String desc) throws Exception {
		Entity to = EntityImpl.parse(user + "@" + DOMAIN);
		// A push to a user with no session is dropped without error by the ignore-failure
		// strategy, never queued, which is why reloginPush checks online first.
		server.getServerRuntimeContext().getStanzaRelay().relay(to,
				StanzaBuilder.createMessageStanza(EntityImpl.parse(DOMAIN), to, MessageStanzaType.CHAT, null,
						GlobalType.toXML(module, type, desc)).build(),
				IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
	}

	// Whether user (the JID's local part) holds a session that can take messages
	public static boolean online(String user) throws Exception {
		if (server == null) {
			return false;
		}
		Entity entity = EntityImpl.parse(user + "@" + DOMAIN);
		ResourceRegistry registry = server.getServerRuntimeContext().getResourceRegistry();
		return !registry.getBoundResources(entity, false).isEmpty() && !registry.getAvailableResources(entity).isEmpty();
	}

	// "Logged in elsewhere": for Backend.onRelogin, called with the account of a repeated OwnerLogin
	public static void reloginPush(String account) {
		try {
			if (online(account + "_APP_ID_PLACEHOLDER")) {
				push(account + "_APP_ID_PLACEHOLDER", "1008", "1", "4000");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
