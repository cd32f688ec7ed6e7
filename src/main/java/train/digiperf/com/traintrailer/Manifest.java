package train.digiperf.com.traintrailer;

/**
 * <p>Aapt generates this class for you with the definitions for permissions
 * in the manifest for this project.</p>
 */
public final class Manifest {
    /**
     * Permission name for C2D messages, scoped to the app package.
     */
    public final static class permission {
        public static final String C2D_MESSAGE = "train.digiperf.com.traintrailer.permission.C2D_MESSAGE";
    }
}
