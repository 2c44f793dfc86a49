package rikka.appops;

/**
 * Stand-in for the Shizuku server process (another program): authorized once the manager handed
 * a token over; it runs as root unless a test starts it as the adb shell user.
 */
public class ShizukuServer {

    private String token;
    private boolean root = true;
    private boolean shellHasAppOpsPermissions = true;

    void setToken(String token) {
        this.token = token;
    }

    public boolean isAuthorized() {
        return token != null;
    }

    public int getVersion() {
        return 1;
    }

    public boolean isRoot() {
        return root;
    }

    /**
     * How a test starts the server: as root, or as the shell user with or without the app-ops
     * permissions.
     */
    public void start(boolean root, boolean shellHasAppOpsPermissions) {
        this.root = root;
        this.shellHasAppOpsPermissions = shellHasAppOpsPermissions;
    }

    boolean canUseAppOps() {
        return root || shellHasAppOpsPermissions;
    }
}
