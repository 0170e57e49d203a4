package com.teldalia.kt.loc.data;

/**
 * The latest app version the server offers; force "2" means the update is required.
 */
public class Version {
    public int code;
    public String name;
    public String prompt;
    public String uri;
    public String force;

    public Version() {
    }

    public Version(int code, String name, String prompt, String uri, boolean force) {
        this.code = code;
        this.name = name;
        this.prompt = prompt;
        this.uri = uri;
        this.force = force ? "2" : "0";
    }
}
