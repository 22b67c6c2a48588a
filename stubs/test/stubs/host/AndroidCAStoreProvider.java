// Host stand-in (stubs/): the JVM has no KeyStore "AndroidCAStore". This provider answers it with
// the JDK's own CA certificates, read-only, as a device answers with its system ones. Registered
// through ca-store.security in surefire's argLine.
package stubs.host;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

public final class AndroidCAStoreProvider extends Provider {
	public AndroidCAStoreProvider() {
		super("AndroidCAStoreStandIn", "1.0", "JDK CA certificates as AndroidCAStore");
		put("KeyStore.AndroidCAStore", Spi.class.getName());
	}

	public static final class Spi extends KeyStoreSpi {
		private KeyStore cacerts;

		@Override
		public void engineLoad(InputStream stream, char[] password) throws IOException {
			try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
				cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
				cacerts.load(in, null);
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e);
			}
		}

		/**
		 * Aliases are the JDK's own cacerts names, not the "system:"-prefixed names that a
		 * device's AndroidCAStore gives.
		 */
		@Override
		public Enumeration<String> engineAliases() { return call(() -> cacerts.aliases()); }
		@Override
		public Certificate engineGetCertificate(String alias) { return call(() -> cacerts.getCertificate(alias)); }
		@Override
		public boolean engineContainsAlias(String alias) { return call(() -> cacerts.containsAlias(alias)); }
		@Override
		public int engineSize() { return call(() -> cacerts.size()); }
		@Override
		public boolean engineIsCertificateEntry(String alias) { return engineContainsAlias(alias); }
		@Override
		public boolean engineIsKeyEntry(String alias) { return false; }

		@Override
		public Key engineGetKey(String alias, char[] password) { throw readOnly(); }
		@Override
		public Certificate[] engineGetCertificateChain(String alias) { throw readOnly(); }
		/**
		 * This throws here, and so does engineGetCertificateAlias below, while a device's
		 * AndroidCAStore answers both from its certificate store.
		 */
		@Override
		public Date engineGetCreationDate(String alias) { throw readOnly(); }
		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw readOnly(); }
		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw readOnly(); }
		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) { throw readOnly(); }
		@Override
		public void engineDeleteEntry(String alias) { throw readOnly(); }
		@Override
		public String engineGetCertificateAlias(Certificate cert) { throw readOnly(); }
		@Override
		public void engineStore(OutputStream stream, char[] password) { throw readOnly(); }

		private interface Read<T> {
			T get() throws KeyStoreException;
		}

		private static <T> T call(Read<T> read) {
			try {
				return read.get();
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}

		private static UnsupportedOperationException readOnly() {
			return new UnsupportedOperationException("AndroidCAStore stand-in is read-only");
		}
	}
}
