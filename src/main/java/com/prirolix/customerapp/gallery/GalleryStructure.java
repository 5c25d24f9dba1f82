package com.prirolix.customerapp.gallery;

/**
 * One image of a bucket: its file path (name), its bucket (foldername), when it was taken and its
 * kind.
 */
public class GalleryStructure {

    private String name;
    private String foldername;
    private String date;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }
}
