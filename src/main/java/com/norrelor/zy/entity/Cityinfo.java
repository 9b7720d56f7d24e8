package com.norrelor.zy.entity;

/**
 * Region entry. CitytActivity only names it as a list element type and reads no member.
 */
public class Cityinfo {
}
