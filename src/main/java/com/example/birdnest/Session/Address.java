/*
 * Holds one option name, set only in the constructor and never changed afterwards.
 */
package com.example.birdnest.Session;

/**
 * 地址选项（AddressAdapter）。
 */
public class Address {

    private String name;

    public Address(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
