// Stand-in for the BCloud cloud-account SDK, which no registry serves: it keeps its settings and
// uses no network.
package com.bodhicloud;

public class BCloud {
    private static final BCloud instance = new BCloud();

    private String url;
    private Object appKey;
    private Object appSecret;
    private String password;
    private String accountId;
    private String folder;

    public static BCloud getInstance() {
        return instance;
    }

    public void initialize(String url, Object appKey, Object appSecret, String password, String accountId, String folder) {
        this.url = url;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.password = password;
        this.accountId = accountId;
        this.folder = folder;
    }
}
