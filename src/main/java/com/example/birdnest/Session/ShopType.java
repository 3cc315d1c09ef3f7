/*
 * A main interest category with a selection flag and a subcategory list that is filled later.
 */
package com.example.birdnest.Session;

import java.util.List;

/**
 * 兴趣大类，isselect 表示其下有已选的小类；types 是取过一次后缓存的小类，没取过时为 null。
 */
public class ShopType {

    private String id;
    private String name;
    private boolean isselect;
    private List<Type> types;

    /**
     * The constructor leaves types unset, so callers must check getTypes for null before iterating
     * over it.
     */
    public ShopType(String id, String name, boolean isselect) {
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

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }
}
