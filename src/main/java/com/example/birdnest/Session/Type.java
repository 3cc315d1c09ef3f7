/*
 * An interest subcategory whose selection flag can be changed in place through setIsselect.
 */
package com.example.birdnest.Session;

/**
 * 兴趣小类，isselect 表示用户已选。
 */
public class Type {

    private String id;
    private String name;
    private boolean isselect;

    /**
     * id and name are fixed here. Only isselect changes afterwards, so the flag of a ShopType that
     * holds this object has to be updated separately.
     */
    public Type(String id, String name, boolean isselect) {
        this.id = id;
        this.name = name;
        this.isselect = isselect;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
