package com.norrelor.zy.entity;

/**
 * City choice entry. ChengshihehuorenbuybikeActivity only names it as a list element type and reads
 * no member.
 */
public class Cityselectbean {
}
