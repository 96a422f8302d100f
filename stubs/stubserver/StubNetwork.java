// Stands in for the network between the app and its backend: sends every http(s) URL on a *.example host to the stub server.
package stubserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Installs once per JVM a URLStreamHandlerFactory for http and https. A URL whose host ends with ".example" (all the
 * app's backend hosts) is opened at the stub server's address with the same path and query; any other URL goes to the
 * JDK's own handler. The address lives in the system property {@code stub.url}, so it can change later (a restarted
 * server) and is shared by every class loader (Robolectric loads this class anew per sandbox, the factory stays).
 */
public final class StubNetwork {
    private static volatile String baseUrl;
    private static boolean installed;

    private StubNetwork() {
    }

    /** Points the *.example hosts at baseUrl (e.g. "http://127.0.0.1:8089"); installs the factory on first use. */
    public static synchronized void install(String url) {
        baseUrl = url;
        if (url != null) System.setProperty("stub.url", url);
        if (installed) return;
        try {
            // URLs made before the factory keep the JDK handler; new URL(context, spec) reuses a context's handler.
            final URL defHttp = new URL("http://localhost/");
            final URL defHttps = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if ("http".equals(protocol)) return new Handler(defHttp, defHttps, 80);
                if ("https".equals(protocol)) return new Handler(defHttp, defHttps, 443);
                return null;
            });
        } catch (Error e) {
            // Already set in this JVM, by this class in an earlier class loader: that factory reads stub.url too.
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        installed = true;
    }

    /** The current stub address: the system property stub.url, else the last installed one. */
    public static String baseUrl() {
        String prop = System.getProperty("stub.url");
        return prop != null && !prop.isEmpty() ? prop : baseUrl;
    }

    static boolean redirected(URL u) {
        String host = u.getHost();
        return host != null && host.toLowerCase().endsWith(".example") && baseUrl() != null;
    }

    /** The stub URL for a backend URL: stub address + the same path and query. */
    public static String target(URL u) {
        String base = baseUrl();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + u.getFile();
    }

    static final class Handler extends URLStreamHandler {
        private final URL jdkHttp;
        private final URL jdkHttps;
        private final int port;

        Handler(URL jdkHttp, URL jdkHttps, int port) {
            this.jdkHttp = jdkHttp;
            this.jdkHttps = jdkHttps;
            this.port = port;
        }

        /** The same URL (or its stub twin) bound to the JDK's own handler. */
        private URL resolve(URL u) throws IOException {
            String spec = redirected(u) ? target(u) : u.toExternalForm();
            return new URL(spec.regionMatches(true, 0, "https:", 0, 6) ? jdkHttps : jdkHttp, spec);
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return resolve(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            // Redirected URLs connect directly and ignore the proxy argument, which the JDK
            // handler would use.
            return resolve(u).openConnection(redirected(u) ? Proxy.NO_PROXY : p);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }

        /**
         * This compares the URL text only, whereas the JDK's default handler resolves both hosts
         * to addresses for equals and hashCode.
         */
        @Override
        protected boolean equals(URL a, URL b) {
            return a.toExternalForm().equals(b.toExternalForm());
        }

        @Override
        protected int hashCode(URL u) {
            return u.toExternalForm().hashCode();
        }

        @Override
        protected boolean hostsEqual(URL a, URL b) {
            return a.getHost() == null ? b.getHost() == null : a.getHost().equalsIgnoreCase(b.getHost());
        }
    }
}
