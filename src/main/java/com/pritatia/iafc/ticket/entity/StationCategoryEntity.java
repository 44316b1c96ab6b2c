/*
 * Mutable holder with two constructors: a no-argument one, for filling through setters, and a
 * three-argument one that sets id, name and colour in that order.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One line in the station picker's category list: its id ("00" for all lines), name and colour
 * (a string that Color.parseColor accepts).
 */
public class StationCategoryEntity {
    public String id;
    public String name;
    /**
     * The colour is not checked here; an unparseable value fails only when it reaches
     * Color.parseColor, which throws IllegalArgumentException.
     */
    public String color;

    public StationCategoryEntity() {
    }

    public StationCategoryEntity(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
