package com.quavino.connectmodicare.model;

/**
 * A downloaded folder or file: its name and absolute path.
 */
public class FileItem {

    private String name;
    private String path;

    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
