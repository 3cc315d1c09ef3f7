/*
 * Groups one main category name with the names of its chosen subcategories.
 */
package com.example.birdnest.Session;

import java.io.Serializable;
import java.util.List;

/**
 * 已选兴趣的一组：title 是大类名，name 是其下已选的小类名。放进 Bundle 传递，所以是 Serializable。
 */
public class Interes implements Serializable {

    private String title;
    private List<String> name;

    public Interes(String title, List<String> name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this object; setName
     * swaps in a whole new list.
     */
    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }
}
