package unnamed;

/**
 * All behaviour comes from WrapperBase. This class only passes the source up.
 */
public final class ProxyWrapper extends WrapperBase {
    public ProxyWrapper(WrappedSource source) {
        super(source);
    }
}
