// Stands in for datatransport's CctTransportBackend (package-private in the served transport-backend-cct): its read timeout, encoder and HTTP request/response.
package transport;

import com.google.firebase.encoders.DataEncoder;

import java.net.URL;

public class TransportBackend {
    public final int readTimeout;
    public final DataEncoder encoder;

    public TransportBackend(DataEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }

    public static final class Request {
        public final URL url;
        /**
         * Accepts any object, where the real request holds a BatchedLogRequest.
         */
        public final Object payload;
        public final String apiKey;

        public Request(URL url, Object payload, String apiKey) {
            this.url = url;
            this.payload = payload;
            this.apiKey = apiKey;
        }
    }

    public static final class Response {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public Response(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
