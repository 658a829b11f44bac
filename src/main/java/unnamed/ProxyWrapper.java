package unnamed;

import okio.ForwardingSource;
import okio.Source;

/**
 * All behaviour comes from ForwardingSource. This class only passes the source up.
 */
public final class ProxyWrapper extends ForwardingSource {
    public ProxyWrapper(Source source) {
        super(source);
    }
}
