// Stand-in for LeanCloud's AVInstallation: the service is not installed, so a save always fails and no id is given.
package com.avos.avoscloud;

public class AVInstallation {
    private static final AVInstallation current = new AVInstallation();

    public static AVInstallation getCurrentInstallation() {
        return current;
    }

    public String getInstallationId() {
        return null;
    }

    /**
     * Saves nothing; LeanCloud's version sends the installation to its server.
     */
    public void saveInBackground() {
    }

    public void saveInBackground(SaveCallback callback) {
        if (callback != null) {
            callback.done(new AVException("not installed"));
        }
    }
}
