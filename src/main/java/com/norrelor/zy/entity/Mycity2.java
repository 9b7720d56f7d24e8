package com.norrelor.zy.entity;

/**
 * City list holder. CitytActivity only names it and its CitiesBean as types and reads no member.
 */
public class Mycity2 {

    /**
     * One city. No member is read.
     */
    public static class CitiesBean {
    }
}
